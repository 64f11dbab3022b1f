package com.selvolio.needu.lib.im.model;

/**
 * Picture message content: the local file, sent as a TIM image element.
 */
public class IMImage {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
