/*
 * Turns a force-onto-mic push into a RoomForceMicro and broadcasts it for the voice room. dispatch
 * parses the body, copies each field into the model and hands it to broadcastForceMicro.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 强制上麦回调
 */
public class RoomForceMicroHandler extends BaseNotifyHandler {

    public RoomForceMicroHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {

        Message.IMChatRoomForceMicroNotify microNotify = Message.IMChatRoomForceMicroNotify.parseFrom(this.wrapper.imMessage.getBody());
        RoomForceMicro micro = new RoomForceMicro();
        micro.setContent(microNotify.getContent());
        // The raw micro index goes through VoiceRoomSeat.parseIndex rather than being stored as
        // sent.
        micro.setIndex(VoiceRoomSeat.parseIndex(microNotify.getMicroIndex()));
        micro.setRoomId(microNotify.getRoomId() + "");
        micro.setType(microNotify.getType());
        micro.setStreamId(microNotify.getStreamId());
        // The uid is the local session user, not a field of the message, so the object always
        // names this device's user.
        micro.setUid(UserSession.userUid);
        micro.setSeq(microNotify.getSeq());
        broadcastForceMicro(micro);
    }

    private void broadcastForceMicro(RoomForceMicro micro) {
        Bundle extras = new Bundle();
        // Receivers must use this exact key spelling, ROOM_FORCE_MIRCO; the room id also serves as
        // group_id, and chatType is fixed at 4.
        extras.putSerializable("ROOM_FORCE_MIRCO", micro);
        extras.putString("group_id", micro.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "VOICE_ROOM_SELF_MIC_ALERT");
    }
}
