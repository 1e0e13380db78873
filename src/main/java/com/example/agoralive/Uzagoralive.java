/*
 * Connects a JavaScript page to an Agora RtcEngine. Each jsmethod_ entry reads its arguments from
 * the UZModuleContext and calls the engine, and most then answer through statusCallBack, which
 * turns a negative engine code into status false. jsmethod_init must run first, because it creates
 * the shared EventListener and then the engine. Until that happens, and again after
 * jsmethod_destroy, most engine-facing methods return without any callback. The listener methods
 * store a context on the EventListener, or clear it, and that EventListener is the engine's event
 * handler. Video views are created by initVideoRect and kept per uid in mSurfaceViews, where later
 * calls look them up to move, raise, bind to the engine or remove them. Calling init with inner
 * true instead hands init, open, onPause and onResume to a separate AgoraModule.
 */
package com.example.agoralive;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.uzmodules.agora.AgoraModule;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Uzagoralive extends UZModule {

    /**
     * Created on the first init call that has inner true, then reused. While it is null, open,
     * onPause and onResume do nothing and send no reply.
     */
    private AgoraModule mInnerModule;

    /**
     * Null until init creates it, and null again after destroy. Most jsmethod_ entries check it
     * first and, while it is null, return without calling the engine or replying.
     */
    private RtcEngine mRtcEngine;

    /**
     * Created once and kept across destroy, so a later init hands this same listener to the new
     * engine. Nothing in this class clears the contexts registered on it.
     */
    private EventListener mEventListener;

    /**
     * Keyed by the uid given to initVideoRect, with at most one view per uid. Entries leave the
     * map only through closePreview or destroy, and both also take the view off the window.
     */
    private Map<Integer, SurfaceView> mSurfaceViews = new HashMap<Integer, SurfaceView>();

    /**
     * One context shared by the touch handlers of every video view. addVideoClickListener sets it,
     * a later call replaces it, and nothing here clears it, so taps keep reporting after destroy.
     */
    private UZModuleContext mVideoClickCallBack;

    public Uzagoralive(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_init(UZModuleContext moduleContext) {
        // With inner true, only the AgoraModule is created and initialised. No engine or listener
        // is created on this path, so the engine-facing methods of this class stay inactive.
        boolean inner = moduleContext.optBoolean("inner");
        if (inner) {
            if (mInnerModule == null) {
                mInnerModule = new AgoraModule((Activity) context());
            }
            mInnerModule.jsmethod_init(moduleContext);
            return;
        }
        // Order matters here. The listener must exist before initRtcEngine, because the engine is
        // created with it as its event handler. initCallBack then reports whether an engine now
        // exists.
        initEventListener();
        initRtcEngine(moduleContext);
        initCallBack(moduleContext);
    }

    /**
     * Forwarded only after init with inner true. Otherwise the call does nothing and sends no
     * reply, and the same rule holds for onPause and onResume.
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        if (mInnerModule != null) {
            mInnerModule.jsmethod_open(moduleContext);
        }
    }

    public void jsmethod_onPause(UZModuleContext moduleContext) {
        if (mInnerModule != null) {
            mInnerModule.jsmethod_onPause(moduleContext);
        }
    }

    public void jsmethod_onResume(UZModuleContext moduleContext) {
        if (mInnerModule != null) {
            mInnerModule.jsmethod_onResume(moduleContext);
        }
    }

    private void initEventListener() {
        if (mEventListener == null) {
            mEventListener = new EventListener();
        }
    }

    private void initRtcEngine(UZModuleContext moduleContext) {
        // Runs only while no engine exists, so a repeated init keeps the first engine and ignores
        // any new appId.
        if (mRtcEngine == null) {
            String appId = moduleContext.optString("appId");
            try {
                // If create throws, the exception is only printed and mRtcEngine stays null.
                // initCallBack then reports that as status false.
                mRtcEngine = RtcEngine.create(context(), appId, mEventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Enable the last-mile test.
            if (mRtcEngine != null) {
                mRtcEngine.enableLastmileTest();
            }
        }
    }

    private void initCallBack(UZModuleContext moduleContext) {
        // This is the only reply on the non-inner init path. For example, with a valid appId the
        // reply is {status: true}, and if create threw it is {status: false}.
        boolean status = mRtcEngine != null;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置频道场景：liveBroadcasting 为直播，其余为通信。
     */
    public void jsmethod_setChannelProfile(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String profile = moduleContext.optString("profile", "communication");
            int profileInt;
            // The match is exact and case-sensitive. Any other string, including the default
            // "communication", maps to 0.
            if (profile.equals("liveBroadcasting")) {
                profileInt = 1;
            } else {
                profileInt = 0;
            }
            int code = mRtcEngine.setChannelProfile(profileInt);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 一个引导用户加入频道的方法。
     * 空的 channelToken 按 null 传入。
     */
    public void jsmethod_joinChannelByToken(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // The context is stored before joining, so the listener already holds it when a join
            // result arrives.
            mEventListener.setJoinCallBack(moduleContext);
            String channelToken = moduleContext.optString("channelToken");
            if (channelToken != null && channelToken.isEmpty()) {
                channelToken = null;
            }
            String channelId = moduleContext.optString("channelId");

            int uid = moduleContext.optInt("uid");

            // The third argument is always null, and the uid comes straight from the page.
            int code = mRtcEngine.joinChannel(channelToken, channelId, null, uid);
            // joinChannel can fail immediately. A negative return answers the stored context at
            // once with that code, so the page still gets exactly one reply in that case.
            if (code < 0) {
                mEventListener.joinCallBack(code, null, 0, 0);
            }
        }

    }

    /**
     * 用户离开频道方法
     */
    public void jsmethod_leaveChannel(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // Stored first so the listener holds the context for the leave result. A negative
            // return from leaveChannel answers it immediately through leaveCallBack with null and
            // false.
            mEventListener.setLeaveCallBack(moduleContext);
            // Leave the current channel.
            int code = mRtcEngine.leaveChannel();
            if (code < 0) {
                mEventListener.leaveCallBack(null, false);
            }
        }
    }

    /**
     * 设置 SDK 参数。
     */
    public void jsmethod_setParameters(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String options = moduleContext.optString("options");
            // The options string reaches the engine unchanged. Only the sign of the returned code
            // is reported back to the page.
            int code = mRtcEngine.setParameters(options);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 获取 SDK 参数。
     */
    public void jsmethod_getParameters(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String parameter = moduleContext.optString("parameter");
            String args = moduleContext.optString("args");
            // Both strings are passed as read. getParaCallBack reports a null result as status
            // false.
            String result = mRtcEngine.getParameter(parameter, args);
            getParaCallBack(moduleContext, result);
        }
    }

    /**
     * 更新 Token。
     */
    public void jsmethod_renewToken(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String channelToken = moduleContext.optString("channelToken");
            // The new token is passed as read, with no empty-to-null conversion like the one
            // joinChannelByToken does.
            int code = mRtcEngine.renewToken(channelToken);
            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 开启或关闭本地音频的发送
     */
    public void jsmethod_muteLocalAudioStream(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // muted defaults to true, so a call without arguments mutes. The two remote-mute
            // methods below use the same default.
            boolean muted = moduleContext.optBoolean("muted", true);
            int code = mRtcEngine.muteLocalAudioStream(muted);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 频道内的用户调用该方法开启/关闭收听所有远端音频
     */
    public void jsmethod_muteAllRemoteAudioStreams(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean muted = moduleContext.optBoolean("muted", true);
            int code = mRtcEngine.muteAllRemoteAudioStreams(muted);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 用户可以调用该方法开启/关闭收听指定远端用户。
     */
    public void jsmethod_muteRemoteAudioStream(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean muted = moduleContext.optBoolean("muted", true);
            // uid selects the single remote user. Other users' audio is not affected by this call.
            int uid = moduleContext.optInt("uid");
            int code = mRtcEngine.muteRemoteAudioStream(uid, muted);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法用于允许/禁止通过扬声器播放。可以调用 isSpeakerphoneEnabled 查询当前音频路由。
     */
    public void jsmethod_setEnableSpeakerphone(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // enabled defaults to true, so a call without arguments routes audio to the
            // speakerphone.
            boolean enabled = moduleContext.optBoolean("enabled", true);
            int code = mRtcEngine.setEnableSpeakerphone(enabled);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法检查当前音频路由是否为扬声器。
     */
    public void jsmethod_isSpeakerphoneEnabled(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enabled = mRtcEngine.isSpeakerphoneEnabled();
            // The boolean is mapped to 0 or -1 so that statusCallBack's status equals the answer.
            // Speakerphone on gives {status: true}, and off gives {status: false}, the same shape
            // a failed call would have.
            statusCallBack(moduleContext, enabled ? 0 : -1);
        }
    }

    /**
     * 设置扬声器音量。
     */
    public void jsmethod_setSpeakerphoneVolume(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // The volume goes to the engine as read, with no clamping here.
            int volume = moduleContext.optInt("volume");
            int code = mRtcEngine.setSpeakerphoneVolume(volume);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 设置美颜效果选项
     * 美化选项。当 enable 为 true 时，该参数为必填项，
     * 可以通过 BeautyOptions 中的选项调节美白，磨皮等的效果。当 enable 为 false 时,，SDK 会忽略该参数
     */
    public void jsmethod_setBeautyEffectOptions(UZModuleContext moduleContext) {
        // All arguments are read before the engine check. In every case the engine's return value
        // is ignored and no reply is sent.
        boolean enable = moduleContext.optBoolean("enable");
        String contrastLevel = moduleContext.optString("contrastLevel");
        // Each level defaults to 0.5 and is narrowed to float for BeautyOptions. Out-of-range
        // values are not corrected here.
        double lighteningLevel = moduleContext.optDouble("lightening", 0.5);
        double smoothnessLevel = moduleContext.optDouble("smoothness", 0.5);
        double rednessLevel = moduleContext.optDouble("redness", 0.5);
        int contrast;
        // Only the exact strings "low" and "high" are recognised. An absent value, or any other
        // value such as "High" with a capital, gives the middle level 1.
        if ("low".equals(contrastLevel)) {
            contrast = 0;
        } else if ("high".equals(contrastLevel)) {
            contrast = 2;
        } else {
            contrast = 1;
        }
        if (mRtcEngine != null) {
            mRtcEngine.setBeautyEffectOptions(enable, new BeautyOptions(contrast, (float) lighteningLevel, (float) smoothnessLevel, (float) rednessLevel));
        }
    }


    /**
     * 开始录音。
     *
     * @param moduleContext ：
     *                      filePath（必选项）：录音文件保存的绝对路径
     */
    public void jsmethod_startAudioRecording(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String filePath = moduleContext.optString("filePath");
            // makeRealPath comes from UZModule and turns the page's path into a file-system path.
            // A null path reaches the engine unconverted.
            if (filePath != null) {
                filePath = makeRealPath(filePath);
            }
            // The second argument is fixed at 2, so the page cannot choose it.
            int code = mRtcEngine.startAudioRecording(filePath, 2);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 停止录音。调用 startAudioRecording 开始录音后，可以调用该方法。
     */
    public void jsmethod_stopAudioRecording(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.stopAudioRecording();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 获取通话 ID
     */
    public void jsmethod_getCallId(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // callIdCallBack treats a null or empty id as a failure.
            String callId = mRtcEngine.getCallId();
            callIdCallBack(moduleContext, callId);
        }
    }

    /**
     * 用户可以根据通话质量，给该次通话打分。
     */
    public void jsmethod_rate(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String callId = moduleContext.optString("callId");
            String description = moduleContext.optString("description");
            int rating = moduleContext.optInt("rating");
            // Clamped into 1..10 before rating. For example, 0 or -3 becomes 1 and 15 becomes 10,
            // so the engine never sees a value outside that range.
            if (rating < 1) {
                rating = 1;
            }
            if (rating > 10) {
                rating = 10;
            }
            int code = mRtcEngine.rate(callId, rating, description);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 提交通话投诉。
     */
    public void jsmethod_complain(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String callId = moduleContext.optString("callId");
            String description = moduleContext.optString("description");
            int code = mRtcEngine.complain(callId, description);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法设置是否监听耳机的插入或拔出。
     * <p>
     * 设置 monitor 为 true，表示开始监听
     */
    public void jsmethod_monitorHeadsetEvent(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean monitor = moduleContext.optBoolean("monitor", true);
            // The engine's result is not read and no reply is sent. The Bluetooth variant below
            // behaves the same way.
            mRtcEngine.monitorHeadsetEvent(monitor);
        }
    }

    /**
     * 该方法设置是否监听蓝牙状态改变。
     * <p>
     * 设置 monitor 为 true，表示开始监听
     */
    public void jsmethod_monitorBluetoothHeadsetEvent(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean monitor = moduleContext.optBoolean("monitor", true);
            mRtcEngine.monitorBluetoothHeadsetEvent(monitor);
        }
    }

    /**
     * 设置传输加密的密钥。
     */
    public void jsmethod_setEncryptionSecret(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String secret = moduleContext.optString("secret");
            // The secret is passed as read and only the sign of the code comes back, so the reply
            // never carries the secret.
            int code = mRtcEngine.setEncryptionSecret(secret);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 设置传输加密的密钥加密模式。
     */
    public void jsmethod_setEncryptionMode(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // Any other string is passed to the engine unchecked. A name the engine rejects shows
            // up only as status false.
            String encryptionMode = moduleContext.optString("encryptionMode", "aes-128-xts");
            //aes-128-xts（默认）AES-128， XTS 模式。
            //aes-256-xts	AES-256， XTS 模式。
            //aes-128-ecb	AES-128， ECB 模式。
            int code = mRtcEngine.setEncryptionMode(encryptionMode);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 开始录制服务。
     */
    public void jsmethod_startRecordingService(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String recordingKey = moduleContext.optString("recordingKey");
            // The same recordingKey field is read by both start and stop, and it is passed as
            // read.
            int code = mRtcEngine.startRecordingService(recordingKey);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 结束录制服务。
     */
    public void jsmethod_stopRecordingService(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String recordingKey = moduleContext.optString("recordingKey");
            int code = mRtcEngine.stopRecordingService(recordingKey);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法用于开启本地音乐混音，并指定录音文件以及和麦克风音频混音后的播放属性。
     */
    public void jsmethod_startAudioMixing(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String filePath = moduleContext.optString("filePath");
            if (filePath != null) {
                // Converted the same way as the recording path, so the page can use its own path
                // form.
                filePath = makeRealPath(filePath);
            }
            boolean loopback = moduleContext.optBoolean("loopback", true);
            boolean replace = moduleContext.optBoolean("replace", true);
            // loopback and replace default to true and cycle defaults to 0. All four values go to
            // the engine without validation.
            int cycle = moduleContext.optInt("cycle", 0);
            int code = mRtcEngine.startAudioMixing(filePath, loopback, replace, cycle);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 停止本地音乐混音。
     */
    public void jsmethod_stopAudioMixing(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.stopAudioMixing();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 只要SDK有警告消息就能触发该方法。
     */
    public void jsmethod_warningListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            // enable false stores null in place of the context. Each call replaces the previous
            // registration for this event, so only the most recent context is kept, and no reply
            // is sent from here. Every listener method below follows this pattern, each with its
            // own setter.
            mEventListener.setWarningCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 发生错误时，会触发该方法。
     */
    public void jsmethod_errorListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setErrCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 监听通话质量。
     */
    public void jsmethod_audioQualityListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            // Same pattern as the warning listener. A second call with enable true simply moves
            // events to the newer context.
            mEventListener.setAudioQualityCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 指示哪个用户当前正在讲话的方法
     */
    public void jsmethod_audioVolumeListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setAudioVolumeCallBack(enable ? moduleContext : null);

        }
    }

    /**
     * 用户加入频道回调。
     */
    public void jsmethod_userJoinedListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {

            boolean enable = moduleContext.optBoolean("enable", true);
            // Same store-or-clear pattern. It works only once init has created the engine, even
            // though it touches only the listener.
            mEventListener.setUserJoinedCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 重新加入频道回调。
     */
    public void jsmethod_rejoinChannelListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setUserReJoinedCallBack(enable ? moduleContext : null);

        }
    }

    /**
     * 远端用户（通信场景）/主播（直播场景）退出当前频道回调。
     */
    public void jsmethod_userOfflineListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setUserOfflineCallBack(enable ? moduleContext : null);

        }
    }

    /**
     * 远端用户开启或关闭本地音频时收到本回调.
     */
    public void jsmethod_userMuteAudioListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setUserMuteAudioCallBack(enable ? moduleContext : null);
        }
    }


    /**
     * 报告当前通话的媒体统计信息的回调。
     */
    public void jsmethod_rtcStatsListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setRtcStatsCallBack(enable ? moduleContext : null);

        }
    }

    /**
     * 最后一英里的网络探测结果回调。
     */
    public void jsmethod_lastmileQualityListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            // Only the listener context is set here. The last-mile test itself was already enabled
            // by initRtcEngine when the engine was created.
            mEventListener.setLastmileQualityCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 监听和服务器的连接中断
     */
    public void jsmethod_connectionInterruptedListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setConnectionInterruptedCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 监听和服务器的连接丢失
     */
    public void jsmethod_connectionLostListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setConnectionLostCallBack(enable ? moduleContext : null);
        }
    }

    /**
     * 在通话过程中，报告网络质量的回调。
     */
    public void jsmethod_networkQualityListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setNetworkQualityCallBack(enable ? moduleContext : null);
        }
    }

    //                 日志

    /**
     * 设置SDK 输出log文件路径
     */
    public void jsmethod_setLogFile(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            String filePath = moduleContext.optString("filePath");
            if (filePath != null) {
                // Same path conversion as startAudioRecording. A null path is passed on
                // unconverted.
                filePath = makeRealPath(filePath);
            }
            int code = mRtcEngine.setLogFile(filePath);
            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 启用音频模块。
     */
    public void jsmethod_enableAudio(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // The reply reflects only whether the engine call returned a non-negative code.
            int code = mRtcEngine.enableAudio();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法设置禁用音频模块。
     */
    public void jsmethod_disableAudio(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.disableAudio();
            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 创建一个local\remote  view
     * uid（可选项，默认 0）
     * rect(可选项)
     * 类型 :	 Object
     * 描述 ：	 设置 view 的 frame
     * x（可选项）
     * 类型 :	Number
     * 描述 ：	设置 view 的 x 值
     * y（可选项）
     * 类型 :	Number
     * 描述 ：	设置 view 的 y 值
     * w（可选项）
     * 类型 :	Number
     * 描述 ：	设置 view 的 width
     * h:（可选项）
     * 类型 :	Number
     * 描述 ：	设置 view 的 height
     * fixedOn（可选项）
     * 类型 :	String
     * 描述 ：	将视频画面以悬浮窗的形式添加到指定的 frame 容器。
     * fixed（可选项）
     * 类型 :		Boolean
     * 描述 ：	该视频窗口是否随页面滚动。
     * true：（默认值）随页面滚动
     * false：不随页面滚动
     */

    public void jsmethod_initVideoRect(UZModuleContext moduleContext) {
        // Screen size passed through pixToDip, the same conversion convertToDp applies.
        int screenWidth = getScreenWidth((Activity) context());
        int screenHeight = getScreenHeight((Activity) context());
        int x;
        int y;
        int w;
        int h;
        // uid defaults to 0. It keys the view in mSurfaceViews and is the value setupLocalVideo
        // and setupRemoteVideo look up later.
        final int uid = moduleContext.optInt("uid", 0);

        JSONObject rect = moduleContext.optJSONObject("rect");
        // With a rect, a missing x or y becomes 0 and a missing w or h becomes the screen size in
        // the same converted units. For example, on a screen measured as 360 by 640, rect {w: 200}
        // gives x 0, y 0, w 200, h 640.
        if (rect != null) {
            x = rect.optInt("x");
            y = rect.optInt("y");
            w = rect.optInt("w", screenWidth);
            h = rect.optInt("h", screenHeight);
        } else {
            x = 0;
            y = 0;
            w = screenWidth;
            h = screenHeight;
        }
        // fixed defaults to true. fixedOn and fixed are handed unchanged to the UZModule insert.
        boolean fixed = moduleContext.optBoolean("fixed", true);
        String fixedOn = moduleContext.optString("fixedOn");
        // Created by the engine's static factory with no check on mRtcEngine, so a view can be
        // placed before init has created an engine.
        final SurfaceView surfaceView = RtcEngine.CreateRendererView(context());
        // Stored as the view's tag and read back in the touch handler, so each tap reports the uid
        // this view was created with.
        surfaceView.setTag(uid);
        Log.i("debug", "====>" + surfaceView.hashCode());
        // The view must be clickable for the touch handler below to receive the whole gesture.
        surfaceView.setClickable(true);
        // mVideoClickCallBack is read at tap time, so a click listener added after the view exists
        // still applies. One context serves every view.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up action reports, so one tap sends one callback. Returning true
                // for every event consumes the whole gesture on this view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mVideoClickCallBack != null) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("uid", surfaceView.getTag());
                            // Any JSON failure is only printed, and that tap is then not reported.
                            mVideoClickCallBack.success(ret, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                return true;
            }
        });
        // One view per uid: a new one replaces the last one's entry and takes it off the window.
        // bringToFront, resetVideoRect, closePreview and both setup methods look views up here.
        SurfaceView replaced = mSurfaceViews.put(uid, surfaceView);
        if (replaced != null) {
            removeViewFromCurWindow(replaced);
        }
        // The rectangle becomes RelativeLayout params whose top-left margins place the view. They
        // go to the four-argument insert together with fixedOn and fixed.
        insertViewToCurWindow(surfaceView, layoutParams(x, y, w, h), fixedOn, fixed);
    }

    /**
     * 将一个指定的view设置在最前层
     * uid:
     */
    public void jsmethod_bringToFront(UZModuleContext moduleContext) {
        // An unknown uid does nothing, and no reply is sent in any case. The view is raised by
        // taking it off the window, changing its z-order and inserting it again.
        int uid = moduleContext.optInt("uid");
        SurfaceView sv = mSurfaceViews.get(uid);
        if (sv != null) {
            removeViewFromCurWindow(sv);
            RelativeLayout.LayoutParams params = null;
            ViewGroup.LayoutParams lp = sv.getLayoutParams();
            if (lp instanceof AbsoluteLayout.LayoutParams) {
                // Current sizes and offsets go through convertToDp, the conversion getScreenWidth
                // uses for the defaults that initVideoRect inserts.
                params = new RelativeLayout.LayoutParams(convertToDp(lp.width), convertToDp(lp.height));
                AbsoluteLayout.LayoutParams la = (AbsoluteLayout.LayoutParams) lp;
                params.leftMargin = convertToDp(la.x);
                params.topMargin = convertToDp(la.y);
            }
            // RelativeLayout and FrameLayout params are both MarginLayoutParams, so views inserted
            // by initVideoRect take this branch. AbsoluteLayout params are not margin params, so
            // at most one of the two branches builds params.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                params = new RelativeLayout.LayoutParams(convertToDp(lp.width), convertToDp(lp.height));
                ViewGroup.MarginLayoutParams lm = (ViewGroup.MarginLayoutParams) lp;
                params.leftMargin = convertToDp(lm.leftMargin);
                params.topMargin = convertToDp(lm.topMargin);
            }

            // Set between removal and reinsertion, so both flags are already in place when the
            // surface is attached to the window again.
            sv.setZOrderOnTop(true);
            sv.setZOrderMediaOverlay(true);

            // Reinserted through the two-argument insert, so the fixedOn and fixed values given to
            // initVideoRect are not passed again.
            insertViewToCurWindow(sv, params);

        }
    }

    /**
     * Used by bringToFront and resetVideoRect to turn current layout values back into the units used at insertion.
     */
    public int convertToDp(int px) {
        return UZCoreUtil.pixToDip(px);
    }

    /**
     * 给视频 view 绑定点击事件.
     * 回调返回view的tag值，也就是uid
     */

    public void jsmethod_addVideoClickListener(UZModuleContext moduleContext) {
        // Replaces any earlier click context. Nothing is sent now, and replies arrive only on
        // later taps of any video view.
        mVideoClickCallBack = moduleContext;


    }

    /**
     * 关闭并移除指定 uid 的视频 view
     */
    public void jsmethod_closePreview(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // Runs only while an engine exists, though only views are touched. An unknown uid is
            // ignored without a reply.
            int uid = moduleContext.optInt("uid");
            if (mSurfaceViews != null) {
                SurfaceView sv = mSurfaceViews.get(uid);
                if (sv != null) {
                    // The entry is removed before the view leaves the window, so a later lookup of
                    // this uid finds nothing.
                    mSurfaceViews.remove(uid);
                    removeViewFromCurWindow(sv);
                }
            }
        }
    }


    /**
     * Moves or resizes an existing view in place, with no engine check. The current params are
     * read back through convertToDp, any rect field present overrides its value, and the result
     * goes back to pixels through dipToPix. For example, rect {x: 10} moves the view to x 10 and
     * keeps its y, width and height. Without a rect, the current values are simply written back.
     */
    public void jsmethod_resetVideoRect(UZModuleContext moduleContext) {
        int uid = moduleContext.optInt("uid");
        if (mSurfaceViews != null) {
            SurfaceView sv = mSurfaceViews.get(uid);
            if (sv != null) {
                JSONObject rect = moduleContext.optJSONObject("rect");
                // FrameLayout params are tested first because they are also MarginLayoutParams and
                // would otherwise fall into the next branch.
                if (sv.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sv.getLayoutParams();
                    int x = convertToDp(lp.leftMargin);
                    int y = convertToDp(lp.topMargin);
                    int w = convertToDp(lp.width);
                    int h = convertToDp(lp.height);
                    if (rect != null) {
                        x = rect.optInt("x", x);
                        y = rect.optInt("y", y);
                        w = rect.optInt("w", w);
                        h = rect.optInt("h", h);
                    }
                    //参数的类型就是dp.需要转px
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UZUtility.dipToPix(w), UZUtility.dipToPix(h));
                    params.setMargins(UZUtility.dipToPix(x), UZUtility.dipToPix(y), 0, 0);
                    sv.setLayoutParams(params);
                } else if (sv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sv.getLayoutParams();
                    int x = convertToDp(lp.leftMargin);
                    int y = convertToDp(lp.topMargin);
                    int w = convertToDp(lp.width);
                    int h = convertToDp(lp.height);
                    if (rect != null) {
                        x = rect.optInt("x", x);
                        y = rect.optInt("y", y);
                        w = rect.optInt("w", w);
                        h = rect.optInt("h", h);
                    }
                    //参数的类型就是dp.需要转px
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UZUtility.dipToPix(w), UZUtility.dipToPix(h));
                    params.setMargins(UZUtility.dipToPix(x), UZUtility.dipToPix(y), 0, 0);
                    // The view keeps whatever parent it has. Only its params object is replaced,
                    // with the margins converted back to pixels.
                    sv.setLayoutParams(params);
                } else {
                    AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) sv.getLayoutParams();
                    int x = convertToDp(lp.x);
                    int y = convertToDp(lp.y);
                    int w = convertToDp(lp.width);
                    int h = convertToDp(lp.height);
                    if (rect != null) {
                        x = rect.optInt("x", x);
                        y = rect.optInt("y", y);
                        w = rect.optInt("w", w);
                        h = rect.optInt("h", h);
                    }
                    //参数的类型就是dp.需要转px
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(UZUtility.dipToPix(w), UZUtility.dipToPix(h), UZUtility.dipToPix(x), UZUtility.dipToPix(y));
                    // The old params' size is updated as well before the new AbsoluteLayout
                    // params, which carry both position and size, replace them.
                    sv.getLayoutParams().width = UZUtility.dipToPix(w);
                    sv.getLayoutParams().height = UZUtility.dipToPix(h);
                    sv.setLayoutParams(params);
                }
            }
        }
    }


    private RelativeLayout.LayoutParams layoutParams(int x, int y, int w, int h) {
        // Values are used as given, with no unit conversion. The left and top margins place the
        // view, and the right and bottom margins are 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.setMargins(x, y, 0, 0);
        return params;
    }

    /**
     * 使用video模块
     */
    public void jsmethod_enableVideo(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.enableVideo();

            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 该方法设置禁用视频模块
     */
    public void jsmethod_disableVideo(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.disableVideo();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 该方法设置允许本地预览
     */

    public void jsmethod_startPreview(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.startPreview();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 停止本地视频预览
     */
    public void jsmethod_stopPreview(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.stopPreview();
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * 设置分辨率
     * profile: 视频像素，默认 120P
     * swapWidthAndHeight: 是否交换宽和高
     */
    public void jsmethod_setVideoProfile(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // profile() maps the name. An unknown name returns 0, the same as the default "120P".
            String profile = moduleContext.optString("profile", "120P");
            boolean swapWidthAndHeight = moduleContext.optBoolean("swapWidthAndHeight", false);
            int code = mRtcEngine.setVideoProfile(profile(profile), swapWidthAndHeight);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * Initializes the local video view.
     * 初始化本地视频显示信息。
     * uid（必选项）
     * 类型 ：		Number
     * 描述：		用户id，本地是0，
     * renderMode（可选项）
     * 类型 ：		String
     * 描述：		设置view的显示模式
     * RENDER_MODE_HIDDEN：1, 如果视频尺寸与显示视窗尺寸不一致，则视频流会按照显示视窗的比例进行周边裁剪或图像拉伸后填满视窗。
     * RENDER_MODE_FIT: 2, 如果视频尺寸与显示视窗尺寸不一致，在保持长宽比的前提下，将视频进行缩放后填满视窗。
     * RENDER_MODE_ADAPTIVE: 3（默认值）, 如果视频尺寸与显示视窗尺寸不一致，且视频尺寸小于显示视窗尺寸，则不做缩放处理。
     * 如果视频尺寸与显示视窗尺寸不一致，且视频尺寸大于显示视窗尺寸，在保持长宽比的前提下，将视频进行缩放后填满视窗
     */
    public void jsmethod_setupLocalVideo(UZModuleContext moduleContext) {
        int uid = moduleContext.optInt("uid");
        if (mRtcEngine != null) {
            // Requires a view already created by initVideoRect for this uid. Without one, the
            // engine is not called and no reply is sent.
            if (mSurfaceViews.get(uid) != null) {
                String renderModeString = moduleContext.optString("renderMode", "RENDER_MODE_ADAPTIVE");
                int renderMode = 3;
                // Mode names are matched exactly. Anything other than HIDDEN or FIT, including
                // misspellings, keeps the value 3.
                if (renderModeString.equals("RENDER_MODE_HIDDEN")) {
                    renderMode = 1;
                } else if (renderModeString.equals("RENDER_MODE_FIT")) {
                    renderMode = 2;
                }
                // The same uid both selects the view and goes into the VideoCanvas.
                int code = mRtcEngine.setupLocalVideo(new VideoCanvas(mSurfaceViews.get(uid), renderMode, uid));
                statusCallBack(moduleContext, code);
            }
        }
    }

    /**
     * 销毁RTC Engine
     */
    public void jsmethod_destroy(UZModuleContext moduleContext) {
        // Runs with no engine check. Every tracked view leaves the window and the map is emptied
        // before the static destroy, and no reply is sent.
        for (Map.Entry<Integer, SurfaceView> entry : mSurfaceViews.entrySet()) {
            removeViewFromCurWindow(entry.getValue());
        }
        mSurfaceViews.clear();
        RtcEngine.destroy();
        // Clearing the field makes later calls see no engine until init runs again. mEventListener
        // and mVideoClickCallBack are kept.
        mRtcEngine = null;
    }

    /**
     * 关联一个远端用户
     */
    public void jsmethod_setupRemoteVideo(UZModuleContext moduleContext) {
        int uid = moduleContext.optInt("uid");
        if (mRtcEngine != null) {
            // Uses the same lookup and render-mode mapping as setupLocalVideo. Here the uid names
            // the remote user whose view initVideoRect created, and a missing view means no reply.
            if (mSurfaceViews.get(uid) != null) {
                String renderModeString = moduleContext.optString("renderMode", "RENDER_MODE_ADAPTIVE");
                int renderMode = 3;
                if (renderModeString.equals("RENDER_MODE_HIDDEN")) {
                    renderMode = 1;
                } else if (renderModeString.equals("RENDER_MODE_FIT")) {
                    renderMode = 2;
                }
                int code = mRtcEngine.setupRemoteVideo(new VideoCanvas(mSurfaceViews.get(uid), renderMode, uid));
                statusCallBack(moduleContext, code);
            }
        }
    }


    public void jsmethod_switchCamera(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int code = mRtcEngine.switchCamera();
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_enableLocalVideo(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // enabled defaults to true, so a call without arguments turns local video on. The mute
            // methods below instead default muted to true.
            boolean enabled = moduleContext.optBoolean("enabled", true);
            int code = mRtcEngine.enableLocalVideo(enabled);
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_muteLocalVideoStream(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean muted = moduleContext.optBoolean("muted", true);
            int code = mRtcEngine.muteLocalVideoStream(muted);
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_muteAllRemoteVideoStreams(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean muted = moduleContext.optBoolean("muted", true);
            int code = mRtcEngine.muteAllRemoteVideoStreams(muted);
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_muteRemoteVideoStream(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean muted = moduleContext.optBoolean("muted", true);
            // uid selects one remote user, and muted defaults to true as in the other mute calls.
            int uid = moduleContext.optInt("uid");
            int code = mRtcEngine.muteRemoteVideoStream(uid, muted);
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_firstLocalVideoFrameListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            // Same store-or-clear listener pattern. The video-event listeners below also work only
            // after init has created the engine.
            mEventListener.setFirstLocalVideoFrameCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_firstRemoteVideoFrameListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setFirstRemoteVideoFrameCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_userMuteVideoListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setUserMuteVideoCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_firstRemoteVideoDecodedListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setFirstRemoteVideoDecodedCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_userEnableVideoListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setUserEnableVideoCallBack(enable ? moduleContext : null);
        }
    }


    public void jsmethod_localVideoStatListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setLocalVideoStatCallBack(enable ? moduleContext : null);
        }
    }


    public void jsmethod_remoteVideoStatListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setRemoteVideoStatCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_cameraReadyListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setCameraReadyCallBack(enable ? moduleContext : null);
        }
    }


    public void jsmethod_videoStoppedListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setVideoStoppedCallBack(enable ? moduleContext : null);
        }
    }


    public void jsmethod_streamMessageListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setStreamMessageCallBack(enable ? moduleContext : null);
        }
    }

    public void jsmethod_streamMessageErrorListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setStreamMessageErrorCallBack(enable ? moduleContext : null);
        }
    }


    public void jsmethod_audioMixingFinishedListener(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            boolean enable = moduleContext.optBoolean("enable", true);
            mEventListener.setAudioMixingFinishedCallBack(enable ? moduleContext : null);
        }
    }


    /**
     * role（可选项，默认 2）
     * CLIENT_ROLE_BROADCASTER：1;  主播
     * CLIENT_ROLE_AUDIENCE：2 , 观众
     *
     */
    public void jsmethod_setClientRoleOrAndroid(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // role is passed as read, defaulting to 2. No check here limits it to 1 or 2.
            int role = moduleContext.optInt("role", 2);
            int code = mRtcEngine.setClientRole(role);
            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 设置远端视频流类型
     * uid, 远端用户id
     * type, high medium
     */
    public void jsmethod_setRemoteVideoStream(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int uid = moduleContext.optInt("uid");
            String type = moduleContext.optString("type", "medium");
            // Only the exact string "high" gives 1. The default "medium" and any other value give
            // 0.
            int code = mRtcEngine.setRemoteVideoStreamType(uid, type.equals("high") ? 1 : 0);
            statusCallBack(moduleContext, code);
        }
    }


    /**
     * 兼容Web SDK
     */
    public void jsmethod_enableWebSdkInteroperability(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            // Always passes true, so this method cannot turn interoperability off.
            int code = mRtcEngine.enableWebSdkInteroperability(true);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * interval（毫秒，默认 200，不大于 0 时关闭）、smooth（默认 3）
     */
    public void jsmethod_enableAudioVolumeIndication(UZModuleContext moduleContext) {
        if (mRtcEngine != null) {
            int interval = moduleContext.optInt("interval", 200);
            int smooth = moduleContext.optInt("smooth", 3);
            // Both values reach the engine as read. The Javadoc's rule for an interval of 0 or
            // less is the engine's behaviour, not a check made here.
            int code = mRtcEngine.enableAudioVolumeIndication(interval, smooth);
            statusCallBack(moduleContext, code);
        }
    }

    /**
     * profile（默认 default）:
     * default: 0, speechStandard: 1, musicStandard: 2, MusicStandardStereo: 3,
     * MusicHighQuality: 4, MusicHighQualityStereo: 5, 其他: 0
     * scenario（默认 default）:
     * default: 0, chatRoom: 1, Education: 2, GameStreaming: 3, ShowRoom: 4, 其他: 0
     */
    public void jsmethod_setAudioProfile(UZModuleContext moduleContext) {
        String profile = moduleContext.optString("profile", "default");
        String scenario = moduleContext.optString("scenario", "default");
        int profileInt;
        // Names are matched case-sensitively and mix casings. "musicStandard" maps to 2, but
        // "MusicStandard" falls back to 0.
        if (profile.equals("default")) {
            profileInt = 0;
        } else if (profile.equals("speechStandard")) {
            profileInt = 1;
        } else if (profile.equals("musicStandard")) {
            profileInt = 2;
        } else if (profile.equals("MusicStandardStereo")) {
            profileInt = 3;
        } else if (profile.equals("MusicHighQuality")) {
            profileInt = 4;
        } else if (profile.equals("MusicHighQualityStereo")) {
            profileInt = 5;
        } else {
            profileInt = 0;
        }

        int scenarioInt;
        // Matched the same way, so "chatRoom" gives 1 while "ChatRoom" gives 0.
        if (scenario.equals("default")) {
            scenarioInt = 0;
        } else if (scenario.equals("chatRoom")) {
            scenarioInt = 1;
        } else if (scenario.equals("Education")) {
            scenarioInt = 2;
        } else if (scenario.equals("GameStreaming")) {
            scenarioInt = 3;
        } else if (scenario.equals("ShowRoom")) {
            scenarioInt = 4;
        } else {
            scenarioInt = 0;
        }
        // Both mappings run before the engine check. The reply carries the raw engine code rather
        // than a status flag, so the page receives negative codes itself.
        if (mRtcEngine != null) {
            int code = mRtcEngine.setAudioProfile(profileInt, scenarioInt);
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
    }


    public void jsmethod_setLocalVoicePitch(UZModuleContext moduleContext) {
        // pitch defaults to 1.0 and is passed as read, with the same raw-code reply as
        // setAudioProfile.
        double pitch = moduleContext.optDouble("pitch", 1.0);
        if (mRtcEngine != null) {
            int code = mRtcEngine.setLocalVoicePitch(pitch);
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
    }


    public void jsmethod_setLocalVoiceEqualization(UZModuleContext moduleContext) {
        int bandFrequency = moduleContext.optInt("bandFrequency");
        int bandGain = moduleContext.optInt("bandGain");
        if (mRtcEngine != null) {
            // Neither voice-effect method replies. The engine's return value is discarded here and
            // in setLocalVoiceReverb.
            mRtcEngine.setLocalVoiceEqualization(bandFrequency, bandGain);
        }
    }


    public void jsmethod_setLocalVoiceReverb(UZModuleContext moduleContext) {
        int reverbKey = moduleContext.optInt("reverbKey");
        int value = moduleContext.optInt("value");
        if (mRtcEngine != null) {
            mRtcEngine.setLocalVoiceReverb(reverbKey, value);
        }
    }

    public void jsmethod_setDefaultAudioRouteToSpeakerphone(UZModuleContext moduleContext) {
        boolean defaultToSpeaker = moduleContext.optBoolean("defaultToSpeaker");
        if (mRtcEngine != null) {
            // The method name the engine exposes spells "Routeto" in lower case, unlike the
            // jsmethod name.
            int code = mRtcEngine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
            statusCallBack(moduleContext, code);
        }
    }

    public void jsmethod_enableInEarMonitoring(UZModuleContext moduleContext) {
        boolean enabled = moduleContext.optBoolean("enabled");
        if (mRtcEngine != null) {
            int code = mRtcEngine.enableInEarMonitoring(enabled);
            statusCallBack(moduleContext, code);
        }
    }


    public void jsmethod_setInEarMonitoringVolume(UZModuleContext moduleContext) {
        // Read as a double and truncated toward zero. For example, 55.9 becomes 55, and an absent
        // volume gives 100.
        int volume = (int) moduleContext.optDouble("volume", 100.0);
        if (mRtcEngine != null) {
            int code = mRtcEngine.setInEarMonitoringVolume(volume);
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(ret, false);
        }
    }


    /**
     * Exact match against the names below. Null or an unknown name returns 0, which is also the
     * value for "120P". For example, "480P_8" returns 47 and "720p" in lower case returns 0.
     */
    private int profile(String profile) {
        if (profile != null) {
            if (profile.equals("120P")) {
                return 0;
            } else if (profile.equals("120P_3")) {
                return 2;
            } else if (profile.equals("180P")) {
                return 10;
            } else if (profile.equals("180P_3")) {
                return 12;
            } else if (profile.equals("240P")) {
                return 20;
            } else if (profile.equals("240P_3")) {
                return 22;
            } else if (profile.equals("240P_4")) {
                return 23;
            } else if (profile.equals("360P")) {
                return 30;
            } else if (profile.equals("360P_3")) {
                return 32;
            } else if (profile.equals("360P_4")) {
                return 33;
            } else if (profile.equals("360P_6")) {
                return 35;
            } else if (profile.equals("360P_7")) {
                return 36;
            } else if (profile.equals("360P_8")) {
                return 37;
            } else if (profile.equals("480P")) {
                return 40;
            } else if (profile.equals("480P_3")) {
                return 42;
            } else if (profile.equals("480P_4")) {
                return 43;
            } else if (profile.equals("480P_6")) {
                return 45;
            } else if (profile.equals("480P_8")) {
                return 47;
            } else if (profile.equals("480P_9")) {
                return 48;
            } else if (profile.equals("720P")) {
                return 50;
            } else if (profile.equals("720P_3")) {
                return 52;
            } else if (profile.equals("720P_5")) {
                return 54;
            } else if (profile.equals("720P_6")) {
                return 55;
            }
        }

        return 0;
    }

    /**
     * Measured in pixels from the default display, then converted with pixToDip, the same
     * conversion convertToDp applies.
     */
    private int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return UZCoreUtil.pixToDip(displayMetrics.widthPixels);
    }

    /**
     * Same measurement as getScreenWidth, taken for the height.
     */
    private int getScreenHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return UZCoreUtil.pixToDip(displayMetrics.heightPixels);
    }


    /**
     * callbacks
     */

    private void callIdCallBack(UZModuleContext moduleContext, String callId) {
        JSONObject ret = new JSONObject();
        try {
            // A null or empty id gives {status: false} with no callId key. Any other id gives
            // {status: true, callId: id}.
            if (TextUtils.isEmpty(callId)) {
                ret.put("status", false);
            } else {
                ret.put("status", true);
                ret.put("callId", callId);
            }
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void statusCallBack(UZModuleContext moduleContext, int code) {
        JSONObject ret = new JSONObject();
        boolean status;
        // Zero and positive codes both count as success, and only a negative code gives status
        // false. The code itself is not sent, so 0 gives {status: true} and -2 gives {status:
        // false}.
        if (code < 0) {
            status = false;
        } else {
            status = true;
        }
        try {
            ret.put("status", status);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void getParaCallBack(UZModuleContext moduleContext, String result) {
        JSONObject ret = new JSONObject();
        boolean status;
        // A null result gives status false. org.json's put with a null value removes the key, so
        // that reply carries no result field.
        if (result == null) {
            status = false;
        } else {
            status = true;
        }
        try {
            ret.put("status", status);
            ret.put("result", result);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
