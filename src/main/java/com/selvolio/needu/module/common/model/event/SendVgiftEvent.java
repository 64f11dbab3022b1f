package com.selvolio.needu.module.common.model.event;

import com.selvolio.needu.module.lover.model.SendVgiftParams;

import java.io.Serializable;

/**
 * 送礼事件: the gift panel posts the send parameters, and the open chat or room page sends them.
 */
public class SendVgiftEvent implements Serializable {

    private long uniqueId;
    private SendVgiftParams params;

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public SendVgiftParams getParams() {
        return params;
    }

    public void setParams(SendVgiftParams params) {
        this.params = params;
    }
}
