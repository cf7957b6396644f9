/*
 * Holds two consecutive animation resource ids; the private constructor blocks instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$anim {
   public static final int mbridge_reward_activity_open = 2130771994;
   public static final int mbridge_reward_activity_stay = 2130771995;

   private R$anim() {
   }
}
