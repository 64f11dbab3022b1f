/*
 * Turns group tips elements, the grey notices, from the IM SDK into "GROUP_USER_LEFT" broadcasts.
 * dispatch treats every element of the message as a tips element. Kick tips produce one broadcast
 * per removed user, quit tips produce one broadcast for the member who left, and member-info
 * changes are only logged. The static helpers build a GroupUserInfo marked as received, strip the
 * "circle" or "chatroom" marker from the group id and derive the chat type from the unstripped id.
 * They then pass these to sendGroupBroadcast, which packs them into a Bundle; unlike the system
 * handler, the chat type travels as an argument rather than through the message data.
 */
package com.selvolio.needu.lib.im.group.event;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.GroupUserInfo;

import java.util.List;

/**
 * 灰色tips提示
 */
public class GroupTipsHandler extends AbstractIMMessage {

    public GroupTipsHandler(BaseMessageWrapper wrapperData) {
        super(wrapperData);
    }

    @Override
    public void init() {
        //暂未初始化
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void dispatch() {
        CcpLogHelper.error("zm", "im group tips");
        for (int i = 0; i < data.elements.length; i++) {
            // The cast has no type check, so every element is assumed to be a group tips element.
            TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) data.elements[i];
            TIMGroupTipsType type = tipsElem.getTipsType();
            // Tips types other than Kick, Quit and ModifyMemberInfo are ignored.
            if (type == TIMGroupTipsType.Kick) {
                notifyUsersLeft(tipsElem);
            } else if (type == TIMGroupTipsType.Quit) {
                notifyOpUserLeft(tipsElem);
            } else if (type == TIMGroupTipsType.ModifyMemberInfo) {
                CcpLogHelper.error("zm", "im group tips: ModifyMemberInfo");
                logMemberInfoChange(tipsElem);
            }
        }
    }

    private void logMemberInfoChange(TIMGroupTipsElem tipsElem) {
        List infoList = tipsElem.getMemberInfoList();
        // Logs the changed member list and the sender's member profile as JSON; nothing is
        // broadcast for this type.
        TIMGroupMemberInfo memberInfo = data.timMessage.getSenderGroupMemberProfile();
        CcpLogHelper.error("zm", "im group tips:" + JSONObject.toJSONString(infoList));
        CcpLogHelper.error("zm", "im group tips memberInfo:" + JSONObject.toJSONString(memberInfo));
    }

    @Override
    public void dispatchLite() {
    }

    @Override
    public void parseContent() throws Exception {
    }

    public static void notifyUsersLeft(TIMGroupTipsElem tipsElem) {
        String groupId = tipsElem.getGroupId();
        // Sends one broadcast per kicked user, so an empty user list sends none; each user id
        // string is parsed to a number for friendUid.
        for (String userid : tipsElem.getUserList()) {
            GroupUserInfo userInfo = new GroupUserInfo();
            userInfo.setOut(MessageDirection.isReceive.code);
            userInfo.setFriendUid(NumberParser.getInstance().parse(userid));
            // The chat type is read from the raw group id, because stripping removes the markers
            // it checks; for example "chatroom7" is sent as id "7" with chat type 4.
            sendGroupBroadcast(stripRoomPrefix(groupId), userInfo, getChatType(groupId), "GROUP_USER_LEFT");
        }
    }

    public static int getChatType(String groupId) {
        // "circle" is tested before "chatroom", so an id containing both maps to 3.
        if (groupId.indexOf("circle") != -1) {
            return 3;//圈子消息
        } else if (groupId.indexOf("chatroom") != -1) {
            return 4;//聊天室消息
        } else {
            return 2;//群消息
        }
    }

    /**
     * 删除id中的  circle  chatroom字符串
     *
     * @param groupId
     * @return
     */
    public static String stripRoomPrefix(String groupId) {
        return groupId.replace("circle", "").replace("chatroom", "");
    }

    public static void notifyOpUserLeft(TIMGroupTipsElem tipsElem) {
        String groupId = tipsElem.getGroupId();
        TIMGroupMemberInfo opUserInfo = tipsElem.getOpGroupMemberInfo();
        GroupUserInfo userInfo = new GroupUserInfo();
        userInfo.setOut(MessageDirection.isReceive.code);
        // Only the operator, the member who quit, is reported; it comes from getOpGroupMemberInfo
        // rather than from the user list.
        userInfo.setFriendUid(NumberParser.getInstance().parse(opUserInfo.getUser()));

        sendGroupBroadcast(stripRoomPrefix(groupId), userInfo, getChatType(groupId), "GROUP_USER_LEFT");
    }

    /**
     * @param groupId  环信value
     * @param userInfo 成员信息
     * @param action   广播唯一标识
     */
    public static void sendGroupBroadcast(String groupId, GroupUserInfo userInfo, int chatType, String action) {
        // Receivers read the keys "group_id", "chatType" and "group_user", and the action string
        // decides which receivers get the broadcast.
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        bundle.putInt("chatType", chatType);
        bundle.putSerializable("group_user", userInfo);
        BroadcastHelper.sendBroadcast2(bundle, action);

    }
}
