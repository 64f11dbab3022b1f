/*
 * Forwards a room game-config change as a broadcast that carries only the isGame flag and a fixed
 * chatType of 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 房间游戏配置变化，切换暗色模式
 */
public class RoomGameConfigHandler extends BaseNotifyHandler {
    public RoomGameConfigHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatroomGameConfig parseFrom = Message.IMChatroomGameConfig.parseFrom(this.wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        // Only the isGame value leaves this handler; no room id is put in the bundle.
        bundle.putInt("GROUP_IS_GAME",parseFrom.getIsGame());
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle,"ROOM_SWITCH_DARK_MODE");

    }

    /**
     * Empty override: this handler adds no parseContent step, since dispatch parses the body
     * itself.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
