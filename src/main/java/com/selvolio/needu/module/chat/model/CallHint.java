/*
 * Represents one hint shown during a call, such as a network warning or the other side muting,
 * joining or leaving. The four-argument constructor fills content from the type and stamps
 * sentTime with the current time. compareTo orders hints by that time, so a sorted collection
 * keeps them in the order they were created.
 */
package com.selvolio.needu.module.chat.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 通话提示消息类
 */
public class CallHint implements Serializable, Comparable<CallHint> {

    /**
     * Type values read by the constructor's switch; NULL gives empty content.
     */
    public interface Type {

        int NULL = 0;
        int MY_NETWORK_UNSTABLE = 1;
        int OTHERS_NETWORK_UNSTABLE = 2;
        int OTHERS_MICROPHONE_MUTED = 3;
        int OTHERS_MICROPHONE_ENABLED = 4;
        int OTHERS_LEFT_ROOM = 5;
        int OTHERS_ENTER_ROOM = 6;
        int MINE_RECONNECTING = 7;
        int OTHERS_RECONNECTING = 8;
    }

    private boolean isActive;   // 是否为有效提示
    private long sentTime;      // 发送时间
    private int type;           // 类型
    private String content;     // 内容
    private int duration;       // 通信时常

    /**
     * Leaves content null and sentTime 0, so such a hint sorts before any hint built with the
     * other constructor until setSentTime is called.
     */
    public CallHint() {
        
    }

    /**
     * Types 1, 2, 7 and 8 use fixed text and ignore obj. Types 3 to 6 append fixed text after obj.
     * A type outside 0 to 8 leaves content null.
     */
    public CallHint(int type, int duration, boolean isActive, String obj) {
        this.type = type;
        this.duration = duration;
        this.isActive = isActive;
        switch (type) {
            case Type.NULL:
                content = "";
                break;
            case Type.MY_NETWORK_UNSTABLE:
                content = "您的网络不稳定";
                break;
            case Type.OTHERS_NETWORK_UNSTABLE:
                content = "对方网络不稳定";
                break;
            case Type.MINE_RECONNECTING:
                content = "正在重连";
                break;
            case Type.OTHERS_RECONNECTING:
                content = "对方正在重连";
                break;
            case Type.OTHERS_MICROPHONE_MUTED:
                content = obj + "关闭了麦克风";
                break;
            case Type.OTHERS_MICROPHONE_ENABLED:
                content = obj + "开启了麦克风";
                break;
            case Type.OTHERS_LEFT_ROOM:
                content = obj + "离开房间";
                break;
            case Type.OTHERS_ENTER_ROOM:
                content = obj + "进入房间";
                break;
        }
        // The time is set at construction, so compareTo orders hints by creation time unless
        // setSentTime overrides it.
        this.sentTime = System.currentTimeMillis();
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    // 按发送时间先后作为比较结果
    @Override
    public int compareTo(@NonNull CallHint another) {
        // The result is only -1, 0 or 1. For example, sent times 1000 and 1003: the earlier one
        // sorts first, and the method returns -1.
        long otherTime = another.getSentTime();
        return sentTime < otherTime ? -1 : (sentTime == otherTime ? 0 : 1);
    }
}
