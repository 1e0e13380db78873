/*
 * Runs a voice or video call inside a full-screen dialog that cannot be cancelled. In onCreate it
 * builds a TalkingView over the shared RTC engine. It then configures the engine, joins the
 * channel, starts recording when a record key is given, and registers wired and Bluetooth headset
 * listeners. Engine callbacks are posted to the host activity's UI thread, and each is dropped
 * once the dialog is no longer showing. Button clicks toggle mute, speakerphone and camera flags.
 * The host must forward onPause, onResume and onDestroy so the camera is paused and restored and
 * the call is torn down.
 */
package com.uzmap.uzmodules.agora.openvcall.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.uzmap.uzmodules.agora.IntentData;
import com.uzmap.uzmodules.agora.Logger;
import com.uzmap.uzmodules.agora.RtcDelegate;
import com.uzmap.uzmodules.agora.UserInfos;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.TalkingView;
import com.uzmap.uzmodules.agora.openvcall.Utils;
import com.uzmap.uzmodules.agora.openvcall.model.RtcConfig;
import com.uzmap.uzmodules.agora.openvcall.model.RtcConstant;
import com.uzmap.uzmodules.agora.openvcall.model.RtcEventListener;
import com.uzmap.uzmodules.agora.openvcall.model.VideoSettings;
import com.uzmap.uzmodules.agora.propeller.Constant;
import com.uzmap.uzmodules.agora.propeller.VideoInfoData;
import com.uzmap.uzmodules.agora.propeller.headset.HeadsetBroadcastReceiver;
import com.uzmap.uzmodules.agora.propeller.headset.HeadsetPlugManager;
import com.uzmap.uzmodules.agora.propeller.headset.IHeadsetPlugListener;
import com.uzmap.uzmodules.agora.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.List;

/**
 * 音频通话、视频通话界面
 */
public class ChatActivity extends Dialog implements RtcEventListener, IHeadsetPlugListener {

    //声网服务代理
    private RtcDelegate mRtcDelegate;
    //视频、音频 通用view
    private TalkingView mTalkingView;
    //关闭回调
    private DestroyListener mDestroyListener;

    /**
     * Starts false. Each camera click flips it and mutes or unmutes the local video stream to
     * match, and onPause reads it to decide whether to turn the camera off. The flags are volatile
     * so a write on one thread is seen by reads on another.
     */
    private volatile boolean mCameraEnable = false;
    private volatile boolean mAudioMuted = false;
    /**
     * True means the speakerphone is off. onHandsFreeBtnClicked flips it and passes its inverse to
     * the engine.
     */
    private volatile boolean mEarpiece = false;
    private volatile boolean mHeadsetPlugged = false;
    /**
     * Set only when onPause turned the camera off, so that onResume turns it back on in that case
     * and no other.
     */
    private volatile boolean mNeedRecoveryCamera = false;
    //数据传递
    private Activity mContext;
    /**
     * Supplies the call type read in onCreate, and the channel name, keys and user id read in
     * initUIandEvent.
     */
    private IntentData mIntentData;



