/*
 * Handles an invitation to take a mic in a dating room: the pushed room id, seq, nickname and uid
 * are copied into a RoomDatingInviteUpMircoInfo, which goes out under ROOM_DATING_INVITE_UPMIRCO
 * with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomDatingInviteUpMircoInfo;

public class DatingInviteUpMicroHandler extends BaseNotifyHandler {
    public DatingInviteUpMicroHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Empty override; the message body is read only in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMDatingInvitePush invitePush = Message.IMDatingInvitePush.parseFrom(data.imMessage.getBody());
        RoomDatingInviteUpMircoInfo inviteUpMircoInfo = new RoomDatingInviteUpMircoInfo();
        // The numeric room id is stored as a String, and that same String later becomes the
        // broadcast's group_id.
        inviteUpMircoInfo.setRoomId(invitePush.getRoomId() + "");
        inviteUpMircoInfo.setSeq(invitePush.getSeq());
        inviteUpMircoInfo.setNickName(invitePush.getNickName());
        inviteUpMircoInfo.setUid(invitePush.getUid());
        sendInviteUpMicroBroadcast(inviteUpMircoInfo);
    }

    private void sendInviteUpMicroBroadcast(RoomDatingInviteUpMircoInfo inviteUpMircoInfo) {
        Bundle bundle = new Bundle();
        // Receivers look the object up with this same key, which also serves as the broadcast
        // action.
        bundle.putSerializable("ROOM_DATING_INVITE_UPMIRCO", inviteUpMircoInfo);
        bundle.putString("group_id", inviteUpMircoInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_INVITE_UPMIRCO");
    }
}
