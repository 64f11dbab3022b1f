package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * A voice clip of a task menu: its data (the clip's address) and whether it is playing.
 */
public class Voice implements Serializable {

    private String data;
    private int state;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
