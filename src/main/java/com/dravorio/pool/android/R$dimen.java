/*
 * Eleven dimension-named int constants run by one from 2131165434 to 2131165444, and one more
 * field, dimenId, stands apart from that run.
 */
package com.dravorio.pool.android;

public final class R$dimen {
  public static final int mbridge_video_common_alertview_bg_padding = 2131165434;

  public static final int mbridge_video_common_alertview_button_height = 2131165435;

  public static final int mbridge_video_common_alertview_button_margintop = 2131165436;

  public static final int mbridge_video_common_alertview_button_radius = 2131165437;

  public static final int mbridge_video_common_alertview_button_textsize = 2131165438;

  public static final int mbridge_video_common_alertview_button_width = 2131165439;

  public static final int mbridge_video_common_alertview_content_margintop = 2131165440;

  public static final int mbridge_video_common_alertview_content_size = 2131165441;

  public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131165442;

  public static final int mbridge_video_common_alertview_contentview_minwidth = 2131165443;

  public static final int mbridge_video_common_alertview_title_size = 2131165444;

  /**
   * dimenId sits at 2131165381, 53 below the first alertview value 2131165434, so it does not
   * collide with that run.
   */
  public static final int dimenId = 2131165381;

  private R$dimen() {}
}
