package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

/**
 * Welcome tip the server sends with a new lover: type "text" or "card", data the text or the
 * card JSON, itemType the chat item type the local message is saved with.
 */
public class MsgTips implements Serializable {

    private String type;
    private String data;
    private int itemType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
