/*
 * Parses an activity-score notice and rebroadcasts the whole message as a JSON string, with the
 * peer and chat type, under action ACTION_ROOM_ACT_SCORE.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class ChatroomActScoreHandler extends BaseNotifyHandler {
    public ChatroomActScoreHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatroomActScore actScore = Message.IMChatroomActScore.parseFrom(data.imMessage.getBody());
        sendActScoreBroadcast(actScore);
    }

    private void sendActScoreBroadcast(Message.IMChatroomActScore actScore) {
        Bundle bundle = new Bundle();
        // The message is flattened to JSON text here, so receivers read it from the actScore key
        // as a String and must parse it back themselves.
        String actScoreContent = com.googlecode.protobuf.format.JsonFormat.printToString(actScore);
        bundle.putString("actScore", actScoreContent);
        bundle.putString("group_id", data.peer);
        bundle.putInt("chatType", data.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_ROOM_ACT_SCORE");
    }
}
