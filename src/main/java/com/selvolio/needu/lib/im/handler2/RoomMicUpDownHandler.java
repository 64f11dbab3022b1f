package com.selvolio.needu.lib.im.handler2;

import android.content.Intent;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;

/**
 * 聊天室上下麦. The body is an IMString holding the same room message JSON that the voice room
 * channel carries (GameUCMessageCustom); it reaches the room as the broadcast of that channel.
 */
public class RoomMicUpDownHandler extends BaseNotifyHandler {

    public RoomMicUpDownHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        broadcastRoomMessage(wrapper);
    }

    /** Broadcasts a room message JSON carried in an IMString body, for the room wrapper.peer. */
    static void broadcastRoomMessage(BaseMessageWrapper wrapper) throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        GameUCMessageCustom<?> custom = GameUCMessageCustom.createFromJSONObject(body.getContent());
        Intent intent = custom == null ? null : GameUCMessageCustom.getRoomIntentFromZegoMessage(wrapper.peer, custom);
        if (intent != null) {
            BroadcastHelper.sendBroadcast2(intent.getExtras(), intent.getAction());
        }
    }
}
