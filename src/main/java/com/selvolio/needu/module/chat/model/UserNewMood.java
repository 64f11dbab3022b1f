package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A new mood posted by a user.
 */
public class UserNewMood implements Serializable {
    private int uid;
    private String mood;
    private long create_date;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }
}
