package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One cash withdrawal: amount in yuan, creation time in milliseconds, state (a WithdrawStatus
 * code), the refusal reason and the remark.
 */
public class ExRecordItem implements Serializable {

    private String cny;
    private long create_date;
    private int state;
    private String reason;
    private String remark;

    public String getCny() {
        return cny;
    }

    public void setCny(String cny) {
        this.cny = cny;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
