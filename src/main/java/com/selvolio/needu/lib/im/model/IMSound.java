package com.selvolio.needu.lib.im.model;

/**
 * Voice message content: the local file and its duration, sent as a TIM sound element.
 */
public class IMSound {
    private String path;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
