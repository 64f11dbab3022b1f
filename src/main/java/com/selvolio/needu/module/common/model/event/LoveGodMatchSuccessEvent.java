/*
 * Serializable event carrying only the matched friend's uid. The constructor stores its int
 * argument, named item, as friendUid.
 */
package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

public class LoveGodMatchSuccessEvent implements Serializable {

    int friendUid;

    public LoveGodMatchSuccessEvent(int item) {
        this.friendUid=item;

    }

    public int getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(int friendUid) {
        this.friendUid = friendUid;
    }

}
