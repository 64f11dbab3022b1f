package com.selvolio.needu.common.view.pagedgridview;

import com.zego.RoomUser;

import java.io.Serializable;

/**
 * One person in a voice call: id, name, avatar, and whether the mic is muted or speaking.
 */
public class VoiceCallMemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String avatarUrl;
    private boolean muted;
    private boolean speaking;

    public VoiceCallMemberInfo() {
    }

    /** A member as the voice engine reports it; a non-numeric id gives 0. */
    public VoiceCallMemberInfo(RoomUser user) {
        try {
            this.id = Long.parseLong(user.strID);
        } catch (Exception e) {
            this.id = 0;
        }
        this.name = user.strName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }
}