    public ChatActivity(Activity context, IntentData data) {
        super(context, android.R.style.Theme_DeviceDefault_NoActionBar);
        mContext = context;
        mIntentData = data;

        // A window feature must be requested before content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Touch-outside and cancel are both disabled and onBackPressed is empty, so the dialog
        // closes only through quitCall.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.fixLayerType(getWindow());
        Utils.fixStatusAndNavigationBar(getWindow());

        // The view takes the engine from the RtcDelegate singleton and the call type. Content must
        // be set before initUIandEvent, because that method attaches the click listener and the
        // user list to this view.
        mTalkingView = new TalkingView(mContext, rtcEngine(), mIntentData.getType());
        mTalkingView.setPadding(0, ResourcesId.dipToPix(25), 0, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(mTalkingView, params);

        initUIandEvent();
    }

    public void setOnDestroyListener(DestroyListener listener) {
        mDestroyListener = listener;
    }

    public static interface DestroyListener {
        void onDestroy();
    }

    @Override
    public void onBackPressed() {     //禁止返回键
    }


    /**
     * The host must call this. If the camera is on, it goes through the same toggle the button
     * uses, so the view, the engine and the flag stay in step, and it records that the camera
     * needs restoring.
     */
    public void onPause() {
        Logger.error("onPause....................");
        if (isCameraEnable()) {
            onCameraBtnClicked();
            mNeedRecoveryCamera = true;
        }
    }

    /**
     * The flag is cleared before toggling, so a second onResume without a new onPause does not
     * flip the camera back off.
     */
    public void onResume() {
        Logger.error("onResume....................");
        if (mNeedRecoveryCamera) {
            mNeedRecoveryCamera = false;
            onCameraBtnClicked();
        }
    }

    /**
     * The host activity is going away: a call that is still open ends as the finish button ends it.
     */
    public void onDestroy() {
        Logger.error("onDestroy....................");
        // isFinishing is true once the dialog is dismissed. If quitCall already ran, teardown and
        // the DestroyListener are therefore not repeated.
        if (!isFinishing()) {
            quitCall();
        }
    }

    //处理一些初始化必须在  superOnCreate之后 setContentView之后 的逻辑
    protected void initUIandEvent() {

        // With no data, nothing is joined, no listeners are registered and no click handler is
        // set.
        if (mIntentData == null)
            return;

        mRtcDelegate = RtcDelegate.get();
        // Registered before joinChannel so the join and user callbacks that follow reach this
        // dialog.
        mRtcDelegate.addEventHandler(this);

        String channelName = mIntentData.getChannelName();
        String channelKey = mIntentData.getChannelKey();
        String recordKey = mIntentData.getRecordKey();
        String encryptionKey = mIntentData.getEncryptionKey();
        String encryptionMode = mIntentData.getEncryptionMode();

        int userid = mIntentData.getUserId();
        int type = mIntentData.getType();

        //配置 rtcEngine
        doConfigEngine(encryptionKey, encryptionMode, type);
        // The join comes after doConfigEngine, so the video profile, encryption and voice-only
        // mode are already set on the engine.
        mRtcDelegate.joinChannel(channelName, channelKey, userid);

        // Recording starts only when a record key is supplied. doStopRecord later passes the key
        // that is stored in RtcConfig.
        if (!TextUtils.isEmpty(recordKey)) {
            mRtcDelegate.stepRecordService(recordKey, true);
        }

        // Registers the headset and Bluetooth receivers and sets the window flags. optionalDestroy
        // undoes this during teardown.
        optional();

        // The view reports a button id, and each id maps to one toggle. Ids not listed are
        // ignored.
        mTalkingView.setOptionClickListener(new ClickListener() {
            @Override
            public void onClick(int viewId) {
                switch (viewId) {
                    case TalkingView.ID_VOICE_MUTE:
                        onVoiceMuteBtnClicked();
                        break;
                    case TalkingView.ID_HANDS_FREE:
                        onHandsFreeBtnClicked();
                        break;
                    case TalkingView.ID_SWITCH_CAMERA:
                        onCameraBtnClicked();
                        break;
                    case TalkingView.ID_BTN_FINISH:
                        onFinishBtnClicked();
                        break;
                }
            }
        });
        mTalkingView.setUsers(UserInfos.getCurUsers());
    }

    private void doConfigEngine(String encryptionKey, String encryptionMode, int type) {
        // The index comes from getVideoProfileIndex, which resets an index past the end of the
        // array to 2 before this lookup.
        int vProfile = RtcConstant.VIDEO_PROFILES[getVideoProfileIndex()];

        mRtcDelegate.configEngine(vProfile, encryptionKey, encryptionMode);

        // Only the voice type turns video mode off; every other type keeps the engine's video
        // setting.
        if (type == IntentData.TYPE_VOICE) {
            mRtcDelegate.enableVideoMode(false);
        }
    }

    /**
     * Speakerphone is the inverse of mEarpiece. Starting from false, the first click sets it to
     * true, turns the speaker off and shows the hands-free button as off.
     */
    private void onHandsFreeBtnClicked() {
        mEarpiece = !mEarpiece;
        rtcEngine().setEnableSpeakerphone(!mEarpiece);
        mTalkingView.switchBtnFreeHand(!mEarpiece);
    }

    /**
     * Same flip pattern: mAudioMuted true mutes the local audio stream and shows the mute button
     * as active.
     */
    private void onVoiceMuteBtnClicked() {
        mAudioMuted = !mAudioMuted;
        rtcEngine().muteLocalAudioStream(mAudioMuted);
        mTalkingView.switchBtnVoiceMute(mAudioMuted);
    }

    /**
     * Updates the local user's tile (config().mUid) and the button, then mutes with the inverse.
     * For example, enabled true leads to muteLocalVideoStream(false).
     */
    private void onCameraBtnClicked() {
        mCameraEnable = !mCameraEnable;
        mTalkingView.onUserMuteVideo(config().mUid, mCameraEnable);
        mTalkingView.onSwitchBtnCamera(mCameraEnable);
        rtcEngine().muteLocalVideoStream(!mCameraEnable);
    }

    private void onFinishBtnClicked() {
        //结束了
        quitCall();
    }

    private boolean isCameraEnable() {
        return mCameraEnable;
    }

    /**
     * Teardown order: release headset and Bluetooth hooks, stop recording, leave the channel, and
     * remove the event handler last.
     */
    private void deInitUiAndEvent() {
        optionalDestroy();
        doStopRecord();
        doLeaveChannel();
        mRtcDelegate.removeEventHandler(this);
    }

    private void doLeaveChannel() {
        // Leaves the channel saved in RtcConfig and stops the local preview.
        mRtcDelegate.leaveChannel(mRtcDelegate.getRtcConfig().mChannel);
        mRtcDelegate.preview(false, null, 0);
    }

    private void doStopRecord() {
        mRtcDelegate.stepRecordService(mRtcDelegate.getRtcConfig().mRKey, false);
    }

    /**
     * The dialog is dismissed before the listener is told, so the listener sees a dialog that is
     * already gone.
     */
    private void quitCall() {
        deInitUiAndEvent();
        super.dismiss();
        if (mDestroyListener != null)
            mDestroyListener.onDestroy();
    }


    /**
     * True both before show and after dismiss. Posted callbacks use it to drop work that arrives
     * late.
     */
    private boolean isFinishing() {
        return !this.isShowing();
    }

    /**
     * Posts to the host activity's UI thread. When mContext is null, the runnable is silently
     * dropped.
     */
    private void runOnUiThread(Runnable r) {
        if (mContext != null)
            mContext.runOnUiThread(r);
    }

    private void resetEarpiece() {
        rtcEngine().setEnableSpeakerphone(!mHeadsetPlugged);

        if (mHeadsetPlugged) {
            mEarpiece = true;
        } else {
            mEarpiece = false;
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Logger.info("UIActivity onFirstRemoteVideoDecoded: uid=" + uid + ", " + width + "," + height + "," + elapsed);
        // The first decoded frame from a remote user switches that user's tile to show video.
        doRenderRemoteUi(uid);
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        Logger.info("UIActivity onJoinChannelSuccess: " + channel + ", " + uid + ", " + elapsed);
        // Engine callbacks are posted to the UI thread before they touch the view. The isFinishing
        // check drops them once the dialog is dismissed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mTalkingView.onJoinChannelSuccess(channel, uid, elapsed);
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        Logger.info("UIActivity onUserOffline: uid=" + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mTalkingView.onUserOffline(uid, reason);
            }
        });
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        Logger.info("UIActivity onExtraCallback: type=" + type + ", " + Arrays.toString(data));
        // Logs every extra callback with its arguments, then hands the type and data to
        // doHandleExtraCallback on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                doHandleExtraCallback(type, data);
            }
        });
    }

    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        Logger.info("UIActivity onUserJoined: " + uid + ", " + elapsed);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mTalkingView.onUserJoined(uid, elapsed);
            }
        });
    }

    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mTalkingView.onUserMuteVideo(uid, true);
            }
        });
    }

    private void doHandleExtraCallback(final int type, final Object... data) {
        // The layout of data depends on the type code, and codes not listed are ignored.
        switch (type) {
            case 10: //远端视频统计
                // Only when Constant.SHOW_VIDEO_INFO is set. The first datum, a RemoteVideoStats,
                // is copied into a VideoInfoData for that remote uid.
                if (Constant.SHOW_VIDEO_INFO) {
                    IRtcEngineEventHandler.RemoteVideoStats stat = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                    VideoInfoData vid = new VideoInfoData(stat.width, stat.height, stat.delay, stat.decoderOutputFrameRate, stat.receivedBitrate);
                    mTalkingView.onVideoInfo(stat.uid, vid);
                }
                break;
            case 3:
                // The second datum is a byte array, decoded with the platform default charset and
                // shown as a toast.
                byte[] bytes = (byte[]) data[1];
                String res = new String(bytes);
                showLongToast(res);
                break;

            case 9:
                // Joins the first two data with a space and shows the result.
                showLongToast(data[0] + " " + data[1]);
                break;

            case 13:
                // Shows the toast only when the first datum equals 3.
                if ((int) data[0] == 3) {
                    showLongToast("网络较差");
                }
                break;

            case 6: //MUTE_VIDEO
                int uid = (int) data[0];
                boolean videoMuted = (boolean) data[1];
                // The flag is inverted: videoMuted true tells the view that video is off for that
                // uid.
                mTalkingView.onUserMuteVideo(uid, !videoMuted);
                break;

            case 7: //MUTE_AUDIO
                int audioUid = (int) data[0];
                boolean audioMuted = (boolean) data[1];
                mTalkingView.onUserMuteAudio(audioUid, audioMuted);
                break;

            case 8: //AUDIO_VOLUME_INDICATION
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                // 只有本地用户的音量信息时忽略
                if (infos.length == 1 && infos[0].uid == config().mUid) {
                } else {
                    int totalVolume = (int) data[1];
                    mTalkingView.onAudioVolumeInfo(infos, totalVolume);
                }
                break;
        }
    }

    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... extra) {
        Logger.info("notifyHeadsetPlugged " + plugged + " " + extra);
        int audioRouting = -1;

        if (extra != null && extra.length > 0) {
            // When the first extra value is present it is read into audioRouting, and the call
            // continues without using it.
            audioRouting = (int) extra[0];
        }

        // The speaker switch is scheduled on a background thread, while the plugged state is
        // stored immediately.
        headsetPlugged(plugged);

        mHeadsetPlugged = plugged;
    }

    private void headsetPlugged(final boolean plugged) {

        // Waits one second, then turns the speakerphone off if a headset is plugged in and on if
        // not. If the dialog was dismissed in the meantime, it stops. An interrupt only logs and
        // then continues to the switch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //等待一秒后再切换扬声器
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isFinishing()) {
                    return;
                }

                rtcEngine().setEnableSpeakerphone(!plugged);
            }
        }).start();
    }

    private BluetoothAdapter mBtAdapter;
    private BluetoothProfile mBluetoothProfile;

    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private HeadsetBroadcastReceiver mHeadsetListener;

    /**
     * Receives the Bluetooth headset proxy. The proxy is kept so optionalDestroy can close it, and
     * any connected device routes audio away from the speaker through headsetPlugged.
     */
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                Logger.debug("onServiceConnected " + profile + " " + proxy);
                mBluetoothProfile = proxy;

                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                boolean connected = (devices != null && devices.size() > 0);

                headsetPlugged(connected);

            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.debug("onServiceDisconnected " + profile);
            mBluetoothProfile = null;
        }
    };

    /**
     * Registers on the host activity: the wired-headset listener and receiver, and a receiver for
     * Bluetooth headset connection, audio and SCO state changes.
     */
    private void optional() {
        /**
         * 有线耳机插拔事件处理
         */
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);
        mHeadsetListener = new HeadsetBroadcastReceiver();

        mContext.registerReceiver(mHeadsetListener, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));

        /**
         * 蓝牙耳机插拔事件处理
         */

        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            // A proxy is requested only when a headset profile is already connected. The result
            // arrives asynchronously in mBluetoothHeadsetListener.
            int state = mBtAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            if (BluetoothProfile.STATE_CONNECTED == state) {
                mBtAdapter.getProfileProxy(mContext.getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
            }
        }

        //注册蓝牙耳机状态广播
        IntentFilter filter = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");

        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");

        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");

        mContext.registerReceiver(mBluetoothHeadsetBroadcastListener, filter);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Hardware volume keys adjust the voice-call stream while this dialog has focus.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Each object is released and set to null, so a repeat call skips what is already gone.
     */
    private void optionalDestroy() {
        if (mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBluetoothProfile);
            mBluetoothProfile = null;

            mBtAdapter = null;
        }

        if (mBluetoothHeadsetBroadcastListener != null) {
            mContext.unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (mHeadsetListener != null) {
            mContext.unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }

        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    /**
     * The engine and the config are fetched from the RtcDelegate singleton on every call rather
     * than cached.
     */
    protected RtcEngine rtcEngine() {
        return RtcDelegate.get().getRtcEngine();
    }

    protected VideoSettings getVideoSettings() {
        return RtcDelegate.mVideoSettings;
    }

    protected final RtcConfig config() {
        return RtcDelegate.get().getRtcConfig();
    }

    public final void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not hold the host activity.
                Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The default is 2. A stored index past the array end is rewritten to 2 and persisted: with
     * five profiles, a stored 7 becomes 2.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        int profileIndex = pref.getInt("pref_profile_index", 2);

        if (profileIndex > RtcConstant.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }

        return profileIndex;
    }
}
