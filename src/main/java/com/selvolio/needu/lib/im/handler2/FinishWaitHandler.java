/*
 * Parses the wrapped message body as an IMFinishWait; a malformed body throws from parseFrom and
 * ends dispatch through its declared exception.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class FinishWaitHandler extends BaseNotifyHandler {

    public FinishWaitHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMFinishWait imFinishWait = Message.IMFinishWait.parseFrom(wrapper.imMessage.getBody());
        String content = imFinishWait.getContent();
    }
}
