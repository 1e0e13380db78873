/*
 * Listens for wired headset plug broadcasts and forwards each one to the shared HeadsetPlugManager
 * with the wired type; any other action is ignored.
 */
package com.uzmap.uzmodules.agora.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns wired headset plug broadcasts into HeadsetPlugManager notifications.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    /**
     * The headset type reported for wired headsets.
     */
    public static final int TYPE_WIRED = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The "state" extra is 1 while a headset is plugged in, 0 once it is out.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            // The call runs on the receiver's thread, and TYPE_WIRED arrives at every listener as
            // extra[0].
            HeadsetPlugManager.getInstance().notifyHeadsetPlugged(plugged, TYPE_WIRED);
        }
    }
}
