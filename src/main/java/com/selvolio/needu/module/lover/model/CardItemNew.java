package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One love card: its owner (uid, user), its category (id, name and type, a ContentType label),
 * the image or voice URL with the voice length in seconds, the review state, and for operation
 * cards the link to open.
 */
public class CardItemNew implements Serializable {

    private int uid;
    private BaseUser user;
    private int category_id;
    private String category_name;
    private String category_type;
    private String ref_url;
    private long time;
    private int state;
    private int isLikeMe;
    private int is_update;
    private int update_limit;
    private CardOperate operate;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getRef_url() {
        return ref_url;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsLikeMe() {
        return isLikeMe;
    }

    public void setIsLikeMe(int isLikeMe) {
        this.isLikeMe = isLikeMe;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public int getUpdate_limit() {
        return update_limit;
    }

    public void setUpdate_limit(int update_limit) {
        this.update_limit = update_limit;
    }

    public CardOperate getOperate() {
        return operate;
    }

    public void setOperate(CardOperate operate) {
        this.operate = operate;
    }
}
