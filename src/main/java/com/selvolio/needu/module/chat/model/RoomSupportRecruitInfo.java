package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.lover.model.BaseUser;
import java.io.Serializable;
import java.util.List;

/**
 * A recruit of room support and its applicants.
 */
public class RoomSupportRecruitInfo implements Serializable {
    private int type;
    private String name;
    private String note;
    private List<String> conditions;
    private String backgroundImg;
    private int applyState;
    private List<BaseUser> applyList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<String> getConditions() {
        return conditions;
    }

    public void setConditions(List<String> conditions) {
        this.conditions = conditions;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public List<BaseUser> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<BaseUser> applyList) {
        this.applyList = applyList;
    }
}
