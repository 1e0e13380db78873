/*
 * Builds a square call-control button: an icon inside a fixed-size padded square, with a small
 * white caption below it, and two looks, on and off. The StatusRes given at construction supplies
 * the icon id and background color for each state, and setChecked swaps between them.
 * setIconResource, setIconBgColor and setText act directly on the child views.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.TalkingView;

/**
 * 正方形按键视图<br>
 */

public class OptionButton extends LinearLayout {

	/**
	 * Read once from TalkingView when this class is initialized; the copies are plain ints, so
	 * later changes to TalkingView's fields are not seen here.
	 */
	static int ICON_SIZE = TalkingView.ICON_SIZE;
	static int BUTTON_SIZE = TalkingView.BUTTON_SIZE;

	private TextView mText;
	private ImageView mImage;
	private StatusRes mStatusRes;

	public OptionButton(Context context, StatusRes statusRes) {
		super(context);
		setOrientation(VERTICAL);
		mStatusRes = statusRes;
		init();
	}

	public void init() {

		// A null StatusRes falls back to the defaults: no icons (ids of -1), a background of 0
		// (fully transparent) when off and opaque white when on.
		if (mStatusRes == null) {
			mStatusRes = new StatusRes();
		}

		mImage = new ImageView(getContext());
		setIconBgColor(mStatusRes.off_bg_color);
		// Equal padding on every side centers the icon inside the square; for example, a button of
		// 60 and an icon of 40 gives 10 on each side.
		int p = (BUTTON_SIZE - ICON_SIZE) / 2;
		mImage.setPadding(p, p, p, p);
		LayoutParams iconLp = new LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
		iconLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		mImage.setLayoutParams(iconLp);
		addView(mImage);

		mText = new TextView(getContext());
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		textLp.topMargin = ResourcesId.dipToPix(5);
		mText.setLayoutParams(textLp);
		addView(mText);

		// An id of zero or below means no icon, so the square shows only its background color.
		if (mStatusRes.off_image_id > 0) {
			setIconResource(mStatusRes.off_image_id);
		}
	}

	public void setIconResource(int resId) {
		mImage.setImageResource(resId);
	}

	public void setIconBgColor(int bgColor) {
		mImage.setBackground(ResourcesId.makeColorDrawable(bgColor));
	}

	public void setText(String str) {
		mText.setText(str);
	}

	private boolean mChecked;

	public void setChecked(boolean checked) {
		// Only a change of state repaints. mChecked starts false, matching the off look set in
		// init, so an early setChecked(false) does nothing.
		if (mChecked != checked) {
			mChecked = checked;
			final int rid = checked ? mStatusRes.on_image_id
					: mStatusRes.off_image_id;
			// If the new state has no icon, the previous icon stays in place, but the background
			// color below still changes.
			if (rid > 0) {
				setIconResource(rid);
			}
			final int color = mChecked ? mStatusRes.on_bg_color
					: mStatusRes.off_bg_color;
			setIconBgColor(color);
		}
	}

	/**
	 * 当前视图颜色对象
	 */
	public static class StatusRes {
		/** 关闭状态图标 */
		public int off_image_id = -1;
		/** 打开状态图标 */
		public int on_image_id = -1;
		/** 关闭状态背景颜色 */
		public int off_bg_color = 0;
		/** 打开状态背景颜色 */
		public int on_bg_color = 0xffffffff;
	}
}
