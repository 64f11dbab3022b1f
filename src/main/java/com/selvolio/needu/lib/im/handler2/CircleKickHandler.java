/*
 * Handles a circle kick notice: the body is parsed, and the kicked uid, circle id and tip text are
 * wrapped in a GroupKickUser. When the kicked uid is the logged-in user, the circle's stored
 * messages, actions, group row and hint time are cleared first, so listeners of the kick broadcast
 * already find that local data gone. A second broadcast to close the mic seat goes out only for a
 * self kick. A system notification follows only for a positive circle id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.common.helper.UserSession;

public class CircleKickHandler extends BaseNotifyHandler {

    public CircleKickHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMCircleKickNotify imCircleKickNotify = Message.IMCircleKickNotify.parseFrom(wrapper.imMessage.getBody());
        // 被踢的用户信息封装
        GroupKickUser groupKickUser = new GroupKickUser();
        groupKickUser.setUid(imCircleKickNotify.getKickUid());
        groupKickUser.setRoomId(imCircleKickNotify.getCircleId());
        groupKickUser.setTips(imCircleKickNotify.getContent());
        // 是否是自己被踢，从本地删除相关数据
        clearKickedUserData(imCircleKickNotify.getKickUid(), String.valueOf(groupKickUser.getRoomId()));
        // 发送被踢的广播
        sendKickBroadcast(groupKickUser, String.valueOf(imCircleKickNotify.getCircleId()));

        // A circle id of 0 or below skips the notification; the broadcasts above have still been
        // sent.
        if (imCircleKickNotify.getCircleId() > 0) {
            showKickNotification(String.valueOf(imCircleKickNotify.getCircleId()), imCircleKickNotify.getContent());
        }
    }

    private void clearKickedUserData(int kickId, String groupId) {
        // Runs only for a self kick; a kick of another member leaves local data untouched.
        // Example: userUid 42 with kickId 42 clears group "7", while kickId 9 does nothing.
        if (kickId == UserSession.userUid) { // userId是否是自己的id
            ChatDbManager.getInstance().deleteGroupMsgs(groupId,wrapper.chatType);
            ChatDbManager.getInstance().deleteGroupActions(groupId,wrapper.chatType);
            ChatDbManager.getInstance().deleteGroupById(groupId);
            // Resets the per-circle hint time by storing 0 under the circle id joined with the key
            // suffix.
            MmkvUtils.putLong3(groupId + "PREF_GROUP_CP_HINT_TIME", 0L);
        }
    }

    private void sendKickBroadcast(GroupKickUser groupKickUser, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_kick_user", groupKickUser);
        bundle.putString("group_id", msgId);
        bundle.putInt("chatType", wrapper.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "GROUP_USER_KICK");

        if (groupKickUser.getUid() == UserSession.userUid) { // 自己被踢要关闭麦位
            Bundle bundle2 = new Bundle();
            bundle2.putInt("chatType", 3);
            // This bundle carries group_id as an int and a fixed chatType of 3, unlike the string
            // group_id and wrapper chat type in the broadcast above.
            bundle2.putInt("group_id", groupKickUser.getRoomId());
            BroadcastHelper.sendBroadcast2(bundle2, "action.close_interactive_mic");
        }
    }


    private void showKickNotification(String roomId, String tips) {
        // The notification is posted only while isAllowed returns false.
        if (!AppInitializer.getInstance().isAllowed()) {
            NotificationHelper.showChatNotification(AppInitializer.getInstance().getApplication().getString(R.string.new_message)
                    , roomId, tips, getMsgType(), getItemType());
        }
    }

}
