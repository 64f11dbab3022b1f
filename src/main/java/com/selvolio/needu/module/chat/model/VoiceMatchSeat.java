package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A seat of a voice match room.
 */
public class VoiceMatchSeat implements Serializable {
    private int uid;
    private String name;
    private String avatarUrl;
    private int sex;
    private boolean micOpen;
    private int praise;
    private int dislike;
    private boolean empty;
    private String streamId;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void setMicOpen(boolean micOpen) {
        this.micOpen = micOpen;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public boolean isEmpty() {
        return empty;
    }

    /** An empty seat holds no user: uid -1, which VoiceMatchRoomInfo.updateMatchSeat fills with the match. */
    public void setEmpty(boolean empty) {
        this.empty = empty;
        if (empty) uid = -1;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
