/*
 * Builds the avatar tile of one grid cell for a single user. The tile holds a circular avatar
 * loaded from the user's icon address, a speaking indicator straddling the avatar's bottom edge, a
 * CircleLoading row shown while the user has not joined, and a name label at the bottom. builder
 * creates the tile, fills it through initUserInfo and marks the local user as joined at once.
 * Afterwards setUserJoined toggles the avatar mask and the loading dots, and setSpeakStatus shows
 * or hides the indicator.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.uzmodules.agora.UserInfos;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;

public class GridItemImage extends FrameLayout {
	
	public GridItemImage(Context context) {
		super(context);
		// Only this constructor sets the tile background.
		setBackgroundColor(ResourcesId.color_mo_ad_item_bg);
	}
	
	public GridItemImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initUserInfo(UserInfos user) {
		mUserInfo = user;
		// A held user gets no child views, so every view field stays null. setUserJoined and
		// setSpeakStatus dereference those fields.
		if (mUserInfo.isHold()) {
			return;
		}
		int marginTop = ResourcesId.dipToPix(11);
		int iconSize = ResourcesId.dipToPix(68);
		int minSize = ResourcesId.dipToPix(13);
		
		mImage = new CircleImage(getContext());
		mImage.setImageResource(ResourcesId.drawable_mo_agora_icon_default_avatar);
		mImage.setUseMask(true);
		LayoutParams imgLp = new LayoutParams(iconSize, iconSize);
		imgLp.topMargin = marginTop;
		imgLp.gravity = Gravity.CENTER_HORIZONTAL;
		mImage.setLayoutParams(imgLp);
		addView(mImage);
		
		mSpeakStatus = new ImageView(getContext());
		mSpeakStatus.setImageResource(ResourcesId.drawable_mo_agora_icon_speak);
		LayoutParams statusLp = new LayoutParams(minSize, minSize);
		// Centres the 13 dp icon on the avatar's bottom edge: 11 dp + 68 dp, less half the icon
		// size.
		statusLp.topMargin = marginTop + iconSize - minSize/2;
		statusLp.gravity = Gravity.CENTER_HORIZONTAL;
		mSpeakStatus.setLayoutParams(statusLp);
		mSpeakStatus.setVisibility(View.GONE);
		addView(mSpeakStatus);
		
		mCircleView = new CircleLoading(getContext());
		LayoutParams aniLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		aniLp.gravity = Gravity.CENTER_VERTICAL;
		mCircleView.setPageColor(0xFF8B8B8B);
		mCircleView.setFillColor(Color.WHITE);
		// The dots start on the middle of the three default items.
		mCircleView.setCurrentItem(1);
		mCircleView.setLayoutParams(aniLp);
		addView(mCircleView);
		// Dots tick only once the tile is attached to a visible window, because CircleLoading also
		// checks visibility.
		mCircleView.start();
		
		mUserName = new TextView(getContext());
		mUserName.setTextColor(Color.WHITE);
		
		// Name fallback order is realName, then userName, then a fixed placeholder. Both an empty
		// string and the literal text "null" count as missing.
		String name = mUserInfo.realName;
		if (isEmpty(name)) {
			if (!isEmpty(mUserInfo.userName)) {
				name = mUserInfo.userName;
			} else {
				name = "火星用户";
			}
		}
		mUserName.setText(name);
		mUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mUserName.setGravity(Gravity.CENTER);
		LayoutParams nameLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		nameLp.gravity = Gravity.BOTTOM;
		nameLp.bottomMargin = ResourcesId.dipToPix(10);
		mUserName.setLayoutParams(nameLp);
		addView(mUserName);

		loadImage(user.icon3, mImage);
	}
	
	public void setUserJoined(boolean isJoined) {
		if (isJoined) {
			mImage.setUseMask(false);
			mCircleView.setVisibility(View.GONE);
		} else {
			mImage.setUseMask(true);
			mCircleView.setVisibility(View.VISIBLE);
			// In this branch isJoined is false, so the speaking indicator is always hidden.
			// Joining leaves the indicator unchanged.
			setSpeakStatus(isJoined);
		}
	}
	
	public void setSpeakStatus(boolean isSpeak) {
		if (isSpeak) {
			mSpeakStatus.setVisibility(View.VISIBLE);
		} else {
			mSpeakStatus.setVisibility(View.GONE);
		}
	}
	
	public static GridItemImage builder(Context context, UserInfos user) {
		GridItemImage view = new GridItemImage(context);
		view.initUserInfo(user);
		// The local user's tile starts in the joined state, with no mask and no loading dots.
		if (user.isMyself) {
			view.setUserJoined(true);
		}
		return view;
	}
	
	private void loadImage(String url, ImageView imageView) {
		if (isEmpty(url)) {
			return;
		}
		// The client instance is created before instance() is used. A path that does not start
		// with "http" gets a fixed host prefixed to it.
		APICloudHttpClient.createInstance(getContext());
		if (!url.startsWith("http")) {
			url = "http://www.apicloud.com" + url;
		}
		APICloudHttpClient.ImageOption option = APICloudHttpClient.builder(url);
		option.setScaleType(ImageView.ScaleType.CENTER_CROP);
		APICloudHttpClient.instance().disPlayImage(option, imageView);
	}
	
	private boolean isEmpty(String content) {
		return TextUtils.isEmpty(content) || "null".equals(content);
	}
	
	private CircleImage mImage;
	private TextView mUserName;
	private CircleLoading mCircleView;
	private ImageView mSpeakStatus;
	private UserInfos mUserInfo;
	
}
