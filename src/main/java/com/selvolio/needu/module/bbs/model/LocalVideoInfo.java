/*
 * Describes a video picked on the device: its file size, path, duration, width, height and a
 * preview Bitmap. The Bitmap is transient, so after Java serialization only the plain fields come
 * back.
 */
package com.selvolio.needu.module.bbs.model;

import android.graphics.Bitmap;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class LocalVideoInfo implements Serializable {
    private long size;
    /**
     * Bitmap is not Serializable, so it is skipped; after deserialization this is null and must be
     * rebuilt.
     */
    private transient Bitmap videoBitmap;
    /**
     * An int whose unit is not fixed here.
     */
    private int videoTime;
    private String  videoPath;
    /**
     * Width and height both default to 0 until set.
     */
    private int w,h;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * nullToEmpty is applied to the path but not to the Bitmap getter, so that getter can still
     * return null.
     */
    public String getVideoPath() {
        return StringHelper.nullToEmpty(videoPath);
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
