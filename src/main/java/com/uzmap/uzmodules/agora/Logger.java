/*
 * Logging helpers whose message methods have empty bodies, so their calls print nothing;
 * getStackTraceString alone does work, returning Android's formatted trace.
 */
package com.uzmap.uzmodules.agora;

import android.util.Log;

public class Logger {

    public final static boolean debug = false;

    public static void debug(String msg) {
    }

    public static void trace(String msg) {
    }

    public static void info(String msg) {
    }

    public static void warn(String msg) {
    }

    public static void error(String msg) {
    }

    public static String getStackTraceString(Exception e) {
        return Log.getStackTraceString(e);
    }
}
