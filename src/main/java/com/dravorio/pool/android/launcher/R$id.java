/*
 * Maps 159 view id names to int ids, numbered without gaps from 2131362214 to 2131362372 in the
 * character-code order of the names. Because that order is case-sensitive, the camel-case
 * mbridgeAttached, mbridgeClicked and mbridgeDetached come before every mbridge_ name. Each value
 * is a compile-time constant copied into the classes that read it, and the range sits above the
 * drawable ids and below the layout ids starting at 2131558494. The private constructor blocks
 * instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$id {
   /**
    * 'A', 'C' and 'D' all have lower character codes than '_', so these three names take the first
    * ids, 2131362214 to 2131362216.
    */
   public static final int mbridgeAttached = 2131362214;
   public static final int mbridgeClicked = 2131362215;
   public static final int mbridgeDetached = 2131362216;
   /**
    * The mbridge_ names start at 2131362217; mbridge_animation_click_view is first because 'a' is
    * the lowest letter after the underscore.
    */
   public static final int mbridge_animation_click_view = 2131362217;
   /**
    * Each mbridge_bottom_ id has a mbridge_top_ counterpart with the same suffix, for example
    * mbridge_bottom_iv at 2131362221 and mbridge_top_iv at 2131362334, while mbridge_top_control
    * has no bottom partner.
    */
   public static final int mbridge_bottom_finger_bg = 2131362218;
   public static final int mbridge_bottom_icon_iv = 2131362219;
   public static final int mbridge_bottom_item_rl = 2131362220;
   public static final int mbridge_bottom_iv = 2131362221;
   public static final int mbridge_bottom_play_bg = 2131362222;
   public static final int mbridge_bottom_ration = 2131362223;
   public static final int mbridge_bottom_title_tv = 2131362224;
   /**
    * mbridge_bt_container (2131362225) shares its name with a layout constant whose value is
    * 2131558494, since each resource kind is numbered in its own range.
    */
   public static final int mbridge_bt_container = 2131362225;
   public static final int mbridge_bt_container_root = 2131362226;
   public static final int mbridge_center_view = 2131362227;
   public static final int mbridge_choice_frl = 2131362228;
   public static final int mbridge_choice_one_countdown_tv = 2131362229;
   public static final int mbridge_cta_layout = 2131362230;
   public static final int mbridge_ec_layout_center = 2131362231;
   public static final int mbridge_ec_layout_top = 2131362232;
   /**
    * The mbridge_full_ ids run from 2131362233 to 2131362245, thirteen values.
    */
   public static final int mbridge_full_animation_content = 2131362233;
   public static final int mbridge_full_animation_player = 2131362234;
   public static final int mbridge_full_iv_close = 2131362235;
   public static final int mbridge_full_pb_loading = 2131362236;
   public static final int mbridge_full_player_parent = 2131362237;
   public static final int mbridge_full_rl_close = 2131362238;
   public static final int mbridge_full_rl_playcontainer = 2131362239;
   public static final int mbridge_full_tv_display_content = 2131362240;
   public static final int mbridge_full_tv_display_description = 2131362241;
   public static final int mbridge_full_tv_display_icon = 2131362242;
   public static final int mbridge_full_tv_display_title = 2131362243;
   public static final int mbridge_full_tv_feeds_star = 2131362244;
   public static final int mbridge_full_tv_install = 2131362245;
   /**
    * Three mbridge_interstitial_ ids follow at 2131362246 to 2131362248.
    */
   public static final int mbridge_interstitial_iv_close = 2131362246;
   public static final int mbridge_interstitial_pb = 2131362247;
   public static final int mbridge_interstitial_wv = 2131362248;
   /**
    * mbridge_iv_ ids span 2131362249 to 2131362264; two-part names such as
    * mbridge_iv_sound_animation sit directly after their shorter prefix mbridge_iv_sound.
    */
   public static final int mbridge_iv_adbanner = 2131362249;
   public static final int mbridge_iv_adbanner_bg = 2131362250;
   public static final int mbridge_iv_appicon = 2131362251;
   public static final int mbridge_iv_close = 2131362252;
   public static final int mbridge_iv_flag = 2131362253;
   public static final int mbridge_iv_icon = 2131362254;
   public static final int mbridge_iv_iconbg = 2131362255;
   public static final int mbridge_iv_link = 2131362256;
   public static final int mbridge_iv_logo = 2131362257;
   public static final int mbridge_iv_pause = 2131362258;
   public static final int mbridge_iv_play = 2131362259;
   public static final int mbridge_iv_playend_pic = 2131362260;
   public static final int mbridge_iv_sound = 2131362261;
   public static final int mbridge_iv_sound_animation = 2131362262;
   public static final int mbridge_iv_vastclose = 2131362263;
   public static final int mbridge_iv_vastok = 2131362264;
   public static final int mbridge_layout_bottomLayout = 2131362265;
   public static final int mbridge_ll_loading = 2131362266;
   public static final int mbridge_ll_playerview_container = 2131362267;
   /**
    * mbridge_lv_ takes ten ids, 2131362268 to 2131362277, where mbridge_lv_iv, mbridge_lv_iv_bg,
    * mbridge_lv_iv_burl and mbridge_lv_iv_cover are adjacent because they share the prefix
    * mbridge_lv_iv.
    */
   public static final int mbridge_lv_desc_tv = 2131362268;
   public static final int mbridge_lv_icon_iv = 2131362269;
   public static final int mbridge_lv_item_rl = 2131362270;
   public static final int mbridge_lv_iv = 2131362271;
   public static final int mbridge_lv_iv_bg = 2131362272;
   public static final int mbridge_lv_iv_burl = 2131362273;
   public static final int mbridge_lv_iv_cover = 2131362274;
   public static final int mbridge_lv_sv_starlevel = 2131362275;
   public static final int mbridge_lv_title_tv = 2131362276;
   public static final int mbridge_lv_tv_install = 2131362277;
   /**
    * mbridge_more_offer_ll_item precedes mbridge_moreoffer_hls because '_' sorts before 'o' after
    * "mbridge_more".
    */
   public static final int mbridge_more_offer_ll_item = 2131362278;
   public static final int mbridge_moreoffer_hls = 2131362279;
   public static final int mbridge_my_big_img = 2131362280;
   /**
    * mbridge_native_ ids come before the mbridge_nativex_ one at 2131362289 because '_' has a
    * lower code than 'x'.
    */
   public static final int mbridge_native_ec_controller = 2131362281;
   public static final int mbridge_native_ec_layer_layout = 2131362282;
   public static final int mbridge_native_ec_layout = 2131362283;
   public static final int mbridge_native_endcard_feed_btn = 2131362284;
   public static final int mbridge_native_order_camp_controller = 2131362285;
   public static final int mbridge_native_order_camp_feed_btn = 2131362286;
   public static final int mbridge_native_pb = 2131362287;
   public static final int mbridge_native_rl_root = 2131362288;
   public static final int mbridge_nativex_webview_layout = 2131362289;
   public static final int mbridge_nativex_webview_layout_webview = 2131362290;
   /**
    * The three mbridge_order_view_ ids precede mbridge_order_viewed_tv, as '_' has a lower code
    * than 'e'.
    */
   public static final int mbridge_order_view_h_lv = 2131362291;
   public static final int mbridge_order_view_iv_close = 2131362292;
   public static final int mbridge_order_view_lv = 2131362293;
   public static final int mbridge_order_viewed_tv = 2131362294;
   public static final int mbridge_playercommon_ll_loading = 2131362295;
   public static final int mbridge_playercommon_ll_sur_container = 2131362296;
   public static final int mbridge_playercommon_rl_root = 2131362297;
   /**
    * mbridge_progress, mbridge_progressBar and mbridge_progressBar1 take 2131362298 to 2131362300;
    * each longer name follows the one it extends.
    */
   public static final int mbridge_progress = 2131362298;
   public static final int mbridge_progressBar = 2131362299;
   public static final int mbridge_progressBar1 = 2131362300;
   /**
    * The mbridge_reward_ view ids run from 2131362301 to 2131362317, seventeen values.
    */
   public static final int mbridge_reward_bottom_widget = 2131362301;
   public static final int mbridge_reward_choice_one_like_iv = 2131362302;
   public static final int mbridge_reward_click_tv = 2131362303;
   public static final int mbridge_reward_cta_layout = 2131362304;
   public static final int mbridge_reward_desc_tv = 2131362305;
   public static final int mbridge_reward_end_card_item_iv = 2131362306;
   public static final int mbridge_reward_end_card_item_title_tv = 2131362307;
   public static final int mbridge_reward_end_card_like_tv = 2131362308;
   public static final int mbridge_reward_end_card_more_offer_rl = 2131362309;
   public static final int mbridge_reward_end_card_offer_title_rl = 2131362310;
   public static final int mbridge_reward_icon_riv = 2131362311;
   public static final int mbridge_reward_logo_iv = 2131362312;
   public static final int mbridge_reward_popview = 2131362313;
   public static final int mbridge_reward_root_container = 2131362314;
   public static final int mbridge_reward_segment_progressbar = 2131362315;
   public static final int mbridge_reward_stars_mllv = 2131362316;
   public static final int mbridge_reward_title_tv = 2131362317;
   public static final int mbridge_rl_content = 2131362318;
   public static final int mbridge_rl_mediaview_root = 2131362319;
   public static final int mbridge_rl_playing_close = 2131362320;
   public static final int mbridge_sound_switch = 2131362321;
   public static final int mbridge_sv_starlevel = 2131362322;
   public static final int mbridge_tag_icon = 2131362323;
   public static final int mbridge_tag_title = 2131362324;
   public static final int mbridge_temp_container = 2131362325;
   /**
    * mbridge_textView (2131362326) precedes mbridge_text_layout (2131362327) since 'V' sorts
    * before '_', and mbridge_textureview follows because '_' sorts before 'u'.
    */
   public static final int mbridge_textView = 2131362326;
   public static final int mbridge_text_layout = 2131362327;
   public static final int mbridge_textureview = 2131362328;
   public static final int mbridge_title_layout = 2131362329;
   public static final int mbridge_top_control = 2131362330;
   public static final int mbridge_top_finger_bg = 2131362331;
   public static final int mbridge_top_icon_iv = 2131362332;
   public static final int mbridge_top_item_rl = 2131362333;
   public static final int mbridge_top_iv = 2131362334;
   public static final int mbridge_top_play_bg = 2131362335;
   public static final int mbridge_top_ration = 2131362336;
   public static final int mbridge_top_title_tv = 2131362337;
   /**
    * The mbridge_tv_ ids cover 2131362338 to 2131362349; mbridge_tv_number and
    * mbridge_tv_number_layout are adjacent at 2131362344 and 2131362345.
    */
   public static final int mbridge_tv_appdesc = 2131362338;
   public static final int mbridge_tv_apptitle = 2131362339;
   public static final int mbridge_tv_count = 2131362340;
   public static final int mbridge_tv_cta = 2131362341;
   public static final int mbridge_tv_desc = 2131362342;
   public static final int mbridge_tv_install = 2131362343;
   public static final int mbridge_tv_number = 2131362344;
   public static final int mbridge_tv_number_layout = 2131362345;
   public static final int mbridge_tv_reward_status = 2131362346;
   public static final int mbridge_tv_title = 2131362347;
   public static final int mbridge_tv_vasttag = 2131362348;
   public static final int mbridge_tv_vasttitle = 2131362349;
   /**
    * The five mbridge_vec_ ids, 2131362350 to 2131362354, come before mbridge_vfpv because 'e'
    * precedes 'f'.
    */
   public static final int mbridge_vec_btn = 2131362350;
   public static final int mbridge_vec_iv_close = 2131362351;
   public static final int mbridge_vec_iv_icon = 2131362352;
   public static final int mbridge_vec_tv_desc = 2131362353;
   public static final int mbridge_vec_tv_title = 2131362354;
   public static final int mbridge_vfpv = 2131362355;
   public static final int mbridge_vfpv_fl = 2131362356;
   /**
    * The mbridge_video_common_alertview_ ids take 2131362357 to 2131362362 and share their name
    * stem with the color and dimen constants of that prefix, though each class numbers them in its
    * own range.
    */
   public static final int mbridge_video_common_alertview_cancel_button = 2131362357;
   public static final int mbridge_video_common_alertview_confirm_button = 2131362358;
   public static final int mbridge_video_common_alertview_contentview = 2131362359;
   public static final int mbridge_video_common_alertview_contentview_scrollview = 2131362360;
   public static final int mbridge_video_common_alertview_private_action_button = 2131362361;
   public static final int mbridge_video_common_alertview_titleview = 2131362362;
   /**
    * mbridge_video_templete_ ids, 2131362364 to 2131362367, sort after mbridge_video_progress_bar
    * since 't' follows 'p'.
    */
   public static final int mbridge_video_progress_bar = 2131362363;
   public static final int mbridge_video_templete_container = 2131362364;
   public static final int mbridge_video_templete_progressbar = 2131362365;
   public static final int mbridge_video_templete_videoview = 2131362366;
   public static final int mbridge_video_templete_webview_parent = 2131362367;
   public static final int mbridge_videoview_bg = 2131362368;
   public static final int mbridge_view_cover = 2131362369;
   public static final int mbridge_viewgroup_ctaroot = 2131362370;
   /**
    * The last two ids, mbridge_windwv_close and mbridge_windwv_content_rl, end the range at
    * 2131362372, 158 above 2131362214, giving the 159 fields with no gaps.
    */
   public static final int mbridge_windwv_close = 2131362371;
   public static final int mbridge_windwv_content_rl = 2131362372;

   /**
    * Private so no instance can be made; the class is only a namespace for the constants.
    */
   private R$id() {
   }
}
