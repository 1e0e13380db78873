/*
 * Holds beauty settings as public fields; the constructor only copies its arguments.
 */
package io.agora.rtc.video;

/**
 * Stand-in for the voice and video SDK's beauty options.
 */
public class BeautyOptions {

    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;

    public BeautyOptions(int contrastLevel, float lightening, float smoothness, float redness) {
        lighteningContrastLevel = contrastLevel;
        lighteningLevel = lightening;
        smoothnessLevel = smoothness;
        rednessLevel = redness;
    }
}
