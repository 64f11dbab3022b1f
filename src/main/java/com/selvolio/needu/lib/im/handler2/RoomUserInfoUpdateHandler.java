/*
 * Rebroadcasts a room user-info push as ROOM_USER_INFO_UPDATE, passing the parsed message itself
 * under data.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class RoomUserInfoUpdateHandler extends BaseNotifyHandler {
    public RoomUserInfoUpdateHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMUserInfo msg = Message.IMUserInfo.parseFrom(this.wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", msg);
        // group_id is the wrapper's peer, not a value from the body; chatType is fixed at 4.
        bundle.putString("group_id", wrapper.peer);
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_USER_INFO_UPDATE");
    }
}
