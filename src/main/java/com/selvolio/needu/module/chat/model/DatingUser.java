package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A guest or applicant of a dating room.
 */
public class DatingUser implements Serializable {
    private int uid;
    private String nickName;
    private String headImgURL;
    private int sex;
    private String img;
    private int role;
    private int microIndex;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgURL() {
        return headImgURL;
    }

    public void setHeadImgURL(String headImgURL) {
        this.headImgURL = headImgURL;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getMicroIndex() {
        return microIndex;
    }

    public void setMicroIndex(int microIndex) {
        this.microIndex = microIndex;
    }
}
