/*
 * Parses an activity-end notice from the message body and rebroadcasts its pId, with the
 * conversation peer and chat type, under action ACTION_ROOM_ACT_END.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class ChatroomActEndHandler extends BaseNotifyHandler {
    public ChatroomActEndHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        // If the body is not a valid message, parseFrom throws and dispatch ends before any
        // broadcast is sent.
        Message.IMChatroomActEnd actEnd = Message.IMChatroomActEnd.parseFrom(data
                .imMessage.getBody());
        sendActEndBroadcast(actEnd.getPId());
    }

    private void sendActEndBroadcast(int actId) {
        Bundle bundle = new Bundle();
        bundle.putInt("actId", actId);
        bundle.putString("group_id", data.peer);
        bundle.putInt("chatType", data.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_ROOM_ACT_END");
    }
}
