/*
 * Serializable model of a support recruitment: whether the recruit profile is complete, a list of
 * per-recruit entries, the detail text and the end time as a long timestamp. Plain getters and
 * setters only; until set, profileFill is false, the list and text are null and the time is 0.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应援招募Model
 */

public class RoomSupportRecruit implements Serializable {
    /**
     * 招募资料是否填写完整
     */
    private boolean profileFill;
    /**
     * 招募情况
     */
    private List<RoomSupportRecruitInfo> recruitInfo;
    /**
     * 招募详情
     */
    private String recruitText;
    /**
     * 招募结束时间，时间戳
     */
    private long recruitTime;

    public boolean isProfileFill() {
        return profileFill;
    }

    public void setProfileFill(boolean profileFill) {
        this.profileFill = profileFill;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object; it is
     * null until setRecruitInfo runs.
     */
    public List<RoomSupportRecruitInfo> getRecruitInfo() {
        return recruitInfo;
    }

    public void setRecruitInfo(List<RoomSupportRecruitInfo> recruitInfo) {
        this.recruitInfo = recruitInfo;
    }

    public String getRecruitText() {
        return recruitText;
    }

    public void setRecruitText(String recruitText) {
        this.recruitText = recruitText;
    }

    public long getRecruitTime() {
        return recruitTime;
    }

    public void setRecruitTime(long recruitTime) {
        this.recruitTime = recruitTime;
    }
}
