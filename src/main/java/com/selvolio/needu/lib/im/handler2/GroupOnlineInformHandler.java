package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 群在线人数: the IMGroupInfo body goes to the group pages.
 */
public class GroupOnlineInformHandler extends BaseNotifyHandler {

    public GroupOnlineInformHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    protected void dispatch() throws Exception {
        Message.IMGroupInfo info = Message.IMGroupInfo.parseFrom(wrapper.imMessage.getBody());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", info);
        bundle.putString("group_id", wrapper.peer);
        bundle.putInt("chatType", wrapper.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "GROUP_ONLINE_INFORM");
    }
}
