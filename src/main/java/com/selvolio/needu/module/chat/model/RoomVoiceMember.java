package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A member of a voice room.
 */
public class RoomVoiceMember implements Serializable {
    private int uid;
    private String name;
    private String iconUrl;
    private int role;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
