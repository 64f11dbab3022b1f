/*
 * Turns group system notifications from the IM SDK into app broadcasts. dispatch walks the
 * message's elements and stores a chat type, derived from each group id, in the shared message
 * data. Kick-off and group-deletion notices go out as a "GROUP_USER_KICK" broadcast, and admin
 * grant or revoke notices as a "ROOM_SETED_ADMIN" broadcast. Both broadcasts carry the group id
 * with its "circle" or "chatroom" marker removed, plus that chat type, so data.chatType must be
 * set before either notify method runs.
 */
package com.selvolio.needu.lib.im.group.event;

import android.os.Bundle;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 群组相关的系统通知
 */
public class GroupSystemHandler extends AbstractIMMessage {
    public GroupSystemHandler(BaseMessageWrapper wrapperData) {
        super(wrapperData);
    }

    @Override
    protected void dispatch() throws Exception {
        CcpLogHelper.error("zm", "IMGroupSystem");
        // Processing stops at the first element that is not a group system element, so no element
        // after it is handled.
        for (int i = 0; i < data.elements.length; i++) {
            TIMElem elem = data.elements[i];
            if (!TIMElemType.GroupSystem.equals(elem.getType())) return;
            TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
            TIMGroupSystemElemType type = systemElem.getSubtype();
            String groupId = systemElem.getGroupId();
            // This is set for each element before notifying, because both notify methods read
            // data.chatType rather than taking it as an argument.
            data.chatType = getChatType(groupId);
            // Subtypes other than these four send no broadcast.
            if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                // For a kick, the uid passed is the logged-in user's UserSession.userUid.
                notifyKicked(groupId,
                        AppInitializer.getInstance().getApplication().getString(R.string.bt_master_kick_room), UserSession.userUid);
            } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                // Deletion reuses the kick broadcast, with uid -1 marking a dissolved group.
                notifyKicked(groupId,
                        AppInitializer.getInstance().getApplication().getString(R.string.tips_delete_group), -1);
            } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CANCEL_ADMIN_TYPE) {
                notifyAdminChanged(groupId, false);
            } else if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_GRANT_ADMIN_TYPE) {
                notifyAdminChanged(groupId, true);
            }
        }
    }


    @Override
    protected void dispatchLite() throws Exception {
    }

    @Override
    public void parseContent() throws Exception {
    }

    private int getChatType(String groupId) {
        // "circle" is checked first, so an id containing both markers maps to 3; for example
        // "circle12" gives 3, "chatroom12" gives 4 and "12" gives 2.
        if (groupId.indexOf("circle") != -1) {
            return 3;//圈子消息
        } else if (groupId.indexOf("chatroom") != -1) {
            return 4;//聊天室消息
        } else {
            return 2;//群消息
        }
    }

    // 删除id中的 circle chatroom字符串
    private String stripRoomPrefix(String groupId) {
        // Every occurrence is removed, not only a leading one: "circle12" becomes "12", and
        // "chatroom5" becomes "5".
        return groupId.replace("circle", "").replace("chatroom", "");
    }

    /**
     * 群和圈子的系统提醒处理,只有解散群和被人踢掉后,才会有此消息
     *
     * @param groupId
     * @param tips
     * @param opUid   如果删除群，此值为-1
     */
    private void notifyKicked(String groupId, String tips, int opUid) {
        String id = stripRoomPrefix(groupId);
        GroupKickUser kickUser = new GroupKickUser();
        // The room id is the stripped id converted by NumberParser, while the bundle below carries
        // the stripped string itself.
        kickUser.setRoomId(NumberParser.getInstance().parse(id));
        kickUser.setUid(opUid);
        kickUser.setTips(tips);

        Bundle bundle = new Bundle();
        bundle.putString("group_id", id);
        bundle.putInt("chatType", data.chatType);
        bundle.putSerializable("group_kick_user", kickUser);
        BroadcastHelper.sendBroadcast2(bundle, "GROUP_USER_KICK");

    }

    //任命或取消管理员时          系统通知提示
    private void notifyAdminChanged(String groupId, boolean isAdmin) {
        Bundle bundle = new Bundle();
        String id = groupId.replace("circle", "").replace("chatroom", "");
        // Role 2 is sent on grant and 0 on revoke; the id is stripped the same way as in
        // stripRoomPrefix.
        bundle.putInt("userRole", isAdmin ? 2 : 0);
        bundle.putString("group_id", id);
        bundle.putInt("chatType", data.chatType);
        BroadcastHelper.sendBroadcast2(bundle, "ROOM_SETED_ADMIN");
    }

}
