/*
 * Forwards events from the Agora RTC engine to script-side callbacks. Each overridden engine
 * method checks whether a UZModuleContext has been registered for its event. If one has, a helper
 * packs the event arguments into a JSONObject and passes it to that context's success method, or
 * to error for a failed join. Contexts live in one field per event and are filled in by the
 * matching setter, so an event that fires before its setter runs is dropped. If building a payload
 * throws JSONException, the stack trace is printed and the context is not called.
 */
package com.example.agoralive;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import io.agora.rtc.IRtcEngineEventHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state besides the registered contexts; the engine drives every call into it through the
 * on* overrides.
 */
public class EventListener extends IRtcEngineEventHandler {

    /**
     * Holds one context per engine event. Each field starts null, and each has a setter further
     * down. Every on* override tests its own field before doing any work, so a null field means
     * the event is ignored. Setting a field back to null stops forwarding for that event.
     */
    private UZModuleContext mJoinCallBack;
    private UZModuleContext mLeaveCallBack;
    private UZModuleContext mWarningCallBack;
    private UZModuleContext mErrCallBack;
    private UZModuleContext mAudioQualityCallBack;
    private UZModuleContext mAudioVolumeCallBack;
    private UZModuleContext mUserJoinedCallBack;
    /**
     * Filled by onRejoinChannelSuccess, the local client's rejoin, not by other users joining,
     * which go to mUserJoinedCallBack.
     */
    private UZModuleContext mUserReJoinedCallBack;
    private UZModuleContext mUserOfflineCallBack;
    private UZModuleContext mUserMuteAudioCallBack;
    private UZModuleContext mRtcStatsCallBack;
    private UZModuleContext mLastmileQualityCallBack;
    /**
     * This and mConnectionLostCallBack, mAudioMixingFinishedCallBack, mCameraReadyCallBack and
     * mVideoStoppedCallBack all receive the same {status:true} payload from statusCallBack. Script
     * code tells those events apart only by which context it registered.
     */
    private UZModuleContext mConnectionInterruptedCallBack;
    private UZModuleContext mConnectionLostCallBack;
    private UZModuleContext mNetworkQualityCallBack;
    private UZModuleContext mAudioMixingFinishedCallBack;
    private UZModuleContext mCameraReadyCallBack;
    private UZModuleContext mFirstLocalVideoFrameCallBack;
    /**
     * This field and mFirstRemoteVideoFrameCallBack are both served by firstRemoteVideoCallBack,
     * which takes the target context as a parameter.
     */
    private UZModuleContext mFirstRemoteVideoDecodedCallBack;
    private UZModuleContext mFirstRemoteVideoFrameCallBack;
    private UZModuleContext mLocalVideoStatCallBack;
    private UZModuleContext mRemoteVideoStatCallBack;
    private UZModuleContext mStreamMessageCallBack;
    private UZModuleContext mStreamMessageErrorCallBack;
    private UZModuleContext mUserEnableVideoCallBack;
    private UZModuleContext mUserMuteVideoCallBack;
    private UZModuleContext mVideoStoppedCallBack;

    @Override
    public void onAudioQuality(final int uid, final int quality, final short delay, final short lost) {
        // This null check is what makes the call below safe, because audioQualityCallBack
        // dereferences the field without checking it. Every other override follows the same
        // guard-then-delegate pattern.
        if (mAudioQualityCallBack != null) {
            audioQualityCallBack(uid, quality, delay, lost);
        }
    }

    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        // speakers is passed through unchecked; audioVolumeCallBack turns a null array into an
        // empty list.
        if (mAudioVolumeCallBack != null) {
            audioVolumeCallBack(speakers, totalVolume);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        if (mConnectionInterruptedCallBack != null) {
            // The second argument is always true, so the payload carries no information beyond the
            // fact that the event happened.
            statusCallBack(mConnectionInterruptedCallBack,true);
        }
    }

    @Override
    public void onConnectionLost() {
        if (mConnectionLostCallBack != null) {
            statusCallBack(mConnectionLostCallBack,true);
        }
    }

    @Override
    public void onError(final int err) {
        if (mErrCallBack != null) {
            errCallBack(err);
        }
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        if (mJoinCallBack != null) {
            // Always passes error code 0, which sends joinCallBack down its success branch with
            // channel, uid and elapsed filled in.
            joinCallBack(0,channel, uid, elapsed);
        }
    }

    @Override
    public void onLastmileQuality(final int quality) {
        if (mLastmileQualityCallBack != null) {
            lastmileQualityCallBack(quality);
        }
    }

