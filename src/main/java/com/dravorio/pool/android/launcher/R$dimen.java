/*
 * Holds eleven dimension resource ids for the mbridge_video_common_alertview_ sizes, consecutive
 * from 2131165434 to 2131165444 in name order; the private constructor blocks instantiation.
 */
package com.dravorio.pool.android.launcher;

public final class R$dimen {
   public static final int mbridge_video_common_alertview_bg_padding = 2131165434;
   public static final int mbridge_video_common_alertview_button_height = 2131165435;
   public static final int mbridge_video_common_alertview_button_margintop = 2131165436;
   public static final int mbridge_video_common_alertview_button_radius = 2131165437;
   public static final int mbridge_video_common_alertview_button_textsize = 2131165438;
   public static final int mbridge_video_common_alertview_button_width = 2131165439;
   public static final int mbridge_video_common_alertview_content_margintop = 2131165440;
   public static final int mbridge_video_common_alertview_content_size = 2131165441;
   /**
    * The maxwidth id, 2131165442, sorts before minwidth at 2131165443 because 'a' precedes 'i' in
    * the names.
    */
   public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165442;
   public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165443;
   public static final int mbridge_video_common_alertview_title_size = 2131165444;

   /**
    * Blocks instances; only the static constants are used.
    */
   private R$dimen() {
   }
}
