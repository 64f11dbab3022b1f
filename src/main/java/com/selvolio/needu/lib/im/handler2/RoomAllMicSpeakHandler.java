package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * 聊天室所有麦位的开关, a room message JSON in an IMString body (see RoomMicUpDownHandler).
 */
public class RoomAllMicSpeakHandler extends BaseNotifyHandler {

    public RoomAllMicSpeakHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        RoomMicUpDownHandler.broadcastRoomMessage(wrapper);
    }
}
