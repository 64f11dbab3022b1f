// Stand-in for the Zego AVKit sound-level monitor. No stream carries sound here, so it never
// reports a level.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor INSTANCE = new ZegoSoundLevelMonitor();

    public static ZegoSoundLevelMonitor getInstance() {
        return INSTANCE;
    }

    public boolean setCycle(int cycleMs) {
        return cycleMs >= 100;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
