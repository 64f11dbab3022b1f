package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 抱麦上麦: the IMString body holds the seat index the user is taken to.
 */
public class ChatroomMicJoinHandler extends BaseNotifyHandler {

    public ChatroomMicJoinHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMString body = Message.IMString.parseFrom(wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putString("group_id", wrapper.peer);
        bundle.putInt("chatType", 4);
        bundle.putInt("ROOM_HOLD_UP_MIRCO", NumberParser.getInstance().parseInt(body.getContent()));
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_HOLD_UP_MIRCO");
    }
}
