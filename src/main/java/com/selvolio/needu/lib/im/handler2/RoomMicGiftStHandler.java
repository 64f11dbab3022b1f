package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.event.RoomMicroGiftStEvent;

/**
 * 麦位礼物开关: the IMString body holds the new gift state; 0 clears the seat incomes.
 */
public class RoomMicGiftStHandler extends BaseNotifyHandler {

    public RoomMicGiftStHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        RoomMicroGiftStEvent event = new RoomMicroGiftStEvent();
        event.setGiftSt(NumberParser.getInstance().parseInt(body.getContent()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", event);
        bundle.putString("group_id", wrapper.peer);
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_ROOM_MIC_GIFT_ST");
    }
}
