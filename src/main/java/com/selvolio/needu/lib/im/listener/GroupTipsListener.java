/*
 * Routes Tencent IM group tips to local broadcasts after logging each event. Admin set and cancel
 * send ROOM_SETED_ADMIN with a role, and kick and quit send GROUP_USER_LEFT for each departing
 * user. Member-info changes are only logged, and other tip types are ignored. Group ids embed
 * "circle" or "chatroom", which getChatType maps to a chat type and stripRoomPrefix removes, so
 * every broadcast carries the bare id plus that type.
 */
package com.selvolio.needu.lib.im.listener;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.GroupUserInfo;

import java.util.List;

/**
 * 群tips事件：设置与取消管理员、踢人、退群、成员资料变更
 */
public class GroupTipsListener implements TIMGroupEventListener {
    /**
     * Every tip is logged with group, operator and type before dispatch, including types that no
     * branch handles.
     */
    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        CcpLogHelper.error("wx", "onGroupTipsEvent");
        String groupId = timGroupTipsElem.getGroupId();
        String opUser = timGroupTipsElem.getOpUser();
        TIMGroupTipsType tipsType = timGroupTipsElem.getTipsType();
        timGroupTipsElem.getUserList();
        CcpLogHelper.error("wx", "onGroupTipsEvent: groupId=" + groupId + ", user="
                + (opUser == null ? "" : JSONObject.toJSONString(opUser))
                + ",tipsType=" + tipsType);

        if (tipsType == TIMGroupTipsType.CancelAdmin) {
            notifyAdminChanged(groupId, false);
        } else if (tipsType == TIMGroupTipsType.SetAdmin) {
            notifyAdminChanged(groupId, true);
        } else if (tipsType == TIMGroupTipsType.Kick) {
            // 被踢
            handleKick(timGroupTipsElem);
        } else if (tipsType == TIMGroupTipsType.Quit) {
            handleQuit(timGroupTipsElem);
        } else if (tipsType == TIMGroupTipsType.ModifyMemberInfo) {
            CcpLogHelper.error("wx", "im group tips: ModifyMemberInfo");
            logMemberInfo(timGroupTipsElem);
        }
    }

    // 管理员设置与取消
    private void notifyAdminChanged(String groupId, boolean isAdmin) {
        // Strips the markers inline exactly as stripRoomPrefix does; userRole is 2 when granted
        // and 0 when revoked.
        Bundle b = new Bundle();
        String groupID = groupId.replace("circle", "").replace("chatroom", "");
        b.putInt("userRole", isAdmin ? 2 : 0);
        b.putString("group_id", groupID);
        b.putInt("chatType", getChatType(groupId));
        BroadcastHelper.sendBroadcast2(b, "ROOM_SETED_ADMIN");
    }

    private void logMemberInfo(TIMGroupTipsElem timGroupTipsElem) {
        CcpLogHelper.error("wx", "im group tips:" + JSONObject.toJSONString(timGroupTipsElem.getMemberInfoList()));
    }

    /**
     * Each user id in the tip gets its own broadcast, marked as received; the list must be
     * non-null or the loop throws.
     */
    public static void handleKick(TIMGroupTipsElem timGroupTipsElem) {
        String groupId = timGroupTipsElem.getGroupId();
        List<String> userList = timGroupTipsElem.getUserList();
        // 对每个被踢的用户发通知
        for (String userId : userList) {
            GroupUserInfo groupUserInfo = new GroupUserInfo();
            groupUserInfo.setOut(MessageDirection.isReceive.code);
            groupUserInfo.setFriendUid(NumberParser.getInstance().parseInt(userId));
            //    开始通知群成员变化
            sendGroupUserBroadcast(stripRoomPrefix(groupId), groupUserInfo, getChatType(groupId), "GROUP_USER_LEFT");
        }
    }

    /**
     * A quit names only the operator, so the departing user comes from getOpGroupMemberInfo, which
     * must be non-null here.
     */
    public static void handleQuit(TIMGroupTipsElem timGroupTipsElem) {
        String groupId = timGroupTipsElem.getGroupId();
        TIMGroupMemberInfo opGroupMemberInfo = timGroupTipsElem.getOpGroupMemberInfo();
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.setOut(MessageDirection.isReceive.code);
        groupUserInfo.setFriendUid(NumberParser.getInstance().parseInt(opGroupMemberInfo.getUser()));
        sendGroupUserBroadcast( stripRoomPrefix(groupId), groupUserInfo, getChatType(groupId), "GROUP_USER_LEFT");
    }

    /**
     * "circle" is checked first: "circle12" gives 3, "chatroom12" gives 4, and an id with neither,
     * such as "12", gives 2.
     */
    public static int getChatType(String groupId) {
        int chatType = 2; // 默认类型
        if (groupId.indexOf("circle") != -1) {
            chatType = 3;
        } else if (groupId.indexOf("chatroom") != -1) {
            chatType = 4;
        }
        return chatType;
    }

    /**
     * String.replace removes every occurrence anywhere in the id, not only at the start:
     * "circle12" and "chatroom12" both become "12".
     */
    public static String stripRoomPrefix(String groupId) {
        return groupId.replace("circle", "").replace("chatroom", "");
    }

    /**
     * Packs group_id, chatType and the serializable user into a Bundle and sends it under the
     * given action through BroadcastHelper.
     */
    public static void sendGroupUserBroadcast( String groupID, GroupUserInfo groupUserInfo, int chatType, String
            intentAction) {
        Bundle b = new Bundle();
        b.putString("group_id", groupID);
        b.putInt("chatType", chatType);
        b.putSerializable("group_user", groupUserInfo);
        BroadcastHelper.sendBroadcast2(b, intentAction);
    }
}
