/*
 * Handles entering a group game room. Messages stamped before AppInitializer.lastActiveTime are
 * dropped before parsing. Newer ones are turned into a GroupRoom holding the room fields, a user
 * list and a GroupGame built from the nested game message. The finished room is broadcast under
 * GROUP_JOIN_ROOM, and nothing is stored locally.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.GroupGame;
import com.selvolio.needu.module.chat.model.GroupRoom;
import com.selvolio.needu.module.chat.model.GroupUser;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupRoomHandler extends BaseNotifyHandler {

    public JoinGroupRoomHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        // Drops stale joins: a message with timestamp 1000 returns at once when lastActiveTime is
        // 2000, while an equal timestamp is still handled.
        if (wrapper.timestamp < AppInitializer.lastActiveTime) {
            return;
        }

        Message.IMJoinGroupRoom imJoinGroupRoom = Message.IMJoinGroupRoom.parseFrom(wrapper.imMessage.getBody());

        GroupRoom room = new GroupRoom();
        room.setRoomId(String.valueOf(imJoinGroupRoom.getRoomID()));
        room.setGameType(StringHelper.nullToEmpty(imJoinGroupRoom.getGameType()));
        room.setRoomName(StringHelper.nullToEmpty(imJoinGroupRoom.getRoomName()));
        room.setGameTime(imJoinGroupRoom.getGameTime());
        room.setOutRoomTips(StringHelper.nullToEmpty(imJoinGroupRoom.getOutRoomTips()));
        room.setKey(StringHelper.nullToEmpty(imJoinGroupRoom.getKey()));

        List<GroupUser> groupUserList = buildUserList(imJoinGroupRoom.getGroupUsersList());
        room.setUserList(groupUserList);
        room.setVoiceRoomId(imJoinGroupRoom.getVoiceRoomId());

        Message.IMGroupGame imGroupGame = imJoinGroupRoom.getGroupGame();

        GroupGame groupGame = new GroupGame();
        groupGame.setGameAddr(imGroupGame.getGameAddr());
        groupGame.setGameId(String.valueOf(imGroupGame.getGameID()));
        groupGame.setGameImgUrl(imGroupGame.getGameImgUrl());
        groupGame.setGameName(imGroupGame.getGameName());
        groupGame.setGameover(imGroupGame.getGameover());
        groupGame.setGameSecureAddr(imGroupGame.getGameSecureAddr());
        groupGame.setGid(imGroupGame.getGid());
        groupGame.setCreateDate(imGroupGame.getCreateDate());
        // Numeric ids are stored as strings here, e.g. game id 12 becomes "12".
        groupGame.setId(String.valueOf(imGroupGame.getId()));
        groupGame.setRoomId(String.valueOf(imGroupGame.getRoomID()));
        groupGame.setState(imGroupGame.getState());
        // The game type enum is stored as its wire number in string form.
        groupGame.setType(String.valueOf(imGroupGame.getGameType().getNumber()));
        groupGame.setUserId(String.valueOf(imGroupGame.getUserID()));
        groupGame.setValidity(imGroupGame.getValidity());

        room.setGameInfo(groupGame);

        sendJoinRoom(room);

    }

    /**
     * Copies each IMGroupUser into a GroupUser in the same order, keeping only the uid, nickname,
     * head image, sex and ready condition.
     */
    private List<GroupUser> buildUserList(List<Message.IMGroupUser> imGroupUserList) {

        List<GroupUser> groupUsers = new ArrayList<>();

        // A null list counts as empty, so the method returns an empty list and never null.
        int size = imGroupUserList == null ? 0 : imGroupUserList.size();

        for (int i = 0; i < size; i++) {

            Message.IMGroupUser imGroupUser = imGroupUserList.get(i);

            GroupUser groupUser = new GroupUser();
            groupUser.setUserId(imGroupUser.getUserID());
            groupUser.setNickName(StringHelper.nullToEmpty(imGroupUser.getNickName()));
            groupUser.setHeadImage(StringHelper.nullToEmpty(imGroupUser.getHeadImage()));
            groupUser.setSex(imGroupUser.getSex());
            groupUser.setReady_condition(imGroupUser.getReadyCondition());
            groupUsers.add(groupUser);

        }

        return groupUsers;

    }

    /**
     * The parameter holds the whole room, not only its game, and receivers read it under the
     * group_game key.
     */
    private void sendJoinRoom(GroupRoom groupGame) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_game", groupGame);
        BroadcastHelper.sendBroadcast2(bundle, "GROUP_JOIN_ROOM");
    }

}
