package com.selvolio.needu.lib.audio;

/**
 * The audio track of a file: sample rate (Hz), channels and duration (ms).
 */
public class TrackInfo {

    private final int sampleRate;
    private final int channels;
    private final long duration;

    public TrackInfo(int sampleRate, int channels, long duration) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.duration = duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public long getDuration() {
        return duration;
    }
}
