/*
 * Handles the end of an interactive-mic session sent by another user. It passes the over type to
 * InteractiveMicManager. When getChatType() returns 1, it also sends an interactive-mic message
 * back to the sender, with dialog text chosen for that over type.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.interactive.InteractiveMicMessages;
import com.selvolio.needu.module.common.helper.UserSession;

public class InteractiveMicOverHandler extends BaseNotifyHandler {

    public InteractiveMicOverHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        if (!data.isOther) return;
        Message.IMInteractiveMicOver over =
                Message.IMInteractiveMicOver.parseFrom(data.imMessage.getBody());
        String sessionId = over.getSessionId();
        int overType = over.getOverType();
        InteractiveMicManager.getInstance().onSessionFinished(overType);
        if (getChatType() == 1) {
            // The sender is both the reply's target and the peer used to choose the dialog text.
            // The last argument to buildInteractiveMic is 2 when isLocalOverReason is true and 1
            // otherwise.
            int peer = NumberParser.getInstance().parseInt(data.sender);
            IMMessageSender.sendMessage(peer, UserSession.userUid,
                    IMMessageSender.buildInteractiveMic(sessionId,
                            InteractiveMicMessages.getOverDialogText(peer, overType),
                            InteractiveMicMessages.isLocalOverReason(peer, overType) ? 2 : 1));
        }
    }


}
