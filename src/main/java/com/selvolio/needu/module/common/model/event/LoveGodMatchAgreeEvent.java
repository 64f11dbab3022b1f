/*
 * Serializable event wrapping a Message.IMMatchLeadAgree message from the IM layer. The message is
 * passed in the constructor and can be replaced with setLeadAgree.
 */
package com.selvolio.needu.module.common.model.event;

import com.selvolio.needu.lib.im.model.Message;

import java.io.Serializable;

public class LoveGodMatchAgreeEvent implements Serializable{

    private Message.IMMatchLeadAgree leadAgree;

    public LoveGodMatchAgreeEvent(Message.IMMatchLeadAgree leadAgree){
        this.leadAgree=leadAgree;
    }

    public Message.IMMatchLeadAgree getLeadAgree() {
        return leadAgree;
    }

    public void setLeadAgree(Message.IMMatchLeadAgree leadAgree) {
        this.leadAgree = leadAgree;
    }



}
