package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One love-card category tab: cid its id, name the tab title, type a ContentType label (image or
 * voice cards).
 */
public class CardCategory implements Serializable {

    private int cid;
    private String name;
    private String type;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
