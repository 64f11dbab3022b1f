/*
 * Serializable form data for a support post: the number of recruits, the expected start time and
 * the live topic, with plain accessors.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 应援填写的Model
 */

public class RoomSupportWriteInfo implements Serializable {
    /**
     * 应援招募人数
     */
    private int num ;
    /**
     * 预计开播时间，时间戳
     */
    private String onlineTime ;
    /**
     * 直播主题
     */
    private String topic ;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * onlineTime is held as a String, so any numeric handling of the timestamp is left to whoever
     * reads it.
     */
    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
