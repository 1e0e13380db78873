/*
 * Shows one user's video inside a grid cell. It renders into an engine surface, adds a hint
 * overlay that fades out, and shows a speaking icon in the bottom-right corner. init binds the
 * surface to the engine, as local video for the current user or as remote video for everyone else.
 * enable and disable switch the tile and, for the local user, the camera preview through
 * RtcDelegate; mIsEnable makes repeated calls no-ops. A tap on the tile switches the camera, but
 * only on the local user's tile.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.uzmodules.agora.Logger;
import com.uzmap.uzmodules.agora.RtcDelegate;
import com.uzmap.uzmodules.agora.UserInfos;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class GridItemVideo extends FrameLayout {

	public GridItemVideo(Context context) {
		super(context);
	}
	
	public GridItemVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean matched(int uid) {
		return mUserInfo.userId == uid;
	}
	
	public void init(RtcEngine engine, UserInfos user) {
		mUserInfo = user;
		mRtcEngine = engine;
		
		mSurface = RtcEngine.CreateRendererView(getContext());

		// The local canvas is bound with uid 0, while a remote canvas uses that user's id.
		if (mUserInfo.isMyself) {
			engine.setupLocalVideo(new VideoCanvas(mSurface,
					VideoCanvas.RENDER_MODE_HIDDEN, 0));
		} else {
			engine.setupRemoteVideo(new VideoCanvas(mSurface,
					VideoCanvas.RENDER_MODE_HIDDEN, mUserInfo.userId));
		}
		
		LayoutParams surfaceLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		mSurface.setLayoutParams(surfaceLp);
		addView(mSurface);
		
		// A hint overlay with a semi-transparent black background covers the surface. It stays
		// invisible until dismissMask flashes it.
		mMask = new TextView(getContext());
		mMask.setVisibility(View.INVISIBLE);
		mMask.setTextColor(Color.WHITE);
		mMask.setText("轻触切换摄像头");
		mMask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mMask.setGravity(Gravity.CENTER);
		LayoutParams maskLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mMask.setLayoutParams(maskLp);
		mMask.setBackgroundColor(0x90000000);
		addView(mMask);
		
		mSpeakStatus = new ImageView(getContext());
		mSpeakStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_speak);
		int minSize = ResourcesId.dipToPix(13);
		LayoutParams statusLp = new LayoutParams(
				minSize, minSize);
		statusLp.rightMargin = ResourcesId.dipToPix(6);
		statusLp.bottomMargin = statusLp.rightMargin;
		statusLp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		mSpeakStatus.setLayoutParams(statusLp);
		mSpeakStatus.setVisibility(View.GONE);
		addView(mSpeakStatus);
		
		setOnClickListener(mClickListener);
	}
	
	public void disable() {
		// mIsEnable starts false, so a disable before any enable returns here without doing
		// anything.
		if (!mIsEnable) {
			return;
		}
		mIsEnable = false;
		// Only the local tile stops the engine's local video and preview. A remote tile is just
		// hidden.
		if (isSelf()) {
			RtcDelegate.get().disableLocalVideo();
			RtcDelegate.get().preview(false, mSurface, mUserInfo.userId);
		}
		if (View.INVISIBLE != getVisibility()) {
			setVisibility(View.INVISIBLE);
		}
	}
	
	public void enable() {
		if (mIsEnable) {
			return;
		}
		mIsEnable = true;
		if (isSelf()) {
			RtcDelegate.get().enableLocalVideo();
			RtcDelegate.get().preview(true, mSurface, mUserInfo.userId);
		}
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		// After the local camera turns on, the hint is flashed over the preview.
		if (isSelf()) {
			dismissMask();
		}
	}
	
	public boolean isSelf() {
		return mUserInfo.isMyself;
	}
	
	public void dismissMask() {
		// The hint shows for 1000 ms, then fades over 800 ms.
		mMask.setVisibility(View.VISIBLE);
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0f);
		anim.setDuration(800);
		anim.setStartOffset(1000);
		mMask.startAnimation(anim);
		mMask.setVisibility(View.INVISIBLE);
	}
	
	public void setSpeakStatus(boolean isSpeak) {
		if (isSpeak) {
			mSpeakStatus.setVisibility(View.VISIBLE);
		} else {
			mSpeakStatus.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener mClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switchCamera();
		}
	};
	
	/**
	 * Taps on a remote user's tile do nothing.
	 */
	private void switchCamera() {
		if (!isSelf()) {
			return;
		}
		mRtcEngine.switchCamera();
	}
	
	public static GridItemVideo builder(Context context, RtcEngine engine, 
			UserInfos userInfo) {
		Logger.info("SurfaceLayout builder: " + userInfo.userId + "..........................");
		GridItemVideo layout = new GridItemVideo(context);
		layout.init(engine, userInfo);
		return layout;
	}
	
	private SurfaceView mSurface;
	private RtcEngine mRtcEngine;
	private UserInfos mUserInfo;
	private boolean mIsEnable;
	private TextView mMask;
	private ImageView mSpeakStatus;
	
}
