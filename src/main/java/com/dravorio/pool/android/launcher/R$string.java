/*
 * Maps 22 string resource names to int ids, consecutive from 2131886342 to 2131886363 in name
 * order, above the layout range and below the style ids. The private constructor blocks
 * instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$string {
   /**
    * mbridge_cm_feedback_btn_text sorts first since 'b' precedes 'd' in the word after the shared
    * prefix.
    */
   public static final int mbridge_cm_feedback_btn_text = 2131886342;
   public static final int mbridge_cm_feedback_dialog_close_close = 2131886343;
   public static final int mbridge_cm_feedback_dialog_close_submit = 2131886344;
   /**
    * The six mbridge_cm_feedback_dialog_content_ ids, 2131886345 to 2131886350, are contiguous
    * because they share that prefix.
    */
   public static final int mbridge_cm_feedback_dialog_content_fraud = 2131886345;
   public static final int mbridge_cm_feedback_dialog_content_misleading = 2131886346;
   public static final int mbridge_cm_feedback_dialog_content_not_play = 2131886347;
   public static final int mbridge_cm_feedback_dialog_content_other = 2131886348;
   public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131886349;
   public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131886350;
   public static final int mbridge_cm_feedback_dialog_privacy_des = 2131886351;
   public static final int mbridge_cm_feedback_dialog_submit_notice = 2131886352;
   public static final int mbridge_cm_feedback_dialog_title = 2131886353;
   /**
    * mbridge_reward_ strings start at 2131886354 and fill the remaining ten ids up to 2131886363.
    */
   public static final int mbridge_reward_appdesc = 2131886354;
   public static final int mbridge_reward_apptitle = 2131886355;
   public static final int mbridge_reward_clickable_cta_btntext = 2131886356;
   public static final int mbridge_reward_endcard_ad = 2131886357;
   public static final int mbridge_reward_endcard_vast_notice = 2131886358;
   public static final int mbridge_reward_heat_count_unit = 2131886359;
   public static final int mbridge_reward_install = 2131886360;
   public static final int mbridge_reward_video_view_reward_time_complete = 2131886361;
   public static final int mbridge_reward_video_view_reward_time_left = 2131886362;
   public static final int mbridge_reward_viewed_text_str = 2131886363;

   /**
    * Private, so the constants are read through the class name only.
    */
   private R$string() {
   }
}
