/*
 * Handles a mute notice in a group: it skips messages not from another party, copies uid,
 * nickname, type and content into a RoomSilent, and broadcasts it under ROOM_SILENT only when the
 * chat type is 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomSilent;

public class GroupSilentHandler extends BaseNotifyHandler {
    public GroupSilentHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    protected void dispatch() throws Exception {
        // 自己发言，群内广播忽略
        if (!data.isOther) {
            return;
        }
        // Parsing comes after the isOther check, so a malformed body in a skipped message never
        // throws.
        Message.IMGroupForbid groupForbid = Message.IMGroupForbid.parseFrom(data.imMessage.getBody());
        // 通知群的禁言
        RoomSilent roomSilent = new RoomSilent();
        roomSilent.setUid(groupForbid.getUid());
        roomSilent.setNickname(groupForbid.getNickname());
        roomSilent.setType(groupForbid.getType());
        roomSilent.setContent(groupForbid.getContent());
        // chat type 4: room
        if (getChatType() == 4) {
            sendSilentBroadcast(roomSilent, "ROOM_SILENT");
        }
    }

    private void sendSilentBroadcast(RoomSilent roomSilent, String action) {
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", data.chatType);
        // group_id here is the wrapper's peer, whereas GroupMasterChangeHandler takes it from the
        // message's room id.
        bundle.putString("group_id", data.peer);
        bundle.putSerializable("ROOM_SILENT", roomSilent);
        BroadcastHelper.sendBroadcast2(bundle, action);
    }
}
