package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;

/**
 * 助手消息: the IMString body is stored in the assistant chat, without a notification.
 */
public class StringMsgHandler extends BaseNotifyHandler {

    public StringMsgHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        ChatDbManager.getInstance().saveLoversMessage(body.getContent(), System.currentTimeMillis());
    }
}
