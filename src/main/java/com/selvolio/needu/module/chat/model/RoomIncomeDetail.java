package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * One income entry of a room.
 */
public class RoomIncomeDetail implements Serializable {
    private String amount;
    private String create_date;
    private String desc;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
