/*
 * Pairs a lottery type code with a number, each reachable only through its getter and setter; the
 * fields are declared after the accessors, which Java allows.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

public class LotteryType implements Serializable {
    public int getLd_type() {
        return ld_type;
    }

    public void setLd_type(int ld_type) {
        this.ld_type = ld_type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private int ld_type;
    private int number;
}
