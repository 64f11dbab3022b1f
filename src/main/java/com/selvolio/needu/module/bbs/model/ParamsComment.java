/*
 * Collects the values sent when posting a comment. Every field is a String, ids included, and each
 * getter passes through StringHelper.nullToEmpty. Unlike the other models in this package it does
 * not implement Serializable, so it cannot be put into an Intent or Bundle as a Serializable.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

/**
 * 发评所需要传的参数
 */
public class ParamsComment {
    private String bbs_id;       //  帖子id
    private String replay_uid;   //  引用评论用户id
    /**
     * A String here, whereas Comment keeps the same flag as an int.
     */
    private String is_anonymity;  //是否匿名
    private String replay_comment_id;//引用评论id
    private String text;          //评论内容
    /**
     * The only field here without a description; it is read through getBbs_uid like the others.
     */
    private String  bbs_uid;

    public String getBbs_uid() {
        return StringHelper.nullToEmpty(bbs_uid);
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public String getIs_anonymity() {
        return StringHelper.nullToEmpty(is_anonymity);
    }

    public void setIs_anonymity(String is_anonymity) {
        this.is_anonymity = is_anonymity;
    }

    public String getText() {
        return StringHelper.nullToEmpty(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBbs_id() {
        return StringHelper.nullToEmpty(bbs_id);
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getReplay_uid() {
        return StringHelper.nullToEmpty(replay_uid);
    }

    public void setReplay_uid(String replay_uid) {
        this.replay_uid = replay_uid;
    }

    /**
     * Returned through nullToEmpty like every other getter in this class.
     */
    public String getReplay_comment_id() {
        return StringHelper.nullToEmpty(replay_comment_id);
    }

    public void setReplay_comment_id(String replay_comment_id) {
        this.replay_comment_id = replay_comment_id;
    }


}
