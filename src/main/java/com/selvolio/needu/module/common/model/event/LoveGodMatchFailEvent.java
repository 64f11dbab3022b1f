/*
 * Serializable event wrapping a Message.IMMatchLeadMatchFailure. Its item field is
 * package-private, so classes in the same event package can read it without the getter.
 */
package com.selvolio.needu.module.common.model.event;

import com.selvolio.needu.lib.im.model.Message;

import java.io.Serializable;

public class LoveGodMatchFailEvent implements Serializable {

    Message.IMMatchLeadMatchFailure item;

    public LoveGodMatchFailEvent(Message.IMMatchLeadMatchFailure item) {
        this.item=item;

    }

    public Message.IMMatchLeadMatchFailure getItem() {
        return item;
    }

    public void setItem(Message.IMMatchLeadMatchFailure item) {
        this.item = item;
    }


}
