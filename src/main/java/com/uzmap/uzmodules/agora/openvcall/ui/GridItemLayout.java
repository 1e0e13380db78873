/*
 * One square grid cell that stacks a user's avatar tile under an optional video tile and passes
 * call events down to both. Join, speaking and mute events arrive here. A remembered mute flag
 * suppresses the speaking indicator on both tiles until the user unmutes.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridItemLayout extends FrameLayout {
	
	public GridItemLayout(Context context) {
		super(context);
	}
	
	public GridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setImageItem(GridItemImage imageLayout) {
		// Adding the image first places any video tile added later on top of it in the
		// FrameLayout.
		mImageLayout = imageLayout;
		imageLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
		addView(imageLayout);
	}
	
	public void setVideoItem(GridItemVideo videoLayout) {
		mVideoLayout = videoLayout;
		videoLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
		addView(videoLayout);
	}
	
	public GridItemVideo getVideoItem() {
		return mVideoLayout;
	}
	
	public void disableVideo() {
		if (mVideoLayout != null) {
			mVideoLayout.disable();
		}
	}
	
	public void enableVideo() {
		if (mVideoLayout != null) {
			mVideoLayout.enable();
		}
	}
	
	public void onUserJoined(boolean success) {
		// Whatever the join result, video stays disabled here and is shown only by a later
		// enableVideo.
		mImageLayout.setUserJoined(success);
		if (mVideoLayout != null) {
			mVideoLayout.disable();
		}
	}
	
	public void onUserSpeaking(boolean isSpeak, int volume, int totalVolume) {
		// While the user is muted, speaking reports are forced to false, so neither tile shows the
		// indicator.
		if (mMuteAudio) {
			isSpeak = false;
		}
		mImageLayout.setSpeakStatus(isSpeak);
		if (mVideoLayout != null) {
			mVideoLayout.setSpeakStatus(isSpeak);
		}
	}
	
	/**
	 * The uid argument is not read. Muting clears the indicator at once, while unmuting waits for
	 * the next speaking event.
	 */
	public void onUserMuteAudio(int uid, boolean muted) {
		mMuteAudio = muted;
		if (muted) {
			onUserSpeaking(false, 0, 0);
		}
	}
	
	private GridItemImage mImageLayout;
	private GridItemVideo mVideoLayout;
	private boolean mMuteAudio;
	
}
