package com.selvolio.needu.lib.im.model;

/**
 * Size of a picture message, stored as JSON in the history meta.
 */
public class IMImageMeta {
    private long width;
    private long height;
    private long size;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
