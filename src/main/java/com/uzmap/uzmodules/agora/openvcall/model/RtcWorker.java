/*
 * Owns one engine on a dedicated HandlerThread, and makes every call step run on that thread. A
 * public step called from another thread posts a lambda that calls the same method again; on the
 * worker that second call runs the step directly, so steps keep the order in which they were
 * asked. The required order is start, then waitForReady, then steps: before waitForReady there is
 * no Handler to post to. The engine is made lazily under a lock, and the shared RtcConfig records
 * the channel and the record key as the steps change them.
 */
package com.uzmap.uzmodules.agora.openvcall.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.uzmap.uzmodules.agora.Logger;
import com.uzmap.uzmodules.agora.RtcDelegate;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The thread that owns the conference's engine. The call steps asked for from other threads run
 * on it in the order asked; the engine itself is made on first use, with RtcDelegate.appId.
 */
public class RtcWorker extends HandlerThread {

    /**
     * How often, in milliseconds, the engine reports who speaks, for the dialog's speaking marks.
     */
    private static final int VOLUME_INTERVAL = 200;

    private final Context mContext;
    /**
     * Created here and handed to the event handler, so the worker and the handler always see the
     * same config object.
     */
    private final RtcConfig mConfig = new RtcConfig();
    private final RtcEngineEventHandler mEventHandler;
    /**
     * Stays null until waitForReady; a step queued from another thread before then has nowhere to
     * be posted.
     */
    private Handler mHandler;
    private RtcEngine mRtcEngine;

    public RtcWorker(Context context) {
        super("RtcWorker");
        mContext = context;
        mEventHandler = new RtcEngineEventHandler(context, mConfig);
    }

    /**
     * Returns once the thread takes steps.
     */
    public void waitForReady() {
        // getLooper blocks until the started thread has prepared its looper; called before start,
        // it returns null and the Handler cannot be built.
        mHandler = new Handler(getLooper());
    }

    /**
     * The thread ends after the steps already asked for.
     */
    public void exit() {
        // quitSafely lets the steps already due run first; steps posted after this are dropped.
        quitSafely();
    }

    /**
     * Runs the step on this thread: at once when called here, else queued. True when queued.
     */
    private boolean queued(Runnable step) {
        // On the worker itself the step must run inline, because posting it would run it later
        // than steps queued behind the current one.
        if (Thread.currentThread() == this) {
            return false;
        }
        mHandler.post(step);
        return true;
    }

    /**
     * Synchronized because tests and other threads also read the engine, and without the lock two
     * racing first calls could each create one.
     */
    public synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, RtcDelegate.appId, mEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                // Any creation failure becomes an unchecked exception, so the step that first
                // needed the engine fails there, and the next call tries creation again since the
                // field is still null.
                throw new IllegalStateException("the engine cannot be made: " + e.getMessage(), e);
            }
            // Volume reports every VOLUME_INTERVAL ms feed the speaking marks from the moment the
            // engine exists.
            mRtcEngine.enableAudioVolumeIndication(VOLUME_INTERVAL, 3);
        }
        return mRtcEngine;
    }

    public RtcEngineEventHandler eventHandler() {
        return mEventHandler;
    }

    public RtcConfig getRtcConfig() {
        return mConfig;
    }

    /**
     * Video on with the given profile; encryption only with a key.
     */
    public void configEngine(final int profile, final String encryptionKey, final String encryptionMode) {
        if (queued(() -> configEngine(profile, encryptionKey, encryptionMode))) {
            return;
        }
        RtcEngine engine = getRtcEngine();
        engine.enableVideo();
        engine.setVideoProfile(profile, false);
        // isEmpty is true for null and for an empty string, so either one leaves encryption
        // untouched and encryptionMode is not used.
        if (!TextUtils.isEmpty(encryptionKey)) {
            engine.setEncryptionMode(encryptionMode);
            engine.setEncryptionSecret(encryptionKey);
        }
    }

    public void joinChannel(final String channel, final String key, final int uid) {
        if (queued(() -> joinChannel(channel, key, uid))) {
            return;
        }
        // The channel is recorded before the join returns, so it is set even when the engine's
        // return code reports a failure; the code is only logged.
        mConfig.mChannel = channel;
        int code = getRtcEngine().joinChannel(key, channel, null, uid);
        Logger.debug("RtcWorker joinChannel " + channel + " " + uid + ": " + code);
    }

    public void leaveChannel(final String channel) {
        if (queued(() -> leaveChannel(channel))) {
            return;
        }
        getRtcEngine().leaveChannel();
        // Cleared only after leaving, so a null channel means a leave has run on the worker; the
        // tests check exactly this.
        mConfig.mChannel = null;
        Logger.debug("RtcWorker leaveChannel " + channel);
    }

    /**
     * Shows the local video in view while started.
     */
    public void preview(final boolean start, final SurfaceView view, final int uid) {
        if (queued(() -> preview(start, view, uid))) {
            return;
        }
        RtcEngine engine = getRtcEngine();
        if (start) {
            // The canvas binds view to uid with hidden render mode; preview starts only after the
            // local canvas is set.
            engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    public void stepRecordService(final String recordKey, final boolean on) {
        if (queued(() -> stepRecordService(recordKey, on))) {
            return;
        }
        if (on) {
            // Only a start records the key; a stop leaves the last key in the config.
            mConfig.mRKey = recordKey;
            getRtcEngine().startRecordingService(recordKey);
        } else {
            getRtcEngine().stopRecordingService(recordKey);
        }
    }

    /**
     * Turns the local camera on or off.
     */
    public void videoOption(final boolean enable) {
        if (queued(() -> videoOption(enable))) {
            return;
        }
        getRtcEngine().enableLocalVideo(enable);
    }

    public void enableVideoMode(final boolean enable) {
        if (queued(() -> enableVideoMode(enable))) {
            return;
        }
        if (enable) {
            getRtcEngine().enableVideo();
        } else {
            getRtcEngine().disableVideo();
        }
    }
}
