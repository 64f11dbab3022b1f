package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The income of one seat user.
 */
public class SeatIncome implements Serializable {
    private int uid;
    private long income;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }
}
