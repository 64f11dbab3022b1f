/*
 * Handles a card notice sent as plain text. Messages from the other side set the SS_CARD red point
 * to one circle. The string content is then shown as a notification titled with the app name, with
 * this handler's chat type and a null uid.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointManager;

/**
 * 推送牌子通知
 */
public class StringMessageHandler2 extends BaseNotifyHandler {

    public StringMessageHandler2(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        // Own messages return before the red point is touched.
        if(!wrapper.isOther) {
            return;
        }

        // Set before parsing, so the red point is set even when the body then fails to parse.
        RedPointManager.getInstance().replaceCount("SS_CARD", new RedPointCount().setCircleCount(1));

        final Message.IMString string = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        NotificationHelper.showTypedNotification(AppInitializer.getInstance().getApplication().getString(R.string.app_name), null, string.getContent(), getChatType(), 0);
    }
}
