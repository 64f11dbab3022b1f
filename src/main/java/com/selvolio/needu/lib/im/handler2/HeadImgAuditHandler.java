/*
 * Applies a head-image audit result. When a user is logged in, the audit state is stored on the
 * current user, and the new image URLs are applied only when the audit value is 0. That user is
 * then saved and a headimg UserEvent is posted. The message text is saved as a lovers message and
 * shown as a notification from the assistant uid, even with no current user.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UserEvent;

import de.greenrobot.event.EventBus;

public class HeadImgAuditHandler extends BaseNotifyHandler {

    public HeadImgAuditHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {

        final Message.IMUserHeadImgAudit value = Message.IMUserHeadImgAudit.parseFrom(wrapper.imMessage.getBody());

        if (UserSession.currentUser != null) {
            UserSession.currentUser.setHeadimg_audit(value.getHeadimgAudit());
            // Only audit value 0 replaces the image URLs. Any other value keeps the old images
            // while still recording the state.
            if (value.getHeadimgAudit() == 0) {
                UserSession.currentUser.setHeadimgurl(value.getHeadimgurl());
                UserSession.currentUser.setHeadImgIconUrl(value.getHeadImgIconUrl());
            }
            UserSession.saveUser(UserSession.currentUser);
            EventBus.getDefault().post(new UserEvent(UserUpdateType.headimg.value));
        }

        // Stamped with the device clock, not with the message timestamp.
        ChatDbManager.getInstance().saveLoversMessage(value.getMessage(), System.currentTimeMillis());
        NotificationHelper.showTypedNotification("新消息", UserSession.ASSISTANT_UID + "", value.getMessage(), 0, 0);
    }

}
