/*
 * Immutable record of one remote video's width, height, delay, frame rate and bitrate, all fixed
 * by the constructor.
 */
package com.uzmap.uzmodules.agora.propeller;

/**
 * A remote video's size and quality, as the engine reports them.
 */
public class VideoInfoData {
    public final int mWidth;
    public final int mHeight;
    public final int mDelay;
    public final int mFrameRate;
    public final int mBitrate;

    public VideoInfoData(int width, int height, int delay, int frameRate, int bitrate) {
        mWidth = width;
        mHeight = height;
        mDelay = delay;
        mFrameRate = frameRate;
        mBitrate = bitrate;
    }
}
