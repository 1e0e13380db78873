/*
 * Plain mutable holder shared by RtcWorker and its RtcEngineEventHandler, with no locking.
 */
package com.uzmap.uzmodules.agora.openvcall.model;

/**
 * The current call: the user's uid, the channel and the record service key.
 */
public class RtcConfig {
    public int mUid;
    public String mChannel;
    public String mRKey;
}
