/*
 * Serializable record of a user's latest post: the poster's uid, the text, the creation time as a
 * long, the post id, a type string and a link URL. Plain accessors only, whose names keep the
 * underscores of the fields.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * <h3>Description:</h3>
 * 用户的最新动态的信息。<br>
 */

public class UserNewDynamic implements Serializable {

    /**
     * 动态的用户ID
     */
    private int uid;
    /**
     * 用户动态的文字
     */
    private String text;
    /**
     * 创建动态时间
     */
    private long create_date;
    /**
     * 用户动态的ID
     */
    private int bbs_id ;
    /**
     * 动态的类型
     */
    private String bbs_type ;
    /**
     * 动态的跳转链接
     */
    private String ref_url ;

    /**
     * uid and bbs_id default to 0, and text, bbs_type and ref_url are null until set.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stored as a long; this class applies no unit or format to it.
     */
    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public int getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(int bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getBbs_type() {
        return bbs_type;
    }

    public void setBbs_type(String bbs_type) {
        this.bbs_type = bbs_type;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }
}
