/*
 * Decodes an IMMatchLeadAgree body and posts it, wrapped in a LoveGodMatchAgreeEvent, on the
 * default EventBus; this handler broadcasts nothing and shows no notification.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.model.event.LoveGodMatchAgreeEvent;

import de.greenrobot.event.EventBus;

public class LoveGodMatchAgreeHandler extends BaseNotifyHandler {

    public LoveGodMatchAgreeHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMMatchLeadAgree agree = Message.IMMatchLeadAgree.parseFrom(data.imMessage.getBody());
        EventBus.getDefault().post(new LoveGodMatchAgreeEvent(agree));
    }
}
