/*
 * Handles the become-friends result of a one-way voice match. The body's user info is copied into
 * a WELoversUserInfo marked PRETEND, initiative 1 and owned by the current user. It is handed to
 * DirectionMatchAcceptHandler.parseTipsAndAccept with the raw tip text. The whole protobuf message
 * is then broadcast with chat type 4 and the room id as group_id.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.RelationType;

/**
 * 单向匹配接受好友申请
 */
public class MatchVoiceBecomeFriendHandler extends BaseNotifyHandler {

    public MatchVoiceBecomeFriendHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        final Message.IMMatchVoiceBecomeFriend value = Message.IMMatchVoiceBecomeFriend.parseFrom(wrapper.imMessage.getBody());
        final Message.IMLoversUserInfo userInfo = value.getUserInfo();


        WELoversUserInfo info = new WELoversUserInfo();
        info.setUid(userInfo.getUid());
        // Unlike CallLoverNotifyHandler, strings are copied here without nullToEmpty.
        info.setNickname(userInfo.getNickname());
        info.setHeadimgurl(userInfo.getHeadImgUrl());
        info.setSex(userInfo.getSex());
        info.setRemark(userInfo.getRemark());
        info.setStart_time(userInfo.getStartTime());
        // An action time of 0 is replaced with the current time in milliseconds.
        info.setAction_time(userInfo.getActionTime() == 0 ? System.currentTimeMillis() : userInfo.getActionTime());
        info.setLovers_type(RelationType.PRETEND.code);
        info.setMyJid(UserSession.getUidString());
        info.setInitiative(1);

        // Runs before the broadcast; if it throws, nothing is broadcast.
        DirectionMatchAcceptHandler.parseTipsAndAccept(info, 0, value.getMsgTips(), wrapper.isOther);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", value);
        bundle.putInt("chatType", 4);
        // The room id becomes a string by concatenation, so 42 becomes "42".
        bundle.putString("group_id", value.getRoomId() + "");
        BroadcastHelper.sendBroadcast2(bundle, "VOICE_MATCH_BECOME_FRIENDS");
    }
}
