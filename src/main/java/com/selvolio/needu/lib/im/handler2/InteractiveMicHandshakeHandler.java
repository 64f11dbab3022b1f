/*
 * Reacts to an interactive-mic handshake from another user: it may post a notification, then
 * decodes the body and routes its state to InteractiveMicManager. State 1 accepts the session with
 * the peer's numeric id, 2 handles the remote end, and 3 opens the interactive page for the voice
 * room; any other state is ignored.
 */
package com.selvolio.needu.lib.im.handler2;

import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;

public class InteractiveMicHandshakeHandler extends BaseNotifyHandler {

    public InteractiveMicHandshakeHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        // Messages not flagged isOther are dropped before any notification or parsing.
        if (!data.isOther) return;
        showUnreadNotification();
        Message.IMInteractiveMicHandshake handshake =
                Message.IMInteractiveMicHandshake.parseFrom(data.imMessage.getBody());
        String sessionId = handshake.getSessionId();
        int state = handshake.getState();
        String voiceRoomId = handshake.getVoiceRoomId();
        if (state == 1) {
            InteractiveMicManager.getInstance().acceptSession(
                    NumberParser.getInstance().parseInt(data.peer), sessionId);
        } else if (state == 2) {
            InteractiveMicManager.getInstance().handleRemoteEnd(sessionId);
        } else if (state == 3) {
            InteractiveMicManager.getInstance().openInteractivePage(sessionId, voiceRoomId);
        }
    }

    public void showUnreadNotification() {
        String content = "";
        if (data.customElem != null) {
            content = data.customElem.getDesc();
        }
        // With no custom element or an empty description, no notification is shown.
        if (data.customElem == null || TextUtils.isEmpty(content)) return;
        // The notification appears only when the mic manager is inactive and
        // AppInitializer.isAllowed() is false.
        boolean foreground = InteractiveMicManager.getInstance().isActive() || AppInitializer.getInstance().isAllowed();
        if (!foreground) {
            NotificationHelper.showTypedNotification("新消息", NumberParser.getInstance().parseInt(data.sender) + "", content, getMsgType(), getItemType());
        }
    }
}