    @Override
    public void onLeaveChannel(final RtcStats stats) {
        if (mLeaveCallBack != null) {
            // Passing true makes leaveCallBack include the call statistics, so stats must be
            // non-null whenever this context is set.
            leaveCallBack(stats, true);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (mNetworkQualityCallBack != null) {
            networkQualityCallBack(uid,txQuality,rxQuality);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // A rejoin uses its own context, separate from mJoinCallBack, so script code that only
        // registers for join never sees a rejoin.
        if (mUserReJoinedCallBack != null) {
            userReJoinedCallBack(channel, uid, elapsed);
        }
    }

    @Override
    public void onRtcStats(final RtcStats stats) {
        if (mRtcStatsCallBack != null) {
            rtcStatsCallBack(stats);
        }
    }

    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        if (mUserJoinedCallBack != null) {
            userJoinedCallBack(uid, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        if (mUserMuteAudioCallBack != null) {
            userMuteAudioCallBack(uid, muted);
        }
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        if (mUserOfflineCallBack != null) {
            userOfflineCallBack(uid, reason);
        }
    }

    @Override
    public void onWarning(final int warn) {
        if (mWarningCallBack != null) {
            warningCallBack(warn);
        }
    }

    /**
     * Sends the engine's warning code under the key "errCode", the same key errCallBack uses. The
     * payload goes to success with a false second argument.
     */
    public void warningCallBack(final int errCode) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("errCode", errCode);
            mWarningCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the error as a success payload {errCode: n} rather than through the context's error
     * method.
     */
    public void errCallBack(final int errCode) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("errCode", errCode);
            mErrCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reply to a join attempt. status is errCode >= 0. Only errCode 0 takes the success
     * branch, with channel, uid and elapsed. Any other code goes to error with {code: errCode}.
     * For example, errCode -17 gives ret {status:false} and err {code:-17}. The override above
     * always passes 0, so the error branch is only reached through a direct call with a nonzero
     * code.
     */
    public void joinCallBack(final int errCode, final String channel, final int uid, final int elapsed) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            // status is set before branching, so both the success and the error payloads carry it.
            ret.put("status", errCode >= 0);
            if (errCode == 0) {
                ret.put("channel", channel);
                ret.put("uid", uid);
                ret.put("elapsed", elapsed);
                mJoinCallBack.success(ret, true);
            } else {
                err.put("code", errCode);
                // ret holds only status here; the failure code travels separately in err.
                mJoinCallBack.error(ret, err, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * status is hard-coded true because this is only called after a successful rejoin; the other
     * fields mirror joinCallBack's success payload.
     */
    public void userReJoinedCallBack(final String channel, final int uid, final int elapsed) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("channel", channel);
            ret.put("uid", uid);
            ret.put("elapsed", elapsed);
            mUserReJoinedCallBack.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With status false the payload is just {status:false} and stats is never read, so null is
     * acceptable only in that case. With status true, seven RtcStats fields are copied, and stats
     * must be non-null.
     */
    public void leaveCallBack(final RtcStats stats, final boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            if (status) {
                ret.put("totalDuration", stats.totalDuration);
                ret.put("txBytes", stats.txBytes);
                ret.put("rxBytes", stats.rxBytes);
                ret.put("txKBitRate", stats.txKBitRate);
                ret.put("rxKBitRate", stats.rxKBitRate);
                ret.put("cpuTotalUsage", stats.cpuTotalUsage);
                // The JSON key is spelled cpuAPPUsage even though the source field is cpuAppUsage;
                // scripts must use this spelling.
                ret.put("cpuAPPUsage", stats.cpuAppUsage);
            }
            mLeaveCallBack.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * delay and lost arrive as shorts and are stored as ordinary JSON numbers. uid identifies
     * which user the quality sample belongs to.
     */
    public void audioQualityCallBack(final int uid, final int quality, final short delay, final short lost) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid", uid);
            ret.put("quality", quality);
            ret.put("delay", delay);
            ret.put("lost", lost);
            mAudioQualityCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void userJoinedCallBack(final int uid, final int elapsed) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid", uid);
            ret.put("elapsed", elapsed);
            mUserJoinedCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void userOfflineCallBack(final int uid, final int reason) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid", uid);
            ret.put("reason", reason);
            mUserOfflineCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void userMuteAudioCallBack(final int uid, final boolean muted) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid", uid);
            ret.put("muted", muted);
            mUserMuteAudioCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the speaker array into a list of {uid, volume} objects alongside totalVolume. For
     * example, two speakers with volumes 120 and 30 and a total of 150 give {totalVolume:150,
     * speakers:[{uid:a,volume:120},{uid:b,volume:30}]}.
     */
    public void audioVolumeCallBack(final AudioVolumeInfo[] speakers, final int totalVolume) {
        JSONObject ret = new JSONObject();
        JSONArray speakersArr = new JSONArray();
        try {
            // A null speakers array yields an empty "speakers" list instead of a missing key, so
            // scripts can always iterate it.
            if (speakers != null) {
                for (AudioVolumeInfo speaker : speakers) {
                    JSONObject speakerObj = new JSONObject();
                    speakerObj.put("uid", speaker.uid);
                    speakerObj.put("volume", speaker.volume);
                    speakersArr.put(speakerObj);
                }
            }
            ret.put("totalVolume", totalVolume);
            ret.put("speakers", speakersArr);
            mAudioVolumeCallBack.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the same seven fields as leaveCallBack, under the same key names, plus users. stats
     * must be non-null. Unlike the audio-quality and volume helpers, this one passes true as
     * success's second argument.
     */
    public void rtcStatsCallBack(final RtcStats stats) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("totalDuration", stats.totalDuration);
            ret.put("txBytes", stats.txBytes);
            ret.put("rxBytes", stats.rxBytes);
            ret.put("txKBitRate", stats.txKBitRate);
            ret.put("rxKBitRate", stats.rxKBitRate);
            ret.put("cpuTotalUsage", stats.cpuTotalUsage);
            ret.put("cpuAPPUsage", stats.cpuAppUsage);
            ret.put("users", stats.users);
            mRtcStatsCallBack.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single last-mile quality value as {quality: n}.
     */
    public void lastmileQualityCallBack(final int quality) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("quality", quality);
            mLastmileQualityCallBack.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by five events that carry no data of their own. The context is passed in rather than
     * read from a field, so the caller's null check is the only guard.
     */
    private void statusCallBack(final UZModuleContext moduleContext, final boolean status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * txQuality and rxQuality are copied unchanged under the same names, keyed by uid.
     */
    public void networkQualityCallBack(int uid, int txQuality, int rxQuality) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid", uid);
            ret.put("txQuality", txQuality);
            ret.put("rxQuality", rxQuality);
            mNetworkQualityCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter simply overwrites its field, so registering a second context for the same event
     * replaces the first, and later events reach only the newest one.
     */
    public void setJoinCallBack(UZModuleContext mJoinCallBack) {
        this.mJoinCallBack = mJoinCallBack;
    }

    public void setLeaveCallBack(UZModuleContext mLeaveCallBack) {
        this.mLeaveCallBack = mLeaveCallBack;
    }

    public void setWarningCallBack(UZModuleContext mWarningCallBack) {
        this.mWarningCallBack = mWarningCallBack;
    }

    public void setErrCallBack(UZModuleContext mErrCallBack) {
        this.mErrCallBack = mErrCallBack;
    }

    public void setAudioQualityCallBack(UZModuleContext mAudioQualityCallBack) {
        this.mAudioQualityCallBack = mAudioQualityCallBack;
    }

    public void setAudioVolumeCallBack(UZModuleContext mAudioVolumeCallBack) {
        this.mAudioVolumeCallBack = mAudioVolumeCallBack;
    }

    public void setUserJoinedCallBack(UZModuleContext mUserJoinedCallBack) {
        this.mUserJoinedCallBack = mUserJoinedCallBack;
    }

    public void setUserReJoinedCallBack(UZModuleContext mUserReJoinedCallBack) {
        this.mUserReJoinedCallBack = mUserReJoinedCallBack;
    }

    public void setUserOfflineCallBack(UZModuleContext mUserOfflineCallBack) {
        this.mUserOfflineCallBack = mUserOfflineCallBack;
    }

    public void setUserMuteAudioCallBack(UZModuleContext mUserMuteAudioCallBack) {
        this.mUserMuteAudioCallBack = mUserMuteAudioCallBack;
    }

    public void setRtcStatsCallBack(UZModuleContext mRtcStatsCallBack) {
        this.mRtcStatsCallBack = mRtcStatsCallBack;
    }

    public void setLastmileQualityCallBack(UZModuleContext mLastmileQualityCallBack) {
        this.mLastmileQualityCallBack = mLastmileQualityCallBack;
    }

    public void setConnectionInterruptedCallBack(UZModuleContext mConnectionInterruptedCallBack) {
        this.mConnectionInterruptedCallBack = mConnectionInterruptedCallBack;
    }

    public void setConnectionLostCallBack(UZModuleContext mConnectionLostCallBack) {
        this.mConnectionLostCallBack = mConnectionLostCallBack;
    }

    public void setNetworkQualityCallBack(UZModuleContext mNetworkQualityCallBack) {
        this.mNetworkQualityCallBack = mNetworkQualityCallBack;
    }

    @Override
    public void onAudioMixingFinished() {
        // Forwards with no payload beyond {status:true}, through statusCallBack.
        if (mAudioMixingFinishedCallBack!=null){
            statusCallBack(mAudioMixingFinishedCallBack,true);
        }
    }

    @Override
    public void onCameraReady() {
        // Same shape as the connection and mixing events: statusCallBack with status true.
        if (mCameraReadyCallBack!=null){
            statusCallBack(mCameraReadyCallBack,true);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        // Width, height and elapsed are passed straight through to firstLocalVideoFrameCallBack.
        if (mFirstLocalVideoFrameCallBack!=null){
            firstLocalVideoFrameCallBack(width, height, elapsed);
        }
    }

    /**
     * Payload is {width, height, elapsed}; there is no uid because the frame is local.
     */
    public void firstLocalVideoFrameCallBack(final int width, final int height, final int elapsed){
        JSONObject ret = new JSONObject();
        try {
            ret.put("width",width);
            ret.put("height",height);
            ret.put("elapsed",elapsed);
            mFirstLocalVideoFrameCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (mFirstRemoteVideoDecodedCallBack!=null){
            // Uses the shared helper with the decoded-frame context. onFirstRemoteVideoFrame calls
            // the same helper with its own context, so both events produce identical {uid, width,
            // height, elapsed} payloads.
            firstRemoteVideoCallBack(mFirstRemoteVideoDecodedCallBack, uid, width, height, elapsed);
        }
    }

    /**
     * The caller supplies which context to notify, which lets two different engine events reuse
     * one payload builder. moduleContext must be non-null; both callers check that first.
     */
    public void firstRemoteVideoCallBack(UZModuleContext moduleContext, final int uid, final int width, final int height, final int elapsed){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",uid);
            ret.put("width",width);
            ret.put("height",height);
            ret.put("elapsed",elapsed);
            moduleContext.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        // Same helper as the decoded event, but targeting mFirstRemoteVideoFrameCallBack.
        if (mFirstRemoteVideoFrameCallBack!=null){
            firstRemoteVideoCallBack(mFirstRemoteVideoFrameCallBack, uid, width, height, elapsed);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        if (mLocalVideoStatCallBack!=null){
            localVideoStatCallBack(stats);
        }
    }

    /**
     * Copies only sentBitrate and sentFrameRate from LocalVideoStats, under the same names; stats
     * must be non-null.
     */
    public void localVideoStatCallBack(LocalVideoStats stats){
        JSONObject ret = new JSONObject();
        try {
            ret.put("sentBitrate",stats.sentBitrate);
            ret.put("sentFrameRate",stats.sentFrameRate);
            mLocalVideoStatCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        if (mRemoteVideoStatCallBack!=null){
            remoteVideoStatCallBack(stats);
        }
    }

    /**
     * Builds a per-user payload from RemoteVideoStats: uid, width, height, receivedBitrate,
     * receivedFrameRate and delay.
     */
    public void remoteVideoStatCallBack(RemoteVideoStats stats){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",stats.uid);
            ret.put("width",stats.width);
            ret.put("height",stats.height);
            ret.put("receivedBitrate",stats.receivedBitrate);
            // The key says receivedFrameRate, but the value comes from decoderOutputFrameRate, so
            // scripts see the decoder's output rate under that name.
            ret.put("receivedFrameRate",stats.decoderOutputFrameRate);
            ret.put("delay",stats.delay);
            mRemoteVideoStatCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        if (mStreamMessageCallBack!=null){
            streamMessageCallBack(uid, streamId, data);
        }
    }

    /**
     * Exposes a data-stream message as {uid, streamId, data}, with the bytes turned into text.
     */
    public void streamMessageCallBack(final int uid, final int streamId, final byte[] data){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",uid);
            ret.put("streamId",streamId);
            // new String(byte[]) decodes with the platform default charset and throws
            // NullPointerException on null, so data must be non-null. Bytes that are not valid
            // text in that charset are replaced rather than rejected.
            ret.put("data",new String(data));
            mStreamMessageCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        if (mStreamMessageErrorCallBack!=null){
            streamMessageErrorCallBack(uid, streamId, error, missed, cached);
        }
    }

    /**
     * Copies the five stream-error arguments unchanged, so scripts see the same error, missed and
     * cached counts the engine reported.
     */
    public void streamMessageErrorCallBack(final int uid, final int streamId, final int error, final int missed, final int cached){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",uid);
            ret.put("streamId",streamId);
            ret.put("error",error);
            ret.put("missed",missed);
            ret.put("cached",cached);
            mStreamMessageErrorCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        if (mUserEnableVideoCallBack!=null){
            // Delegates to userEnableVideoCallBack, which sends {uid, enabled}.
            userEnableVideoCallBack(uid, enabled);
        }
    }

    /**
     * enabled is stored as a JSON boolean alongside the uid it applies to.
     */
    public void userEnableVideoCallBack(final int uid, final boolean enabled){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",uid);
            ret.put("enabled",enabled);
            mUserEnableVideoCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        // Same guard pattern; userMuteVideoCallBack dereferences its field directly.
        if (mUserMuteVideoCallBack != null) {
            userMuteVideoCallBack(uid, muted);
        }
    }


    /**
     * Mirrors userMuteAudioCallBack's {uid, muted} shape but passes true rather than false as
     * success's second argument.
     */
    public void userMuteVideoCallBack(final int uid, final boolean muted){
        JSONObject ret = new JSONObject();
        try {
            ret.put("uid",uid);
            ret.put("muted",muted);
            mUserMuteVideoCallBack.success(ret,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoStopped() {
        // Uses statusCallBack, so the only payload is {status:true}.
        if (mVideoStoppedCallBack!=null){
            statusCallBack(mVideoStoppedCallBack,true);
        }
    }


    /**
     * The video and stream setters below follow the same rule as the audio ones: they replace any
     * earlier context, and passing null turns forwarding off for that event.
     */
    public void setFirstLocalVideoFrameCallBack(UZModuleContext mFirstLocalVideoFrameCallBack) {
        this.mFirstLocalVideoFrameCallBack = mFirstLocalVideoFrameCallBack;
    }

    public void setFirstRemoteVideoFrameCallBack(UZModuleContext mFirstRemoteVideoFrameCallBack) {
        this.mFirstRemoteVideoFrameCallBack = mFirstRemoteVideoFrameCallBack;
    }

    public void setFirstRemoteVideoDecodedCallBack(UZModuleContext mFirstRemoteVideoDecodedCallBack) {
        this.mFirstRemoteVideoDecodedCallBack = mFirstRemoteVideoDecodedCallBack;
    }

    public void setUserMuteVideoCallBack(UZModuleContext mUserMuteVideoCallBack) {
        this.mUserMuteVideoCallBack = mUserMuteVideoCallBack;
    }

    public void setUserEnableVideoCallBack(UZModuleContext mUserEnableVideoCallBack) {
        this.mUserEnableVideoCallBack = mUserEnableVideoCallBack;
    }

    public void setLocalVideoStatCallBack(UZModuleContext mLocalVideoStatCallBack) {
        this.mLocalVideoStatCallBack = mLocalVideoStatCallBack;
    }

    public void setRemoteVideoStatCallBack(UZModuleContext mRemoteVideoStatCallBack) {
        this.mRemoteVideoStatCallBack = mRemoteVideoStatCallBack;
    }

    public void setCameraReadyCallBack(UZModuleContext mCameraReadyCallBack) {
        this.mCameraReadyCallBack = mCameraReadyCallBack;
    }

    public void setVideoStoppedCallBack(UZModuleContext mVideoStoppedCallBack) {
        this.mVideoStoppedCallBack = mVideoStoppedCallBack;
    }

    public void setStreamMessageCallBack(UZModuleContext mStreamMessageCallBack) {
        this.mStreamMessageCallBack = mStreamMessageCallBack;
    }

    public void setStreamMessageErrorCallBack(UZModuleContext mStreamMessageErrorCallBack) {
        this.mStreamMessageErrorCallBack = mStreamMessageErrorCallBack;
    }

    /**
     * Registers the context that onAudioMixingFinished reports to through statusCallBack.
     */
    public void setAudioMixingFinishedCallBack(UZModuleContext mAudioMixingFinishedCallBack) {
        this.mAudioMixingFinishedCallBack = mAudioMixingFinishedCallBack;
    }
}
