/*
 * Decodes an IMMatchLeadRefuse body and posts it, wrapped in a LoveGodMatchRefuceEvent, on the
 * default EventBus; no broadcast or notification is sent from here.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.model.event.LoveGodMatchRefuceEvent;

import de.greenrobot.event.EventBus;

public class LoveGodMatchRefuseHandler extends BaseNotifyHandler {

    public LoveGodMatchRefuseHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMMatchLeadRefuse refuse = Message.IMMatchLeadRefuse.parseFrom(data.imMessage.getBody());
        EventBus.getDefault().post(new LoveGodMatchRefuceEvent(refuse));
    }
}
