/*
 * Rebroadcasts the room welcome-switch push as ROOM_WELCOME_SWITCH, with the parsed message itself
 * under data.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 *  进房欢迎开关回调
 */
public class RoomWelcomeSwitchHandler extends BaseNotifyHandler {
    public RoomWelcomeSwitchHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomWelSwitch imcrws = Message.IMChatRoomWelSwitch.parseFrom(this.wrapper.imMessage.getBody());

        Bundle bundle = new Bundle();
        // No model is built, so receivers get the message type directly; group_id is its room id
        // as text.
        bundle.putSerializable("data", imcrws);
        bundle.putInt("chatType", 4);
        bundle.putString("group_id", imcrws.getRoomId() + "");
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_WELCOME_SWITCH");
    }
}
