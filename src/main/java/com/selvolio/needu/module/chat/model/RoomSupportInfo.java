package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A support (timed) session of a room.
 */
public class RoomSupportInfo implements Serializable {
    private int type;
    private int state;
    private int hour;
    private long start_time;
    private String content_description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getContent_description() {
        return content_description;
    }

    public void setContent_description(String content_description) {
        this.content_description = content_description;
    }
}
