/*
 * Holds one compile-time switch that decides whether video stats reach TalkingView.
 */
package com.uzmap.uzmodules.agora.propeller;

public class Constant {

    /**
     * TalkingView shows no video info, so the remote video stats are not handed to it.
     */
    public static final boolean SHOW_VIDEO_INFO = false;
}
