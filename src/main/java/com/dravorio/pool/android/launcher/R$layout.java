/*
 * Maps 38 layout resource names to int ids, consecutive from 2131558494 to 2131558531 in the
 * character-code order of the names; this range is above the view ids and below the string ids
 * starting at 2131886342. The values are compile-time constants copied into reading classes, and
 * the private constructor blocks instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$layout {
   /**
    * Shares its name with the view id mbridge_bt_container (2131362225) but not its value; the two
    * constants are kept apart by their enclosing classes.
    */
   public static final int mbridge_bt_container = 2131558494;
   public static final int mbridge_cm_alertview = 2131558495;
   public static final int mbridge_cm_feedback_notice_layout = 2131558496;
   public static final int mbridge_cm_feedbackview = 2131558497;
   public static final int mbridge_cm_loading_layout = 2131558498;
   public static final int mbridge_interstitial_activity = 2131558499;
   public static final int mbridge_more_offer_activity = 2131558500;
   public static final int mbridge_nativex_fullbasescreen = 2131558501;
   public static final int mbridge_nativex_fullscreen_top = 2131558502;
   public static final int mbridge_nativex_mbmediaview = 2131558503;
   public static final int mbridge_nativex_playerview = 2131558504;
   public static final int mbridge_order_layout_item = 2131558505;
   public static final int mbridge_order_layout_list_landscape = 2131558506;
   public static final int mbridge_order_layout_list_portrait = 2131558507;
   public static final int mbridge_playercommon_player_view = 2131558508;
   public static final int mbridge_reward_activity_video_templete = 2131558509;
   public static final int mbridge_reward_activity_video_templete_transparent = 2131558510;
   public static final int mbridge_reward_clickable_cta = 2131558511;
   /**
    * Landscape and portrait variants are separate layouts with separate ids, such as 2131558512
    * and 2131558513 here.
    */
   public static final int mbridge_reward_end_card_layout_landscape = 2131558512;
   public static final int mbridge_reward_end_card_layout_portrait = 2131558513;
   public static final int mbridge_reward_end_card_more_offer_item = 2131558514;
   public static final int mbridge_reward_endcard_h5 = 2131558515;
   public static final int mbridge_reward_endcard_native_half_landscape = 2131558516;
   public static final int mbridge_reward_endcard_native_half_portrait = 2131558517;
   public static final int mbridge_reward_endcard_native_hor = 2131558518;
   public static final int mbridge_reward_endcard_native_land = 2131558519;
   public static final int mbridge_reward_endcard_vast = 2131558520;
   /**
    * Shorter names sort first and digits before letters, so mbridge_reward_layer_floor takes
    * 2131558521, the _302, _802 and _904 variants follow, and _bottom ends the run at 2131558525.
    */
   public static final int mbridge_reward_layer_floor = 2131558521;
   public static final int mbridge_reward_layer_floor_302 = 2131558522;
   public static final int mbridge_reward_layer_floor_802 = 2131558523;
   public static final int mbridge_reward_layer_floor_904 = 2131558524;
   public static final int mbridge_reward_layer_floor_bottom = 2131558525;
   public static final int mbridge_reward_more_offer_view = 2131558526;
   public static final int mbridge_reward_videoend_cover = 2131558527;
   public static final int mbridge_reward_videoview_item = 2131558528;
   public static final int mbridge_reward_view_tag_item = 2131558529;
   public static final int mbridge_same_choice_one_layout_landscape = 2131558530;
   public static final int mbridge_same_choice_one_layout_portrait = 2131558531;

   /**
    * Only a holder for the constants; instances cannot be created.
    */
   private R$layout() {
   }
}
