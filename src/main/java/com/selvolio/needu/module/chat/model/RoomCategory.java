package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * A room category.
 */
public class RoomCategory implements Serializable {
    private int cateId;
    private String cateName;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
