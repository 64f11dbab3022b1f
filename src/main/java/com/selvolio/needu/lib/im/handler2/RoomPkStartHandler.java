/*
 * Converts a PK start push into a RoomPkStarting with room id, seq, mode, PK id, holder-join flag,
 * type and votes. It broadcasts it under ROOM_PK_START with the room id as group_id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomPkStarting;

/**
 * PK开始广播
 */
public class RoomPkStartHandler extends BaseNotifyHandler {
    public RoomPkStartHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomPKGameStart imps = Message.IMChatRoomPKGameStart.parseFrom(this.wrapper.imMessage.getBody());
        RoomPkStarting starting = new RoomPkStarting();
        starting.setRoomId(imps.getRoomId() + "");
        starting.setSeq(imps.getSeq());
        starting.setMode(imps.getMode());
        starting.setPkId(imps.getPkId());
        // All fields are copied as received; none is checked or defaulted here.
        starting.setHolderJoin(imps.getHolderJoin());
        starting.setType(imps.getType());
        starting.setVotes(imps.getVotes());

        broadcastPkStart(starting);
    }

    /**
     * Uses the same bundle layout as the other PK broadcasts: the model under the action name,
     * plus group_id and chatType 4.
     */
    private void broadcastPkStart(RoomPkStarting starting) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_PK_START", starting);
        extras.putString("group_id", starting.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_PK_START");
    }

    /**
     * Empty: dispatch parses the body itself.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
