/*
 * Process-wide fan-out point: receivers call notifyHeadsetPlugged, and it calls every registered
 * listener in turn, on the caller's thread.
 */
package com.uzmap.uzmodules.agora.propeller.headset;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands headset plug events from the receivers on to every registered listener.
 */
public class HeadsetPlugManager {

    private static final HeadsetPlugManager sInstance = new HeadsetPlugManager();

    /**
     * Copy-on-write lets a listener register or unregister while a notify loop is running; that
     * loop keeps seeing the list as it was when it began.
     */
    private final CopyOnWriteArrayList<IHeadsetPlugListener> mListeners = new CopyOnWriteArrayList<>();

    public static HeadsetPlugManager getInstance() {
        return sInstance;
    }

    public void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        // addIfAbsent keeps one entry per listener, so registering twice still gives one call per
        // event; removing an unknown listener does nothing.
        mListeners.addIfAbsent(listener);
    }

    public void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        mListeners.remove(listener);
    }

    public void notifyHeadsetPlugged(boolean plugged, Object... extra) {
        for (IHeadsetPlugListener listener : mListeners) {
            listener.notifyHeadsetPlugged(plugged, extra);
        }
    }
}
