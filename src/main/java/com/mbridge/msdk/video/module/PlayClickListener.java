package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.OnViewClickListener;

/**
 * Click handler tied to one VideoViewHandler, so each handler gets its own listener instance.
 */
final class PlayClickListener extends OnViewClickListener {
    final MBridgeVideoView.VideoViewHandler outer;

    PlayClickListener(MBridgeVideoView.VideoViewHandler outer) {
        this.outer = outer;
    }

    // Passes the play click on to the owning video view.
    @Override
    protected final void onViewClick(View view) {
        // Only logs the event; playback is not started here.
        outer.videoView.log("video_play_click");
    }
}
