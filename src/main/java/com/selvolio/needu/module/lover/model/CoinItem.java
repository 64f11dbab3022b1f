package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * One top-up package of the shop list: bs_id, the price in yuan, and the beans it gives plus the
 * free ones.
 */
public class CoinItem implements Serializable {

    private int bs_id;
    private String fee;
    private int amount;
    private int free_amount;

    public int getBs_id() {
        return bs_id;
    }

    public void setBs_id(int bs_id) {
        this.bs_id = bs_id;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFree_amount() {
        return free_amount;
    }

    public void setFree_amount(int free_amount) {
        this.free_amount = free_amount;
    }
}
