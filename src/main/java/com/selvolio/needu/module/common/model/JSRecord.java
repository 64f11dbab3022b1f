package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * A voice recording made for a web page: its file path (or uploaded URL) and duration, handed to
 * the page as JSON.
 */
public class JSRecord implements Serializable {

    private String path;
    private long duration;

    public JSRecord(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }
}
