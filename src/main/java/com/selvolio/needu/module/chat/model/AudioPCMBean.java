package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A block of PCM audio.
 */
public class AudioPCMBean implements Serializable {
    private byte[] data;
    private int sampleRate;
    private int channelCount;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }
}
