/*
 * Builds the call screen as a vertical LinearLayout: a scrolling GridLayout of participant cells
 * on top and an OptionLayout of call controls filling the rest. It routes RTC engine events to the
 * matching grid cell by user id. Callers hand over the user list through setUsers, forward engine
 * callbacks to the on* methods, and relay button state through the switch* methods. The mute
 * choice stored by switchBtnVoiceMute is applied to the engine later, in onJoinChannelSuccess.
 */
package com.uzmap.uzmodules.agora.openvcall;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.uzmap.uzmodules.agora.UserInfos;
import com.uzmap.uzmodules.agora.openvcall.ui.ClickListener;
import com.uzmap.uzmodules.agora.openvcall.ui.GridItemLayout;
import com.uzmap.uzmodules.agora.openvcall.ui.GridItemVideo;
import com.uzmap.uzmodules.agora.openvcall.ui.GridLayout;
import com.uzmap.uzmodules.agora.openvcall.ui.OptionLayout;
import com.uzmap.uzmodules.agora.propeller.VideoInfoData;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

public class TalkingView extends LinearLayout {
    /**
     * Computed once when the class loads, so ResourcesId.init must already have set the density,
     * or these sizes come out in raw dips.
     */
    public static int ICON_SIZE = ResourcesId.dipToPix(40);
    public static int BUTTON_SIZE = ResourcesId.dipToPix(64);
    /**
     * The four button IDs are offset by 100000, giving 100001 to 100004.
     */
    public final static int ID_VOICE_MUTE = 0x0001 + 100000;
    public final static int ID_HANDS_FREE = 0x0002 + 100000;
    public final static int ID_SWITCH_CAMERA = 0x0003 + 100000;
    public final static int ID_BTN_FINISH = 0x0004 + 100000;
    private RtcEngine mRtcEngine;
    private GridLayout mContainer;
    private OptionLayout mOptionContainer;
    private List<UserInfos> mUserInfos;
    /**
     * Last value passed to switchBtnVoiceMute; it is read when the channel join succeeds.
     */
    private boolean mMicrophoneMuted;


    public TalkingView(Context context, RtcEngine rtcEngine, int type) {
        super(context);
        mRtcEngine = rtcEngine;
        initLayout(context, type);
    }

    private void initLayout(Context context, int type) {
        setBackgroundColor(ResourcesId.color_mo_op_bg);
        setOrientation(VERTICAL);

        ScrollView wrap = new ScrollView(context);
        wrap.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The height is the screen width plus three grid dividers, so the grid area is about one
        // screen width tall.
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResourcesId.widthPixels + 3 * GridLayout.DIVIDER_HEIGHT);
        wrap.setLayoutParams(wrapParams);
        this.addView(wrap);

        mContainer = new GridLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(containerParams);
        wrap.addView(mContainer);

        mOptionContainer = new OptionLayout(context);

        mOptionContainer.setOrientation(VERTICAL);
        mOptionContainer.setBackgroundColor(ResourcesId.color_mo_op_bg);
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1, next to the fixed-height scroll view, makes the option panel take whatever
        // height is left.
        optionParams.weight = 1;
        mOptionContainer.setLayoutParams(optionParams);
        mOptionContainer.setType(type);
        this.addView(mOptionContainer);
    }

    /**
     * Linear search by id; returns null before setUsers has stored a list, or when no entry
     * matches.
     */
    private UserInfos getUser(int uid) {
        if (mUserInfos == null) {
            return null;
        }
        for (UserInfos userInfos : mUserInfos) {
            if (userInfos.userId == uid) {
                return userInfos;
            }
        }
        return null;
    }

    public void setUsers(List<UserInfos> userInfos) {
        // A null list or one with fewer than two users is ignored, and the previous list and grid
        // stay in place.
        if (userInfos == null || 2 > userInfos.size()) return;
        mUserInfos = userInfos;
        mContainer.setItems(userInfos);

    }


    public void setOptionClickListener(ClickListener listener) {
        mOptionContainer.setOptionClickListener(listener);
    }


    public void switchBtnFreeHand(boolean isSelected) {
        mOptionContainer.switchBtnFreeHands(isSelected);
    }

    public void switchBtnVoiceMute(boolean isSelected) {
        mMicrophoneMuted = isSelected;
        mOptionContainer.switchBtnVoiceMute(isSelected);
    }

    public void onSwitchBtnCamera(boolean isSelected) {
        mOptionContainer.onSwitchBtnCamera(isSelected);
    }

    public void onUserMuteVideo(int uid, boolean showVideo) {
        UserInfos user = getUser(uid);
        if (user == null) return;
        // The event is dropped unless both the user entry and its grid cell exist.
        GridItemLayout userLayout = mContainer.getCell(uid);
        if (null == userLayout) {
            return;
        }

        // An existing video item is toggled in place. A missing one is built only when video is to
        // be shown, so a hide event for a user whose video was never shown does nothing.
        GridItemVideo userVideo = userLayout.getVideoItem();
        if (null != userVideo) {
            if (showVideo) {
                userVideo.enable();
            } else {
                userVideo.disable();
            }
        } else {
            if (showVideo) {
                userVideo = GridItemVideo.builder(getContext(), mRtcEngine, user);
                userLayout.setVideoItem(userVideo);
                userVideo.enable();
            }


        }
    }

    public void onAudioVolumeInfo(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        for (final IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            int uid = speaker.uid;
            int volume = speaker.volume;
            if (0 == uid) {
                continue;
            }
            GridItemLayout gridItem = mContainer.getCell(uid);
            if (null == gridItem) {
                continue;
            }
            // A volume above 20 counts as speaking; the raw volume and the total are passed along
            // too.
            final boolean isSpeaking = volume > 20;
            gridItem.onUserSpeaking(isSpeaking, volume, totalVolume);
        }
    }

    public void onUserMuteAudio(int uid, boolean muted) {
        GridItemLayout gridItem = mContainer.getCell(uid);
        if (gridItem != null) {
            gridItem.onUserMuteAudio(uid, muted);
        }
    }

    public void onUserOffline(int uid, int reason) {
        GridItemLayout gridItem = mContainer.getCell(uid);
        if (gridItem != null) {
            // Going offline reuses onUserJoined with false to mark the cell; the reason code is
            // not used.
            gridItem.onUserJoined(false);
        }
    }

    public void onUserJoined(int uid, int elapsed) {
        GridItemLayout gridItem = mContainer.getCell(uid);
        if (gridItem != null) {
            gridItem.onUserJoined(true);
            // The call timer starts on the first join that matches a cell, and later joins do not
            // restart it.
            if (!mOptionContainer.isTimerStart()) {
                mOptionContainer.startTimer();
            }
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Applies the mute choice made before joining and turns the speakerphone on.
        mRtcEngine.muteLocalAudioStream(mMicrophoneMuted);
        mRtcEngine.setEnableSpeakerphone(true);
    }

    public void onVideoInfo(int uid, VideoInfoData info) {

    }




}
