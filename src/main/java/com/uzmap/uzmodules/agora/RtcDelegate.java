/*
 * Process-wide entry to the RTC engine. get returns a lazily created single instance, init loads
 * resources and starts one RtcWorker thread, and the remaining methods forward to that worker. The
 * forwarding methods look the worker up on every call, so init must have succeeded first.
 * deInitWorkerThread stops the worker and clears the state so init can run again.
 */
package com.uzmap.uzmodules.agora;

import android.content.Context;
import android.view.SurfaceView;

import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.model.RtcConfig;
import com.uzmap.uzmodules.agora.openvcall.model.RtcEventListener;
import com.uzmap.uzmodules.agora.openvcall.model.RtcWorker;
import com.uzmap.uzmodules.agora.openvcall.model.VideoSettings;

import io.agora.rtc.RtcEngine;

public class RtcDelegate {

    /**
     * Replaced by the caller's app id on each init call that gets past the already-initialised and
     * resource checks.
     */
    public static String appId = "YOUR_AGORA_APP_ID";

    private static RtcDelegate sInstance;
    
    /**
     * Static and final, so the same settings object is shared by all callers and outlives any
     * worker.
     */
    public final static VideoSettings mVideoSettings = new VideoSettings();
    
    private RtcWorker mWorkerThread;
    private boolean mInited = false;
    
    /**
     * Returns true at once when already initialised. If ResourcesId.init fails, it returns false
     * and leaves mInited unset, so a later call retries. On success it records the app id, starts
     * the worker and calls waitForReady before returning.
     */
    public synchronized boolean init(Context ctx, String appId) {
        if (mInited) {
            return true;
        }

        // init resources
        boolean inited = ResourcesId.init(ctx);
        if (!inited) {
            return inited;
        }

        mInited = true;

        RtcDelegate.appId = appId;
        
        if (mWorkerThread == null) {
            mWorkerThread = new RtcWorker(ctx.getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }

        return inited;
    }

    public synchronized RtcWorker getRtcWorker() {
        return mWorkerThread;
    }

    /**
     * Requires an existing worker. Waits for its thread to finish, then drops it, so forwarding
     * methods fail until a later init creates a new worker.
     */
    public synchronized void deInitWorkerThread() {
        mWorkerThread.exit();

        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWorkerThread = null;
        mInited = false;
    }


    public final  RtcEngine getRtcEngine() {
        return getRtcWorker().getRtcEngine();
    }

    public final  void preview(boolean start, SurfaceView view, int uid) {
        getRtcWorker().preview(start, view, uid);
    }

    public final  void joinChannel(String channelName, String key, int uid) {
        getRtcWorker().joinChannel(channelName, key, uid);
    }

    public final  void leaveChannel(String channelName) {
        getRtcWorker().leaveChannel(channelName);
    }

    public final  void stepRecordService(String recordKey, boolean isSwitch) {
        getRtcWorker().stepRecordService(recordKey, isSwitch);
    }

    public final  RtcConfig getRtcConfig() {
        return getRtcWorker().getRtcConfig();
    }

    public void configEngine(int type, String encryptionKey, String encryptionMode) {
        getRtcWorker().configEngine(type, encryptionKey, encryptionMode);
    }

    public void addEventHandler(RtcEventListener handler) {
        getRtcWorker().eventHandler().addEventHandler(handler);
    }

    public void removeEventHandler(RtcEventListener handler) {
        getRtcWorker().eventHandler().removeEventHandler(handler);
    }
    
    /**
     * disableLocalVideo and enableLocalVideo both map onto videoOption, with false and true
     * respectively.
     */
    public void disableLocalVideo() {
        getRtcWorker().videoOption(false);
    }
    
    public void enableLocalVideo() {
        getRtcWorker().videoOption(true);
    }
    
    public final  void enableVideoMode(boolean enable) {
        getRtcWorker().enableVideoMode(enable);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RtcDelegate get() {
        if (sInstance == null) {
            sInstance = new RtcDelegate();
        }

        return sInstance;
    }
}
