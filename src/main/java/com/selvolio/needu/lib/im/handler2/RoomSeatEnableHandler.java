/*
 * Forwards a mic-seat enable change: the parsed body is wrapped in a RoomSeatEnableEvent and
 * broadcast under VOICE_ROOM_SEAT_ENABLE.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.event.RoomSeatEnableEvent;

public class RoomSeatEnableHandler extends BaseNotifyHandler {
    public RoomSeatEnableHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {

        Message.IMChatRoomMicroEnable model = Message.IMChatRoomMicroEnable.parseFrom(this.wrapper.imMessage.getBody());
        // The event is built from the whole parsed message, so the room id used below comes from
        // it.
        broadcastSeatEnable(new RoomSeatEnableEvent(model));
    }

    private void broadcastSeatEnable(RoomSeatEnableEvent event) {
        Bundle bundle = new Bundle();
        // The event goes under the generic key data; group_id is the event's room id as text, and
        // chatType is 4.
        bundle.putSerializable("data", event);
        bundle.putString("group_id", event.getRoomId() + "");
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_ROOM_SEAT_ENABLE");
    }
}
