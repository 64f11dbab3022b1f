/*
 * Converts a PK countdown push into a RoomPkCountDownInfo with room id, seq, countdown value and
 * text, start timestamp and PK id. It then broadcasts it under ROOM_PK_COUNT_DOWN with the room id
 * as group_id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomPkCountDownInfo;

/**
 * PK进入倒计时
 */
public class RoomPkCountDownHandler extends BaseNotifyHandler {

    public RoomPkCountDownHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMChatRoomPKGameCountDown imgc = Message.IMChatRoomPKGameCountDown.parseFrom(this.wrapper.imMessage.getBody());
        RoomPkCountDownInfo info = new RoomPkCountDownInfo();
        // The room id is turned into text once and used for both the model and group_id.
        info.setRoomId(imgc.getRoomId() + "");
        info.setSeq(imgc.getSeq());
        // The countdown and start timestamp are copied as received; no timing is computed here.
        info.setCountDown(imgc.getCountDown());
        info.setCountDownText(imgc.getCountDownText());
        info.setStartTimestamp(imgc.getStartTimestamp());
        info.setPkId(imgc.getPkId());
        broadcastPkCountDown(info);
    }

    private void broadcastPkCountDown(RoomPkCountDownInfo info) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_PK_COUNT_DOWN", info);
        extras.putString("group_id", info.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_PK_COUNT_DOWN");
    }

    /**
     * Empty: dispatch parses the body itself.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
