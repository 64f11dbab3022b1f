package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * The user's state of applying to be a blind date host.
 */
public class BlindDateApplyState implements Serializable {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
