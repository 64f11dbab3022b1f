package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One row of a gift naming ranking: rank index (from 1), score, and the user's name and avatar.
 */
public class VgiftNamingTopInfo implements Serializable {

    private int index;
    private int score;
    private String name;
    private String imgUrl;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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
}
