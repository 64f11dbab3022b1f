/*
 * Shows a Hougong prompt only when the app config value app_hougong_show equals 1. It signals the
 * system message dispatcher, then posts a typed notification with the string body's content.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.common.model.ConfigTable;

/**
 * 后宫提示
 */
public class HougongNotifyHandler extends BaseNotifyHandler {

    public HougongNotifyHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        int show = ConfigTable.config.getApp_hougong_show();
        // Any other value makes dispatch do nothing at all, not even decode the body.
        if (show == 1) {
            sendNotify(MessageDirection.isReceive.code, getMsgType(), getItemType());
            Message.IMString loversMessage = Message.IMString.parseFrom(data.imMessage.getBody());
            String content = loversMessage.getContent();
            NotificationHelper.showTypedNotification("新消息", null, content, getMsgType(), getItemType());
        }
    }
}
