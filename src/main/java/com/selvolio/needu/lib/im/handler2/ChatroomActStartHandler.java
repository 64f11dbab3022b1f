/*
 * Copies the fields of an activity-start notice into a serializable RoomVYing and rebroadcasts it
 * with the peer and chat type under ACTION_ROOM_ACT_START. dispatch does the parse and the copy,
 * and sendActStartBroadcast only packs the Bundle.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomVYing;

public class ChatroomActStartHandler extends BaseNotifyHandler {
    public ChatroomActStartHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatroomActStart actStartMsg = Message.IMChatroomActStart.parseFrom(data
                .imMessage.getBody());
        // Receivers see only the seven fields copied below; a message field that no setter here
        // reads never reaches them.
        RoomVYing roomVYing = new RoomVYing();
        roomVYing.setpId(actStartMsg.getPId());
        roomVYing.setIndex(actStartMsg.getIndex());
        roomVYing.setGiftId(actStartMsg.getGiftId());
        roomVYing.setGiftName(actStartMsg.getGiftName());
        roomVYing.setGiftBean(actStartMsg.getGiftBean());
        roomVYing.setBehindScore(actStartMsg.getBehindScore());
        roomVYing.setGiftImg(actStartMsg.getGiftImg());
        sendActStartBroadcast(roomVYing);
    }

    private void sendActStartBroadcast(RoomVYing roomVYing) {
        Bundle bundle = new Bundle();
        // Receivers get the RoomVYing back by looking up the key ROOM_ACT_START.
        bundle.putSerializable("ROOM_ACT_START", roomVYing);
        bundle.putString("group_id", data.peer);
        bundle.putInt("chatType", data.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_ROOM_ACT_START");
    }
}
