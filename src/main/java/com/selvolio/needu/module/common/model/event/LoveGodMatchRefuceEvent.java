/*
 * Serializable event wrapping a Message.IMMatchLeadRefuse that is set in the constructor. getItem
 * reads it and setItem replaces it.
 */
package com.selvolio.needu.module.common.model.event;

import com.selvolio.needu.lib.im.model.Message;

import java.io.Serializable;

public class LoveGodMatchRefuceEvent implements Serializable {

    Message.IMMatchLeadRefuse item;

    public LoveGodMatchRefuceEvent(Message.IMMatchLeadRefuse item) {
        this.item=item;

    }

    public Message.IMMatchLeadRefuse getItem() {
        return item;
    }

    public void setItem(Message.IMMatchLeadRefuse item) {
        this.item = item;
    }


}
