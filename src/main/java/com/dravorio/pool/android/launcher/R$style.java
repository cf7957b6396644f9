/*
 * Holds four style resource ids, 2131952122 to 2131952125, the highest values among these classes;
 * the private constructor blocks instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$style {
   public static final int mbridge_common_activity_style = 2131952122;
   public static final int mbridge_reward_theme = 2131952123;
   public static final int mbridge_transparent_common_activity_style = 2131952124;
   public static final int mbridge_transparent_theme = 2131952125;

   private R$style() {
   }
}
