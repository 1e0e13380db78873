package com.uzmap.uzmodules.agora.openvcall.model;

/**
 * Video settings shared through RtcDelegate; none are kept yet.
 */
public class VideoSettings {
}
