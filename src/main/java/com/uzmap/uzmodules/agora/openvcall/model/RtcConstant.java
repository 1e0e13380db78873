/*
 * Holds the fixed table of engine video profile numbers, in ascending order.
 */
package com.uzmap.uzmodules.agora.openvcall.model;

public class RtcConstant {

    /**
     * The engine's video profile numbers, from 120P to 720P_6.
     */
    public static final int[] VIDEO_PROFILES = {0, 2, 10, 12, 20, 22, 23, 30, 32, 33, 35, 36, 37,
            40, 42, 43, 45, 47, 48, 50, 52, 54, 55};
}
