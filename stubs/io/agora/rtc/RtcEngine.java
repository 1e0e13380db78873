package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the voice and video SDK's engine, whose real one is native code that needs its
 * maker's cloud. It has only the members that the module calls. It checks arguments as the SDK's
 * documentation does (0 for success, -2 for an invalid argument), keeps the state that its getters
 * read back, and raises on the main thread the events that its own calls cause: joining, leaving
 * and the volume reports of the local user, who is silent here as no microphone is recorded.
 * Events that only remote users or the network cause are not made up.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;

    private static RtcEngine sEngine;

    private final Handler mEvents = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler mHandler;
    private final Map<String, Object> mParameters = new HashMap<>();
    private String mChannel;
    private long mJoinedAt;
    private String mCallId;
    private boolean mSpeakerphone;
    private boolean mDefaultToSpeakerphone;
    private int mVolumeInterval;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    /**
     * Makes the engine of this process; an empty appId is refused.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("invalid appId");
        }
        sEngine = new RtcEngine(handler);
        return sEngine;
    }

    /**
     * Destroys the engine of this process: it raises no more events.
     */
    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.mEvents.removeCallbacksAndMessages(null);
            sEngine.mHandler = null;
            sEngine = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getErrorDescription(int code) {
        switch (Math.abs(code)) {
            case 0:
                return "no error";
            case 2:
                return "invalid argument";
            case 17:
                return "join channel rejected";
            case 101:
                return "invalid app id";
            case 109:
                return "token expired";
            case 110:
                return "invalid token";
            default:
                return "error " + code;
        }
    }

    private void raise(final Consumer<IRtcEngineEventHandler> event) {
        mEvents.post(() -> {
            IRtcEngineEventHandler handler = mHandler;
            if (handler != null) {
                event.accept(handler);
            }
        });
    }

    private static int check(boolean valid) {
        return valid ? 0 : ERR_INVALID_ARGUMENT;
    }

    // Channel

    /**
     * A uid of 0 lets the engine pick one. The channel name must hold 1 to 64 characters.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        // Only the length is checked here, while the SDK also refuses names with characters
        // outside its allowed set.
        if (TextUtils.isEmpty(channelName) || channelName.length() > 64) {
            return ERR_INVALID_ARGUMENT;
        }
        final String channel = channelName;
        final int joinedUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final long joinedAt = SystemClock.elapsedRealtime();
        mChannel = channel;
        mJoinedAt = joinedAt;
        mCallId = UUID.randomUUID().toString();
        mSpeakerphone = mDefaultToSpeakerphone;
        raise(handler -> handler.onJoinChannelSuccess(channel, joinedUid,
                (int) (SystemClock.elapsedRealtime() - joinedAt)));
        scheduleVolumeReport();
        return 0;
    }

    /**
     * Raises onLeaveChannel with the statistics of the call that ends, all zero outside a call.
     */
    public synchronized int leaveChannel() {
        // Bytes, bitrates and CPU usage stay zero here, unlike the SDK, which reports the call's
        // real traffic.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        if (mChannel != null) {
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
            stats.users = 1;
        }
        mChannel = null;
        mEvents.removeCallbacks(mVolumeReport);
        raise(handler -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        return check(!TextUtils.isEmpty(token));
    }

    public int setChannelProfile(int profile) {
        return check(profile >= 0 && profile <= 2);
    }

    public int setClientRole(int role) {
        return check(role == 1 || role == 2);
    }

    public synchronized String getCallId() {
        return mCallId;
    }

    /**
     * The rating goes from 1 to 10.
     */
    public int rate(String callId, int rating, String description) {
        return check(!TextUtils.isEmpty(callId) && rating >= 1 && rating <= 10);
    }

    public int complain(String callId, String description) {
        return check(!TextUtils.isEmpty(callId));
    }

    /**
     * No onLastmileQuality reports follow in this stub, as no network is probed, unlike the SDK,
     * which reports the quality of the last mile while the test runs.
     */
    public int enableLastmileTest() {
        return 0;
    }

    // Parameters

    /**
     * Takes a JSON object of parameters; each key keeps its value for getParameter.
     */
    public synchronized int setParameters(String parameters) {
        try {
            JSONObject object = new JSONObject(parameters);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParameters.put(key, object.get(key));
            }
            return 0;
        } catch (JSONException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    /**
     * The value last set for the parameter, or null when it was never set.
     */
    public synchronized String getParameter(String parameter, String args) {
        Object value = mParameters.get(parameter);
        return value == null ? null : value.toString();
    }

    // Security and recording

    public int setEncryptionSecret(String secret) {
        // The secret is ignored here; the SDK encrypts the stream with it.
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return check(encryptionMode != null && (encryptionMode.isEmpty()
                || encryptionMode.equalsIgnoreCase("aes-128-xts")
                || encryptionMode.equalsIgnoreCase("aes-256-xts")
                || encryptionMode.equalsIgnoreCase("aes-128-ecb")));
    }

    public int startRecordingService(String recordingKey) {
        return check(!TextUtils.isEmpty(recordingKey));
    }

    public int stopRecordingService(String recordingKey) {
        return check(!TextUtils.isEmpty(recordingKey));
    }

    // Audio

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    /**
     * No audio is sent by this stub, so muting changes nothing here, unlike the SDK, which stops
     * or resumes sending the local audio.
     */
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return check(profile >= 0 && profile <= 5 && scenario >= 0 && scenario <= 5);
    }

    public int setLocalVoicePitch(double pitch) {
        return check(pitch >= 0.5 && pitch <= 2.0);
    }

    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        return check(bandFrequency >= 0 && bandFrequency <= 9 && bandGain >= -15 && bandGain <= 15);
    }

    public int setLocalVoiceReverb(int reverbKey, int value) {
        return check(reverbKey >= 0 && reverbKey <= 4);
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int setInEarMonitoringVolume(int volume) {
        return check(volume >= 0 && volume <= 100);
    }

    /**
     * An interval of 0 or less turns the reports off; otherwise they come at that interval in
     * milliseconds while in a channel.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth) {
        mVolumeInterval = interval;
        mEvents.removeCallbacks(mVolumeReport);
        scheduleVolumeReport();
        return 0;
    }

    private final Runnable mVolumeReport = new Runnable() {
        @Override
        public void run() {
            final IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            IRtcEngineEventHandler handler = mHandler;
            if (handler != null) {
                handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 0);
            }
            scheduleVolumeReport();
        }
    };

    private synchronized void scheduleVolumeReport() {
        if (mChannel != null && mVolumeInterval > 0) {
            mEvents.postDelayed(mVolumeReport, mVolumeInterval);
        }
    }

    // Speaker

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return mSpeakerphone;
    }

    public int setSpeakerphoneVolume(int volume) {
        return check(volume >= 0 && volume <= 255);
    }

    /**
     * The route that the next channel joined starts with.
     */
    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        mDefaultToSpeakerphone = defaultToSpeaker;
        return 0;
    }

    public int monitorHeadsetEvent(boolean monitor) {
        return 0;
    }

    public int monitorBluetoothHeadsetEvent(boolean monitor) {
        return 0;
    }

    // Files

    /**
     * The recording goes to the file at filePath, which is created; quality is 0 to 2.
     */
    public int startAudioRecording(String filePath, int quality) {
        // Only an empty file is made, and stopAudioRecording writes nothing to it, while the SDK
        // records the call's audio into that file.
        if (quality < 0 || quality > 2) {
            return ERR_INVALID_ARGUMENT;
        }
        return createFile(filePath);
    }

    public int stopAudioRecording() {
        return 0;
    }

    /**
     * The file to mix must exist, unless it is given by URL.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Nothing is played and no onAudioMixingFinished follows, unlike the SDK, which mixes the
        // file into the call's audio.
        return check(!TextUtils.isEmpty(filePath) && (filePath.contains("://") || new File(filePath).isFile()));
    }

    public int stopAudioMixing() {
        return 0;
    }

    /**
     * The log goes to the file at filePath, which is created.
     */
    public int setLogFile(String filePath) {
        // The file stays empty here; the SDK writes its log there.
        return createFile(filePath);
    }

    private static int createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return ERR_INVALID_ARGUMENT;
        }
        try {
            new FileOutputStream(filePath, true).close();
            return 0;
        } catch (IOException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    // Video

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    /**
     * No camera is opened here; the SDK starts the local video preview.
     */
    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        // Both arguments are ignored here; the SDK sets the sent video's resolution, frame rate
        // and bitrate from the profile.
        return 0;
    }

    /**
     * The levels go from 0 to 1 and the contrast from 0 to 2.
     */
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return check(!enabled || options.lighteningContrastLevel >= 0 && options.lighteningContrastLevel <= 2
                && inUnit(options.lighteningLevel) && inUnit(options.smoothnessLevel) && inUnit(options.rednessLevel));
    }

    private static boolean inUnit(float level) {
        return level >= 0 && level <= 1;
    }

    /**
     * The canvas is ignored, here and in setupRemoteVideo, so its view never shows video, unlike
     * the SDK, which renders into it.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * No camera is switched here, unlike the SDK, which flips between the front and back cameras.
     */
    public int switchCamera() {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    /**
     * The stream type is 0 or 1.
     */
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return check(streamType == 0 || streamType == 1);
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }
}
