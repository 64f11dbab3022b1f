/*
 * Handles a member joining a room: each member field of the parsed body is copied into a
 * GroupUserInfo. Only chat types 2, 3 and 4 lead to a GROUP_USER_JOINED broadcast; other types
 * drop the message after parsing. The broadcast carries the room id as a string, the wrapper chat
 * type and the member info, and it is delayed by 500 milliseconds.
 */
package com.selvolio.needu.lib.im.handler2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupUserInfo;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * 新成员加入群
 */
public class GroupMemberHandler extends BaseNotifyHandler {

    public GroupMemberHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMGroupMember imGroupMember = Message.IMGroupMember.parseFrom(wrapper.imMessage.getBody());

        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.setFriendUid(imGroupMember.getFriendUid());
        groupUserInfo.setNickname(imGroupMember.getNickname());
        groupUserInfo.setHeadimgurl(imGroupMember.getHeadImgUrl());
        groupUserInfo.setIntoDate(imGroupMember.getJoinTime());
        groupUserInfo.setSex(imGroupMember.getSex());
        groupUserInfo.setReady_condition(imGroupMember.getReadyCondition());
        groupUserInfo.setIndex(imGroupMember.getIndex());
        groupUserInfo.setIsMaster(imGroupMember.getIsMaster());
        groupUserInfo.setSessionId(imGroupMember.getSessionId());
        groupUserInfo.setTextColor(imGroupMember.getTextColor());
        groupUserInfo.setRankDesc(imGroupMember.getRankDesc());
        groupUserInfo.setRidePropName(imGroupMember.getRidePropName());
        groupUserInfo.setRidePropSvga(imGroupMember.getRidePropSvga());
        groupUserInfo.setSeq(imGroupMember.getSeq());
        groupUserInfo.setTreasure_desc(imGroupMember.getTreasureDesc());

        String roomId = String.valueOf(imGroupMember.getRoomId());

        // Example: chat type 3 broadcasts, while chat type 1 does nothing.
        if (getChatType() == 3 || getChatType() == 2 || getChatType() == 4) {
            sendUserJoined(roomId, groupUserInfo);
        }

    }

    @SuppressLint("CheckResult")
    private void sendUserJoined(String roomId, GroupUserInfo groupUserInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", roomId);
        bundle.putInt("chatType", wrapper.chatType);
        bundle.putSerializable("group_user", groupUserInfo);
        // RxJava's delay emits on its computation scheduler by default, so the broadcast is sent
        // from that thread after dispatch has returned. The returned Disposable is discarded, so
        // the delayed send cannot be cancelled here.
        Observable.just(bundle).delay(500, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.functions.Consumer<Bundle>() {
                    @Override
                    public void accept(Bundle bundle) throws Exception {
                        BroadcastHelper.sendBroadcast2(bundle, "GROUP_USER_JOINED");
                    }
                });
    }

}
