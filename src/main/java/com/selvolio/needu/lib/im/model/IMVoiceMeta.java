package com.selvolio.needu.lib.im.model;

/**
 * Duration and address of a voice message, stored as JSON in the history meta.
 */
public class IMVoiceMeta {
    private long duration;
    private String url;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
