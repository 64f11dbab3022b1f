/*
 * Handles a plain string message. It signals the system dispatcher and shows a notification with
 * HTML stripped from the text. It also stores the raw, unstripped content through
 * saveLoversMessage, stamped with the current time in milliseconds. That save is what sets it
 * apart from StringNotifyHandler.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;

public class StringMessageHandler extends BaseNotifyHandler {

    public StringMessageHandler(BaseMessageWrapper data) {
        super(data);
    }


    @Override
    public void dispatch() throws Exception {
        // sendNotify runs before parsing, so a malformed body still sends the dispatcher signal
        // but leads to no notification and no save.
        sendNotify(MessageDirection.isReceive.code, getMsgType(), getItemType());
        Message.IMString loversMessage = Message.IMString.parseFrom(data.imMessage.getBody());
        String content = loversMessage.getContent();
        NotificationHelper.showTypedNotification("新消息", null, HtmlUtils.stripHtml(content), getMsgType(), getItemType());
        ChatDbManager.getInstance().saveLoversMessage(content, System.currentTimeMillis());

    }

}
