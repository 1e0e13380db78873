/*
 * Callback contract for engine events: the four common events have their own methods, and every
 * other event comes through onExtraCallback, whose data arguments depend on the type number.
 */
package com.uzmap.uzmodules.agora.openvcall.model;

/**
 * Engine events as RtcEngineEventHandler hands them on. onExtraCallback carries the rest, keyed by
 * type: 3 stream message, 6 video mute, 7 audio mute, 8 volume, 9 error, 10 remote video stats, 13
 * connection state.
 */
public interface RtcEventListener {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid, int elapsed);

    void onExtraCallback(int type, Object... data);
}
