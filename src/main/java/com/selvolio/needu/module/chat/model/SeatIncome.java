package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The income of one seat user.
 */
public class SeatIncome implements Serializable {
    private int uid;
    private String income;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
