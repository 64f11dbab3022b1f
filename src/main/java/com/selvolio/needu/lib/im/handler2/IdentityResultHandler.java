/*
 * Applies an identity verification result. When a user is logged in, the verify state is stored on
 * the current user, saved and announced with an UpdateUserAuthEvent. The result text is then saved
 * as a lovers message and shown as a notification from the assistant uid.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.db.ChatDbManager;

import de.greenrobot.event.EventBus;

public class IdentityResultHandler extends BaseNotifyHandler {

    public IdentityResultHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        final Message.IMUserIdentityResult value = Message.IMUserIdentityResult.parseFrom(wrapper.imMessage.getBody());
        // Skipped when no user is loaded; the message and notification below still run.
        if (UserSession.currentUser != null) {
            UserSession.currentUser.setVerifyState(value.getVerifyState());
            UserSession.saveUser(UserSession.currentUser);
            EventBus.getDefault().post(new UpdateUserAuthEvent());
        }

        ChatDbManager.getInstance().saveLoversMessage(value.getMessage(), System.currentTimeMillis());
        NotificationHelper.showTypedNotification("新消息", UserSession.ASSISTANT_UID + "", value.getMessage(), 0, 0);
    }
}
