/*
 * Builds the control panel of a call screen: a status/timer label, a row of three OptionButtons
 * (mute, camera, hands-free) sharing the width equally, and an end-call image at the bottom. Every
 * control registers this layout as its click listener, and onClick forwards only the clicked
 * view's id, one of the TalkingView ID_ constants, to the ClickListener set by
 * setOptionClickListener. Call state flows back in through switchBtnVoiceMute, switchBtnFreeHands
 * and onSwitchBtnCamera, which set each button's on/off look. The label shows the waiting text
 * until startTimer hands it to the Timekeeper.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uzmap.uzmodules.agora.IntentData;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.TalkingView;

/**
 * 按钮组视图<br>
 */

public class OptionLayout extends LinearLayout implements View.OnClickListener {

	private OptionButton mBtnSwitchCamera;
	private OptionButton mBtnVoiceMute;
	private OptionButton mBtnFreeHand;
	private Timekeeper mTimeStep;

	public OptionLayout(Context context) {
		super(context);
		// LinearLayout skips its own onDraw by default; this turns drawing back on for this view
		// group.
		setWillNotDraw(false);
		initButtons(context);
	}

	private void initButtons(Context context) {

		mTimeStep = new Timekeeper(context);
		mTimeStep.setTextColor(0xff999999);
		mTimeStep.setFormat("%s");
		mTimeStep.setText("等待接听");
		mTimeStep.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTimeStep.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.topMargin = ResourcesId.dipToPix(10);
		mTimeStep.setLayoutParams(p);
		addView(mTimeStep);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 gives the button row whatever space is left after the label and the end-call
		// image.
		lp.weight = 1;
		layout.setLayoutParams(lp);
		addView(layout);

		OptionButton.StatusRes status;

		// 按钮 id 即点击回调中传给监听器的值
		{
			status = new OptionButton.StatusRes();
			status.off_image_id = ResourcesId.drawable_mo_agora_btn_voice_mute;
			status.on_image_id = ResourcesId.drawable_mo_agora_btn_voice_mute_on;
			mBtnVoiceMute = new OptionButton(context, status);
			mBtnVoiceMute.setText("静音");
			mBtnVoiceMute.setId(TalkingView.ID_VOICE_MUTE);
			mBtnVoiceMute.setOnClickListener(this);
			// Width 0 with weight 1, repeated for all three buttons, splits the horizontal row
			// into equal thirds.
			p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			p.gravity = Gravity.CENTER_VERTICAL;
			mBtnVoiceMute.setLayoutParams(p);
			layout.addView(mBtnVoiceMute);
		}

		{
			status = new OptionButton.StatusRes();
			status.off_image_id = ResourcesId.drawable_mo_agora_btn_camera;
			status.on_image_id = ResourcesId.drawable_mo_agora_btn_camera_on;
			mBtnSwitchCamera = new OptionButton(context, status);
			mBtnSwitchCamera.setText("打开摄像头");
			mBtnSwitchCamera.setId(TalkingView.ID_SWITCH_CAMERA);
			mBtnSwitchCamera.setOnClickListener(this);
			p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			p.gravity = Gravity.CENTER_VERTICAL;
			mBtnSwitchCamera.setLayoutParams(p);
			layout.addView(mBtnSwitchCamera);
		}

		{
			status = new OptionButton.StatusRes();
			status.off_image_id = ResourcesId.drawable_mo_agora_btn_free;
			status.on_image_id = ResourcesId.drawable_mo_agora_btn_free_on;
			mBtnFreeHand = new OptionButton(context, status);
			mBtnFreeHand.setText("免提");
			mBtnFreeHand.setId(TalkingView.ID_HANDS_FREE);
			mBtnFreeHand.setOnClickListener(this);
			p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			p.gravity = Gravity.CENTER_VERTICAL;
			mBtnFreeHand.setLayoutParams(p);
			layout.addView(mBtnFreeHand);
			// Hands-free starts in the on state; because a new OptionButton starts unchecked, this
			// call really swaps in the on icon and background.
			switchBtnFreeHands(true);
		}

		{
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The end-call image is not an OptionButton but goes through the same onClick, so the
			// listener tells it apart only by this id.
			image.setId(TalkingView.ID_BTN_FINISH);
			image.setOnClickListener(this);
			image.setImageResource(ResourcesId.drawable_mo_agora_btn_endcall);
			p = new LayoutParams(TalkingView.BUTTON_SIZE,
					TalkingView.BUTTON_SIZE);
			p.bottomMargin = ResourcesId.dipToPix(20);
			p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			image.setLayoutParams(p);
			addView(image);
		}
	}

	/**
	 * 底部对应按钮切换
	 * 
	 * @param type
	 *            为 IntentData.TYPE_VOICE 时隐藏摄像头按钮
	 */
	public void setType(int type) {
		// Only the voice type changes anything, and nothing here makes the camera button visible
		// again. INVISIBLE keeps the button's slot, so the other two buttons stay in their thirds.
		if (type == IntentData.TYPE_VOICE) {
			mBtnSwitchCamera.setVisibility(View.INVISIBLE);
		}
	}

	public void switchBtnFreeHands(boolean checked) {
		mBtnFreeHand.setChecked(checked);
	}

	public void switchBtnVoiceMute(boolean checked) {
		mBtnVoiceMute.setChecked(checked);
	}

	/**
	 * The camera button is the only one whose caption follows its state, switching between the
	 * close and open labels.
	 */
	public void onSwitchBtnCamera(boolean checked) {
		mBtnSwitchCamera.setText(checked ? "关闭摄像头" : "打开摄像头");
		mBtnSwitchCamera.setChecked(checked);
	}

	private ClickListener mOnBtnClickListener;

	/**
	 * Until a listener is set, or if it is set to null, clicks on every control are ignored.
	 */
	public void setOptionClickListener(ClickListener listener) {
		mOnBtnClickListener = listener;
	}

	public void startTimer() {
		mTimeStep.start();
	}

	public boolean isTimerStart() {
		return mTimeStep.isStart();
	}

	@Override
	public void onClick(View v) {
		if (mOnBtnClickListener != null) {
			mOnBtnClickListener.onClick(v.getId());
		}
	}
}
