package com.selvolio.needu.module.game.model;

import java.io.Serializable;

/**
 * One room message sent through the voice room's message channel as JSON: the sender (uid, name,
 * seat number), the kind (itemType names the game item, messageType the channel type, 101 for
 * custom commands) and the text or JSON payload in content.
 */
public class GameUCMessageRoom implements Serializable {

    protected int uid;
    protected String name;
    protected String number;
    protected String itemType;
    protected String content;
    protected int messageType;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
