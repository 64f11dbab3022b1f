/*
 * Rebuilds room settings pushed by another party into a RoomInfo and broadcasts them as
 * ROOM_UPDATE_CONF. Messages not marked isOther are dropped before parsing, and the broadcast is
 * sent only when getChatType() returns 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomInfo;

public class RoomInfoUpdateHandler extends BaseNotifyHandler {
    public RoomInfoUpdateHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        // Returning here means non-isOther messages are neither parsed nor rebroadcast.
        if (!wrapper.isOther) return;

        Message.IMGroupInfo imGroupInfo = Message.IMGroupInfo.parseFrom(this.wrapper.imMessage.getBody());
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.room_name = imGroupInfo.getRoomName();
        roomInfo.member_max = imGroupInfo.getMemberMax();
        roomInfo.pwd = imGroupInfo.getPwd();
        roomInfo.room_notice = imGroupInfo.getRoomNotice();
        // For any other chat type the parsed info is discarded.
        if (getChatType() == 4) {
            broadcastRoomInfo(String.valueOf(imGroupInfo.getRoomId()), roomInfo, "ROOM_UPDATE_CONF");
        }
    }

    private void broadcastRoomInfo(String room_id, RoomInfo roomInfo, String action) {
        Bundle extras = new Bundle();
        extras.putString("group_id", room_id);
        // Unlike the sibling handlers, chatType here comes from the wrapper rather than a literal
        // 4.
        extras.putInt("chatType", wrapper.chatType);
        extras.putSerializable("ROOM_INFO", roomInfo);
        BroadcastHelper.sendBroadcast2(extras, action);
    }

}
