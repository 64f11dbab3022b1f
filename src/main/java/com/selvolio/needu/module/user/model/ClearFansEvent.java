/*
 * Serializable event holding one int user id, which only the constructor sets because uid has no
 * setter.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

public class ClearFansEvent implements Serializable {

    private int uid;

    public ClearFansEvent(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return this.uid;
    }
}
