/*
 * Handles a room owner change: messages not flagged as from another party are dropped; otherwise
 * the member data is parsed into a GroupUserInfo and, only for chat type 4, broadcast under
 * ROOM_CHANGE_MASTER. The Bundle carries the message's room id as group_id, the wrapper's
 * chatType, and the user under group_user.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupUserInfo;

public class GroupMasterChangeHandler extends BaseNotifyHandler {
    public GroupMasterChangeHandler(BaseMessageWrapper data) {
        super(data);
    }

    @Override
    public void dispatch() throws Exception {
        // Returns before parsing when isOther is false, so such messages never reach the
        // broadcast.
        if (!data.isOther) {
            return;
        }
        Message.IMGroupMember imGroupMember = Message.IMGroupMember.parseFrom(data.imMessage
                .getBody());
        GroupUserInfo changeGroupUser = new GroupUserInfo();
        changeGroupUser.setFriendUid(imGroupMember.getFriendUid());
        changeGroupUser.setNickname(imGroupMember.getNickname());
        changeGroupUser.setHeadimgurl(imGroupMember.getHeadImgUrl());
        changeGroupUser.setIntoDate(imGroupMember.getJoinTime());
        changeGroupUser.setSex(imGroupMember.getSex());
        changeGroupUser.setReady_condition(imGroupMember.getReadyCondition());
        changeGroupUser.setIndex(imGroupMember.getIndex());
        // The group id comes from the message's room id as a decimal String, not from the
        // wrapper's peer.
        String roomId = String.valueOf(imGroupMember.getRoomId());
        // chat type 4: room
        if (getChatType() == 4) {
            sendGroupUserBroadcast(roomId, changeGroupUser,
                    "ROOM_CHANGE_MASTER");
        }
    }

    private void sendGroupUserBroadcast(String roomId, GroupUserInfo changeGroupUser, String
            action) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", roomId);
        bundle.putInt("chatType", data.chatType);
        bundle.putSerializable("group_user", changeGroupUser);
        BroadcastHelper.sendBroadcast2(bundle, action);
    }
}
