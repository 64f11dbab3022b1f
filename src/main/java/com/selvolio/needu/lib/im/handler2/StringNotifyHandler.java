/*
 * Signals the system message dispatcher, then shows a typed notification with the string body's
 * content after HTML tags are stripped. It makes no save call of its own.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;

public class StringNotifyHandler extends BaseNotifyHandler {

    public StringNotifyHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        // The dispatcher signal goes out before the body is decoded, so if parsing fails the
        // signal has already been sent but no notification appears.
        sendNotify(MessageDirection.isReceive.code, getMsgType(), getItemType());
        Message.IMString loversMessage = Message.IMString.parseFrom(data.imMessage.getBody());
        String content = loversMessage.getContent();
        NotificationHelper.showTypedNotification("新消息", null, HtmlUtils.stripHtml(content), getMsgType(), getItemType());
    }
}
