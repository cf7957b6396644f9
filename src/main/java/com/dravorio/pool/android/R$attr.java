/*
 * Six attribute-named int constants whose values rise by one, from 2130969014 to 2130969019, in
 * declaration order.
 */
package com.dravorio.pool.android;

public final class R$attr {
  public static final int mbridge_click = 2130969014;

  public static final int mbridge_data = 2130969015;

  public static final int mbridge_effect = 2130969016;

  public static final int mbridge_effect_strategy = 2130969017;

  public static final int mbridge_report = 2130969018;

  public static final int mbridge_strategy = 2130969019;

  private R$attr() {}
}
