/*
 * Turns Bluetooth headset broadcasts into headset plug notifications on the HeadsetPlugManager
 * singleton. Connection changes report plugged or unplugged with headset type 2, and the connected
 * case also passes the device. Audio-state and SCO-state broadcasts are only logged.
 */
package com.uzmap.uzmodules.agora.propeller.headset.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.uzmap.uzmodules.agora.propeller.headset.HeadsetPlugManager;

public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing state extra defaults to 0, which equals STATE_DISCONNECTED, so it is
            // handled as an unplug.
            int profileState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);

            // Transitional states such as connecting or disconnecting match neither branch and
            // send no notification.
            if (profileState == BluetoothHeadset.STATE_CONNECTED) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("ldx",
                        "AudioManager ACTION_CONNECTION_STATE_CHANGED " + btDevice+" "+profileState);
                // 2 is the headset type reported for bluetooth devices
                HeadsetPlugManager.getInstance().notifyHeadsetPlugged(true,
                        2, btDevice);
            } else if (profileState == BluetoothHeadset.STATE_DISCONNECTED) {
                Log.d("ldx",
                        "AudioManager ACTION_CONNECTION_STATE_CHANGED  " + profileState);
                // No device is passed on disconnect, so the two-argument overload is used.
                HeadsetPlugManager.getInstance().notifyHeadsetPlugged(false,
                        2);
            }
        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            // The default 10 is STATE_AUDIO_DISCONNECTED; the value is only logged.
            int profileState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 10);
            Log.d("ldx",
                    "AudioManager ACTION_AUDIO_STATE_CHANGED  " + profileState);
        }else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            // The default 0 is SCO_AUDIO_STATE_DISCONNECTED; nothing besides logging reacts to SCO
            // changes.
            int profileState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
            Log.d("ldx",
                    "AudioManager ACTION_SCO_AUDIO_STATE_UPDATED  " + profileState);
        }
    }


}
