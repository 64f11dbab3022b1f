package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One former lover in the ex list, with the break-up time in milliseconds.
 */
public class ExInfo implements Serializable {

    private int uid;
    private String name;
    private String imgUrl;
    private int sex;
    private long breakUpTime;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBreakUpTime() {
        return breakUpTime;
    }

    public void setBreakUpTime(long breakUpTime) {
        this.breakUpTime = breakUpTime;
    }
}
