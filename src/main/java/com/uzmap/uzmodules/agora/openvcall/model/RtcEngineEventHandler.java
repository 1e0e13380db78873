/*
 * Adapts Agora IRtcEngineEventHandler callbacks to a set of registered RtcEventListener objects.
 * The inner mRtcEventHandler receives the engine callbacks and logs them. For the events it
 * forwards, it passes them to every listener, either through a dedicated method or through
 * onExtraCallback with a numeric event code and its arguments. onJoinChannelSuccess also records
 * the local uid into the shared RtcConfig.
 */
package com.uzmap.uzmodules.agora.openvcall.model;

import android.content.Context;

import com.uzmap.uzmodules.agora.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class RtcEngineEventHandler {
    final Context mContext;
    /**
     * Used as a concurrent set: the listeners are the keys and the value 0 is never read, so
     * adding the same listener twice keeps one entry.
     */
    private final ConcurrentHashMap<RtcEventListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();
    private final RtcConfig mConfig;

    public RtcEngineEventHandler(Context ctx, RtcConfig config) {
        mContext = ctx;
        mConfig = config;
    }

    public void addEventHandler(RtcEventListener handler) {
        mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(RtcEventListener handler) {
        mEventHandlerList.remove(handler);
    }

    /**
     * Each callback iterates keySet, whose weakly consistent iterator does not throw if listeners
     * are added or removed during a dispatch, though it may or may not include them.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Logger.debug("IRtcHandler onFirstRemoteVideoDecoded: " + uid + ", " + width + ", " + height + ", " + elapsed);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            Logger.debug("IRtcHandler onFirstLocalVideoFrame: , " + width + ", " + height + ", " + elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Logger.debug("IRtcHandler onUserJoined: , " + uid + ", " + elapsed);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Logger.debug("IRtcHandler onUserOffline: " + uid + ", " + reason);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            Logger.debug("IRtcHandler onUserMuteVideo: " + uid + ", " + muted);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // A video mute is routed through onExtraCallback with code 6 rather than through a
                // dedicated listener method.
                handler.onExtraCallback(6, uid, muted);
            }
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            // Enabling or disabling video is only logged, while mute-video is forwarded.
            Logger.debug("IRtcHandler onUserEnableVideo: " + uid + ", " + enabled);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Logger.debug("IRtcHandler onUserMuteAudio: " + uid + ", " + muted);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // Audio mute is forwarded the same way, with code 7.
                handler.onExtraCallback(7, uid, muted);
            }
        }

        @Override
        public void onApiCallExecuted(int err, String api, String result) {
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // Remote video stats go out as code 10 without logging.
                handler.onExtraCallback(10, stats);
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            Logger.debug("IRtcHandler onStreamMessage " + uid + ", " + streamId + ", " + Arrays.toString(data));
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // The raw stream payload is passed on unchanged with code 3; the log line prints
                // it byte by byte.
                handler.onExtraCallback(3, uid, data);
            }
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            Logger.warn("IRtcHandler onStreamMessageError: " + uid + ", " + streamId + ", " + error + ", " + missed + ", " + cached);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // Stream errors share code 9 with engine errors. The uid is widened to an unsigned
                // long, so a uid of -1 prints as 4294967295.
                handler.onExtraCallback(9, error, "on stream msg error " + ((long) uid & 0xffffffffL) + " " + missed + " " + cached);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // A null speakers array is dropped before dispatch, so listeners never receive null
            // here.
            if (speakers == null)
                return;
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(8, speakers, totalVolume);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Logger.debug("IRtcHandler onJoinChannelSuccess: " + channel + ", " + uid + ", " + elapsed);
            // The uid is stored in the shared config before the listeners run, so they can read it
            // during their own callback.
            mConfig.mUid = uid;
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // A rejoin is only logged: listeners get no onJoinChannelSuccess and mUid is not
            // updated.
            Logger.debug("IRtcHandler onRejoinChannelSuccess: " + channel + ", " + uid + ", " + elapsed);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            Logger.debug("IRtcHandler onLeaveChannel... ");
        }

        @Override
        public void onRtcStats(RtcStats stats) {
        }

        @Override
        public void onWarning(int warn) {
            Logger.debug("IRtcHandler onWarning: " + warn);
        }

        @Override
        public void onError(int error) {
            Logger.error("IRtcHandler onError: " + error);
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // Engine errors go out as code 9 with the engine's text description of the error
                // number.
                handler.onExtraCallback(9, error, RtcEngine.getErrorDescription(error));
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            Logger.debug("IRtcHandler onLastmileQuality: " + quality);
        }

        @Override
        public void onConnectionLost() {
            Logger.warn("IRtcHandler onConnectionLost...");
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // Losing the connection sends code 13 with argument 3.
                handler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.debug("IRtcHandler onConnectionInterrupted");
            for (RtcEventListener handler : mEventHandlerList.keySet()) {
                // An interruption sends the same code 13 and argument 3 as a lost connection, so
                // listeners receive identical calls for both.
                handler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onCameraReady() {
            Logger.debug("IRtcHandler onCameraReady..");
        }

        @Override
        public void onVideoStopped() {
            Logger.debug("IRtcHandler onVideoStopped..");
        }
    };
}
