package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * Opens the chat history with a room user.
 */
public class RoomGroupHistoryEvent implements Serializable {
    private String friendUid;
    private String friendName;
    private String friendIcon;
    private int role;
    private boolean hideHoldUpMirco;

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isHideHoldUpMirco() {
        return hideHoldUpMirco;
    }

    public void setHideHoldUpMirco(boolean hideHoldUpMirco) {
        this.hideHoldUpMirco = hideHoldUpMirco;
    }

    public RoomGroupHistoryEvent(String friendUid, String friendName, String friendIcon, int role) {
        this.friendUid = friendUid;
        this.friendName = friendName;
        this.friendIcon = friendIcon;
        this.role = role;
    }
}
