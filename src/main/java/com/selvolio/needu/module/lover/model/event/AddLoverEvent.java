/*
 * Serializable event describing a lover being added: the user record, a lover type and a source
 * type, plus a received flag.
 */
package com.selvolio.needu.module.lover.model.event;

import com.selvolio.needu.db.model.WELoversUserInfo;

import java.io.Serializable;

public class AddLoverEvent implements Serializable {
    private WELoversUserInfo userInfo;
    private int loverType;
    private int fromType;

    /**
     * Defaults to false; the constructor leaves it unset, so only setReceive changes it.
     */
    private boolean isReceive;


    public AddLoverEvent(WELoversUserInfo userInfo, int loverType, int fromType) {
        this.userInfo = userInfo;
        this.loverType = loverType;
        this.fromType = fromType;
    }

    public boolean isReceive() {
        return isReceive;
    }

    /**
     * Returns this, so the flag can be set in the same expression that constructs the event.
     */
    public AddLoverEvent setReceive(boolean receive) {
        isReceive = receive;
        return this;
    }

    public WELoversUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WELoversUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getLoverType() {
        return loverType;
    }

    public void setLoverType(int loverType) {
        this.loverType = loverType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
