/*
 * Callback contract through which HeadsetPlugManager forwards every plug change to its listeners.
 */
package com.uzmap.uzmodules.agora.propeller.headset;

/**
 * Told when a headset is plugged in or out; extra[0] is the headset type, 1 wired, 2 Bluetooth.
 */
public interface IHeadsetPlugListener {
    void notifyHeadsetPlugged(boolean plugged, Object... extra);
}
