package com.selvolio.needu.lib.im.message.model;

import de.greenrobot.event.EventBus;

/**
 * Hands the events of handled IM messages to the screens that subscribe to MessageInfo on the
 * EventBus: chat messages (msgType, chatType, direction, peer) and system notices (state, type,
 * index).
 */
public class MessageDispatcher {

    public static void onChatMessage(MessageInfo info) {
        EventBus.getDefault().post(info);
    }

    public static void onSystemMessage(MessageInfo info) {
        EventBus.getDefault().post(info);
    }
}
