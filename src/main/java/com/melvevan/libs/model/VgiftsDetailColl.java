/*
 * Accumulates a user's gift totals in one serializable record: sent, received and system-given
 * counts, each split into a gift amount and a bean amount, plus a record id, the uid, and creation
 * and update dates. All fields are public and also have accessors. The string getters go through
 * ModelHelper.getString, while reading the fields directly does not. uid is a String here,
 * although the other models keep uid as an int.
 */
package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * 累计送出的
 */
public class VgiftsDetailColl implements Serializable {

    public String vgcid;
    public String uid;
    /**
     * The totals are int, so they stop at 2,147,483,647, while SocialRank keeps comparable sums as
     * long.
     */
    public int send_gift_amt;
    public int send_bean_amt;
    /**
     * The sent, received and system-given totals are stored on their own; nothing here adds them
     * up or checks them against one another.
     */
    public int recv_gift_amt;
    public int recv_bean_amt;
    //系统赠送的
    public int sys_gift_amt;
    public int sys_bean_amt;
    /**
     * Both dates are plain strings; no parsing is done, and nothing checks that the update date is
     * not earlier than the creation date.
     */
    public String create_date;
    public String update_date;

    public String getVgcid() {
        return ModelHelper.getString(vgcid);
    }

    public void setVgcid(String vgcid) {
        this.vgcid = vgcid;
    }

    public String getUid() {
        return ModelHelper.getString(uid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSend_gift_amt() {
        return send_gift_amt;
    }

    public void setSend_gift_amt(int send_gift_amt) {
        this.send_gift_amt = send_gift_amt;
    }

    public int getSend_bean_amt() {
        return send_bean_amt;
    }

    public void setSend_bean_amt(int send_bean_amt) {
        this.send_bean_amt = send_bean_amt;
    }

    public int getRecv_gift_amt() {
        return recv_gift_amt;
    }

    public void setRecv_gift_amt(int recv_gift_amt) {
        this.recv_gift_amt = recv_gift_amt;
    }

    public int getRecv_bean_amt() {
        return recv_bean_amt;
    }

    public void setRecv_bean_amt(int recv_bean_amt) {
        this.recv_bean_amt = recv_bean_amt;
    }

    public int getSys_gift_amt() {
        return sys_gift_amt;
    }

    public void setSys_gift_amt(int sys_gift_amt) {
        this.sys_gift_amt = sys_gift_amt;
    }

    public int getSys_bean_amt() {
        return sys_bean_amt;
    }

    public void setSys_bean_amt(int sys_bean_amt) {
        this.sys_bean_amt = sys_bean_amt;
    }

    public String getCreate_date() {
        return ModelHelper.getString(create_date);
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getUpdate_date() {
        return ModelHelper.getString(update_date);
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
