/*
 * Two named int constants, 2130771994 and 2130771995, held in a class that cannot be instantiated.
 */
package com.dravorio.pool.android;

public final class R$anim {
  public static final int mbridge_reward_activity_open = 2130771994;

  public static final int mbridge_reward_activity_stay = 2130771995;

  private R$anim() {}
}
