/*
 * Event carrying a text value that identifies where a liked video came from, set at construction
 * and replaceable through its setter.
 */
package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * 喜欢
 */
public class VideoLikeEvent implements Serializable{

    private String videoFromType;

    public VideoLikeEvent(String videoFromType) {
        this.videoFromType = videoFromType;
    }

    public String getVideoFromType() {
        return videoFromType;
    }

    public void setVideoFromType(String videoFromType) {
        this.videoFromType = videoFromType;
    }
}
