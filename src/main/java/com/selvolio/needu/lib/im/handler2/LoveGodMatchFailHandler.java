/*
 * Decodes an IMMatchLeadMatchFailure body and posts it, wrapped in a LoveGodMatchFailEvent, on the
 * default EventBus for any subscribers; no broadcast or notification is sent here.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.model.event.LoveGodMatchFailEvent;

import de.greenrobot.event.EventBus;

public class LoveGodMatchFailHandler extends BaseNotifyHandler {

    public LoveGodMatchFailHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMMatchLeadMatchFailure fail = Message.IMMatchLeadMatchFailure.parseFrom(data.imMessage.getBody());
        EventBus.getDefault().post(new LoveGodMatchFailEvent(fail));
    }
}
