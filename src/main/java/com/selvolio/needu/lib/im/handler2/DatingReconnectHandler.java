/*
 * Handles a dating reconnect push: room id, seq, text, push time and uid are copied into a
 * RoomDatingRecInfo and broadcast under ROOM_DATING_RECONNECT with chatType 4 and the message's
 * room id as group_id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomDatingRecInfo;

public class DatingReconnectHandler extends BaseNotifyHandler {
    public DatingReconnectHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Empty override, so this step does nothing; the body is parsed in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMDatingRecPush recPush = Message.IMDatingRecPush.parseFrom(data.imMessage.getBody());
        RoomDatingRecInfo recInfo = new RoomDatingRecInfo();
        // Appending "" turns the numeric room id into the String that also becomes group_id in the
        // broadcast.
        recInfo.setRoomId(recPush.getRoomId() + "");
        recInfo.setSeq(recPush.getSeq());
        recInfo.setMsg(recPush.getMsg());
        recInfo.setPushTime(recPush.getPushTime());
        recInfo.setUid(recPush.getUid());
        sendReconnectBroadcast(recInfo);
    }

    private void sendReconnectBroadcast(RoomDatingRecInfo recInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_DATING_RECONNECT", recInfo);
        bundle.putString("group_id", recInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_RECONNECT");
    }
}
