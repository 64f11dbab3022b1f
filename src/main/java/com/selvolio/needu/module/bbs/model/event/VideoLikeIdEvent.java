/*
 * Event holding one long id, given at construction, with no setter to change it.
 */
package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * like id
 */
public class VideoLikeIdEvent implements Serializable{
    private long id;

    public VideoLikeIdEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
