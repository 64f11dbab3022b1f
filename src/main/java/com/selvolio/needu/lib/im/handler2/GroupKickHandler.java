/*
 * Handles a room kick. The body is copied into a GroupKickUser and the broadcasts are sent; a
 * nonzero kick type is also tracked in analytics with the room id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 群成员被踢
 */
public class GroupKickHandler extends BaseNotifyHandler {

    public GroupKickHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGroupKickUser imGroupKickUser = Message.IMGroupKickUser.parseFrom(wrapper.imMessage.getBody());

        GroupKickUser groupKickUser = new GroupKickUser();
        groupKickUser.setRoomId(imGroupKickUser.getRoomId());
        groupKickUser.setTips(imGroupKickUser.getTips());
        groupKickUser.setUid(imGroupKickUser.getUid());
        groupKickUser.setSessionId(imGroupKickUser.getSessionId());
        groupKickUser.setSeq(imGroupKickUser.getSeq());
        groupKickUser.setType(imGroupKickUser.getType());

        sendKickBroadcast(groupKickUser, "GROUP_USER_KICK");

        if (groupKickUser.getType() != 0) {
            Analytics.getInstance().track("room", "kick", "user kick from Room:" + groupKickUser.getRoomId(), 3);
        }

    }


    /**
     * A self kick always closes the mic seat, and a type of 0 then stops there. Examples: self
     * with type 0 sends only the mic broadcast, self with type 1 sends both, and another uid with
     * any type sends only the kick broadcast.
     */
    private void sendKickBroadcast(GroupKickUser groupKickUser, String intentString) {
        if (groupKickUser.getUid() == UserSession.userUid) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("chatType", 3);
            bundle2.putInt("group_id", groupKickUser.getRoomId());
            BroadcastHelper.sendBroadcast2(bundle2, "action.close_interactive_mic");
            if (groupKickUser.getType() == 0) {
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_kick_user", groupKickUser);
        // The room id is sent here as a string, while the mic-close bundle above carries it as an
        // int.
        bundle.putString("group_id", groupKickUser.getRoomId() + "");
        bundle.putInt("chatType", wrapper.chatType);
        BroadcastHelper.sendBroadcast2(bundle, intentString);
    }


}
