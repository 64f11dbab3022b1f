/*
 * Handles a light-off event in a blind-date room: it parses the notice, records room id, seq and
 * the converted mic index in a RoomDatingLightOutsInfo, and broadcasts it under
 * ROOM_DATING_LIGHT_OUTS with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomDatingLightOutsInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;

public class DatingLightOutsHandler extends BaseNotifyHandler {
    public DatingLightOutsHandler(BaseMessageWrapper data) {
        super(data);
    }

    /**
     * Empty override; the body is parsed only in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }

    @Override
    public void dispatch() throws Exception {
        Message.IMBlindDateLightOff lightOffs = Message.IMBlindDateLightOff.parseFrom(data.imMessage.getBody());
        RoomDatingLightOutsInfo lightOutsInfo = new RoomDatingLightOutsInfo();
        lightOutsInfo.setRoomId(lightOffs.getRoomId() + "");
        lightOutsInfo.setSeq(lightOffs.getSeq());
        // The raw index from the message goes through VoiceRoomSeat.parseIndex before it is
        // stored, so receivers get the converted value rather than the wire value.
        lightOutsInfo.setMicroIndex(VoiceRoomSeat.parseIndex(lightOffs.getMicroIndex())); // 麦位序号
        sendLightOutsBroadcast(lightOutsInfo);
    }

    private void sendLightOutsBroadcast(RoomDatingLightOutsInfo lightOutsInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ROOM_DATING_LIGHT_OUTS", lightOutsInfo);
        bundle.putString("group_id", lightOutsInfo.getRoomId());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_LIGHT_OUTS");
    }
}
