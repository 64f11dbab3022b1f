/*
 * Holds one group notification, such as a join request or a reply to one, with the sender's
 * avatar, name and uid, the target group, how it was handled, and remark and reason text. Each
 * field has a plain getter and setter. The four String getters pass their value through
 * StringHelper.nullToEmpty, while the ints and the long date are returned as stored.
 */
package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 群通知信息类
 */

public class GroupNotifyInfo implements Serializable {
    private long create_date;
    private int msg_type;//1,入群申请 2,入群回复
    private int notify_id;
    private String head_img_url;
    private String name;
    private int uid;
    private int circle_id;
    /**
     * handle_type and status are stored unchecked. An instance whose setters never ran reads 0 for
     * both, which matches the unhandled status code but none of the handle_type codes.
     */
    private int handle_type;//1-同意，2-拒绝
    private int status; //0未处理，1已处理
    private String remark; //讨论组备注
    private String reason;//讨论组回复

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(int notify_id) {
        this.notify_id = notify_id;
    }

    public String getHead_img_url() {
        // The setter keeps the raw argument, so the field may hold null even though this getter's
        // result goes through StringHelper.nullToEmpty.
        return StringHelper.nullToEmpty(head_img_url);
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getName() {
        return StringHelper.nullToEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public int getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(int handle_type) {
        this.handle_type = handle_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return StringHelper.nullToEmpty(remark);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReason() {
        return StringHelper.nullToEmpty(reason);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }
}
