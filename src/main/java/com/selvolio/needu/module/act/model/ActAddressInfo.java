package com.selvolio.needu.module.act.model;

import java.io.Serializable;

/**
 * 领奖收货地址
 */
public class ActAddressInfo implements Serializable {
    private String recipientName;
    private String recipientPhone;
    private String recipientAddress;

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }
}
