// Stand-in for the app's native audio processing module (WebRTC APM wrapper,
// com.melvevan.jni.apm.Apm), whose shared library is not available here. Settings are kept and
// ProcessCaptureStream leaves the samples as they are.
package com.melvevan.jni.apm;

public class Apm {

    public enum NS_Level {
        Mild, Medium, High, VeryHigh
    }

    public enum AGC_Mode {
        AdaptiveAnalog, AdaptiveDigital, FixedDigital
    }

    private boolean highPassFilter;
    private boolean ns;
    private NS_Level nsLevel;
    private boolean agc;
    private AGC_Mode agcMode;

    public Apm(boolean aecExtendFilter, boolean speechIntelligibilityEnhance, boolean delayAgnostic,
               boolean beamforming, boolean nextGenerationAec, boolean experimentalNs, boolean experimentalAgc) {
    }

    public int HighPassFilter(boolean enable) {
        highPassFilter = enable;
        return 0;
    }

    public int NS(boolean enable) {
        ns = enable;
        return 0;
    }

    public int NSSetLevel(NS_Level level) {
        nsLevel = level;
        return 0;
    }

    public int AGC(boolean enable) {
        agc = enable;
        return 0;
    }

    public int AGCSetAnalogLevelLimits(int minimum, int maximum) {
        return 0;
    }

    public int AGCSetMode(AGC_Mode mode) {
        agcMode = mode;
        return 0;
    }

    public int AGCSetTargetLevelDbfs(int level) {
        return 0;
    }

    public int AGCSetcompressionGainDb(int gain) {
        return 0;
    }

    public int AGCEnableLimiter(boolean enable) {
        return 0;
    }

    /** The samples stay unchanged; 0 is success. */
    public int ProcessCaptureStream(short[] samples, int offset) {
        return 0;
    }

    public void close() {
    }
}
