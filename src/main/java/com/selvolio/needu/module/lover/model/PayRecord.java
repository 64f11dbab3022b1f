package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One top-up: beans bought, the time text and the price in yuan.
 */
public class PayRecord implements Serializable {

    private int amount;
    private String charge_time;
    private double fee;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCharge_time() {
        return charge_time;
    }

    public void setCharge_time(String charge_time) {
        this.charge_time = charge_time;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
