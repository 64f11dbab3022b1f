package com.selvolio.needu.module.lover.model.announcement;

import java.io.Serializable;

/**
 * Room notice announcement: the prize, its description, the start time in seconds and the user
 * it names. Sorted with the gift announcements by its start time.
 */
public class QMNoticeAnnouncement implements IAnnouncement {

    private String description;
    private float prize;
    private long startTime;
    private User user;

    @Override
    public int getType() {
        return Type.QM_NOTICE;
    }

    @Override
    public long getTimestamp() {
        return startTime * 1000L;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrize() {
        return prize;
    }

    public void setPrize(float prize) {
        this.prize = prize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User implements Serializable {
        private long uid;
        private String nickname;
        private String avatarUrl;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }
}
