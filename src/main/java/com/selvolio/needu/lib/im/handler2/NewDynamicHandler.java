/*
 * Handles a new-dynamic notice: it calls sendNotify with the receive direction code and zero, then
 * shows a typed notification titled 新的动态 whose body is the custom element's description, or empty
 * text when no custom element exists.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.module.chat.constant.MessageDirection;

public class NewDynamicHandler extends BaseNotifyHandler {

    public NewDynamicHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        sendNotify(MessageDirection.isReceive.code, getMsgType(), 0);

        String ext = "";
        if (data.customElem != null) {
            String desc = null;
            desc = data.customElem.getDesc();
            ext = desc;
        }
        NotificationHelper.showTypedNotification("新的动态", null,
                ext,
                getMsgType(), getItemType());
    }
}
