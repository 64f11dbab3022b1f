/*
 * A chat item for the game room, built from a room message, with a check for whether the current
 * session user sent it.
 */
package com.selvolio.needu.module.game.model;

import com.selvolio.needu.module.common.helper.UserSession;

import java.io.Serializable;

public class GameUCItem extends GameUCMessageRoom implements Serializable {

    /**
     * Copies the five parent fields into this item and returns this so calls can be chained.
     */
    public GameUCItem fromParent(GameUCMessageRoom roomData) {
        uid = roomData.uid;
        name = roomData.name;
        number = roomData.number;
        itemType = roomData.itemType;
        content = roomData.content;
        return this;
    }

    public boolean isMyMessage() {
        return uid == UserSession.userUid;
    }
}
