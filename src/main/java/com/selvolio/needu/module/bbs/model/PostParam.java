package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 发帖参数：帖子类型（BbsType.key）与所属话题，经 Intent 的 "post_param" 传给发帖页
 */
public class PostParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postType;
    private BbsSubject subject;

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public BbsSubject getSubject() {
        return subject;
    }

    public void setSubject(BbsSubject subject) {
        this.subject = subject;
    }
}
