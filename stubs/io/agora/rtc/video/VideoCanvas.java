/*
 * Pairs a view with a render mode and user id, storing them unchecked.
 */
package io.agora.rtc.video;

import android.view.View;

/**
 * Stand-in for the voice and video SDK's video canvas: the view that shows a user's video.
 */
public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;
    public static final int RENDER_MODE_ADAPTIVE = 3;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
