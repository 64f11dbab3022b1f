package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.bbs.model.User;
import java.io.Serializable;

/**
 * A member of a group (circle) with its role.
 */
public class GroupMemberInfo implements Serializable {
    private int uid;
    private int circle_role;
    private User user_info;
    private long create_time;
    private int circle_id;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCircle_role() {
        return circle_role;
    }

    public void setCircle_role(int circle_role) {
        this.circle_role = circle_role;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }
}
