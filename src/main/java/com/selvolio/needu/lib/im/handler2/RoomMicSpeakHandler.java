package com.selvolio.needu.lib.im.handler2;

import com.selvolio.needu.lib.im.context.BaseMessageWrapper;

/**
 * 聊天室发言人状态, a room message JSON in an IMString body (see RoomMicUpDownHandler).
 */
public class RoomMicSpeakHandler extends BaseNotifyHandler {

    public RoomMicSpeakHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        RoomMicUpDownHandler.broadcastRoomMessage(wrapper);
    }
}
