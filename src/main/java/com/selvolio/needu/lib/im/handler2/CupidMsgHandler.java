package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;

/**
 * 丘比特消息: the IMString body is stored in the assistant chat and notified.
 */
public class CupidMsgHandler extends BaseNotifyHandler {

    public CupidMsgHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        sendNotify(MessageDirection.isReceive.code, getMsgType(), getItemType());
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        NotificationHelper.showTypedNotification("新消息", null, HtmlUtils.stripHtml(body.getContent()), getMsgType(), getItemType());
        ChatDbManager.getInstance().saveLoversMessage(body.getContent(), System.currentTimeMillis());
    }
}
