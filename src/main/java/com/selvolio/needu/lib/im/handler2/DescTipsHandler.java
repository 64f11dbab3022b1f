package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;

/**
 * 提示消息: the IMString body is shown as a hint line in the chat with the sender.
 */
public class DescTipsHandler extends BaseNotifyHandler {

    public DescTipsHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        ChatDbManager.getInstance().saveSystemMessage(wrapper.nickName, wrapper.sender, body.getContent(), System.currentTimeMillis());
        sendNotify(MessageDirection.isReceive.code, getMsgType(), getItemType());
    }
}
