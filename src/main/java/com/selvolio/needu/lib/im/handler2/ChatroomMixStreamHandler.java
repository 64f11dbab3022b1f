/*
 * Parses a mixed-stream notice for a voice room, wraps it in a serializable RoomMixStream and
 * broadcasts it under VOICE_ROOM_MIX_STREAM.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomMixStream;

public class ChatroomMixStreamHandler extends BaseNotifyHandler {
    public ChatroomMixStreamHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMChatRoomMixStream mixStream = Message.IMChatRoomMixStream.parseFrom(data.imMessage.getBody());
        sendMixStreamBroadcast(new RoomMixStream(mixStream));
    }

    private void sendMixStreamBroadcast(RoomMixStream mixStream) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mixStream);
        // Unlike the handlers that use data.peer, the group id comes from the message's own room
        // id, and chatType is fixed at 4 rather than read from the wrapper.
        bundle.putString("group_id", mixStream.getRoomId() + "");
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_ROOM_MIX_STREAM");
    }
}
