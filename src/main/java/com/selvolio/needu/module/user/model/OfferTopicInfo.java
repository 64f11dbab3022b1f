package com.selvolio.needu.module.user.model;

import java.io.Serializable;

/**
 * 推荐话题
 */
public class OfferTopicInfo implements Serializable {
    private int qid;
    private String name;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
