/*
 * Handles an incoming chat message by sending a receive-direction notify and then showing a typed
 * notification.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.module.chat.constant.MessageDirection;

public class NewMessageHandler extends BaseNotifyHandler {

    public NewMessageHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        sendNotify(MessageDirection.isReceive.code, getMsgType(), 0);
        // A null customElem gives an empty description instead of failing; the same message type
        // is passed to both calls.
        NotificationHelper.showTypedNotification("新消息", null, this.wrapper.customElem != null ? this.wrapper.customElem.getDesc() : "", getMsgType(), getItemType());
    }

}
