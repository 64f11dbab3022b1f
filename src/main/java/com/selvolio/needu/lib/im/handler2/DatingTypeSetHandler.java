/*
 * Parses a dating type setting for a room and broadcasts the parsed protobuf object itself,
 * without converting it, under ROOM_DATING_CHANGE_SET with chatType 4.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

public class DatingTypeSetHandler extends BaseNotifyHandler {
    public DatingTypeSetHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMDatingTypeSet datingSet = Message.IMDatingTypeSet.parseFrom(data.imMessage
                .getBody());
        sendDatingTypeSetBroadcast(datingSet);
    }

    private void sendDatingTypeSetBroadcast(Message.IMDatingTypeSet datingSet) {
        Bundle bundle = new Bundle();
        // The message goes in under the generic key data; putSerializable accepts it because the
        // generated message type is Serializable.
        bundle.putSerializable("data", datingSet);
        bundle.putString("group_id", datingSet.getRoomId() + "");
        bundle.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_DATING_CHANGE_SET");
    }
}
