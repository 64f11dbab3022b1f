/*
 * Parses a room background change and posts it as a RoomSetBgEvent on the default EventBus instead
 * of a broadcast, so EventBus subscribers, not broadcast receivers, pick it up.
 */
package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomBg;
import com.selvolio.needu.module.chat.model.event.RoomSetBgEvent;

public class ChatroomBgHandler extends BaseNotifyHandler {
    public ChatroomBgHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomBG chatRoomBGMsg = Message.IMChatRoomBG.parseFrom(data
                .imMessage.getBody());
        RoomBg roomBg = new RoomBg();
        // Appending "" turns the numeric room id into the String form stored in RoomBg.
        roomBg.setRoomId(chatRoomBGMsg.getRoomId() + "");
        roomBg.setBg_url(chatRoomBGMsg.getBgUrl());
        roomBg.setBg_id(chatRoomBGMsg.getBgId());
        de.greenrobot.event.EventBus.getDefault().post(new RoomSetBgEvent(roomBg));
    }
}
