/*
 * Converts a PK result push into a RoomPkResultInfo and broadcasts it under ROOM_PK_RESULT.
 * dispatch copies the scalar fields and uses convertUsers to turn each side's user entries into
 * WEUserInfo objects, so the broadcast holds app models rather than the message's own user
 * entries.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomPkResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PK结果
 */
public class RoomPkResultHandler extends BaseNotifyHandler {
    public RoomPkResultHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomPKGameResult imgr = Message.IMChatRoomPKGameResult.parseFrom(this.wrapper.imMessage.getBody());
        RoomPkResultInfo info = new RoomPkResultInfo();
        info.setRoomId(imgr.getRoomId() + "");
        info.setSeq(imgr.getSeq());
        // Blue and red lists are converted separately, and each side's votes are copied as sent
        // rather than summed from its users.
        info.setBlueUsers(convertUsers(imgr.getBlueUsersList()));
        info.setBlueVotes(imgr.getBlueVotes());
        info.setWins(imgr.getWins());
        info.setRedUsers(convertUsers(imgr.getRedUsersList()));
        info.setRedVotes(imgr.getRedVotes());
        info.setPkId(imgr.getPkId());
        info.setType(imgr.getType());
        broadcastPkResult(info);
    }

    /**
     * Returns a new list in input order, copying votes, nickname, uid and head image URL for each
     * entry. A null or empty input gives an empty list; for example, two blue users give a
     * two-element list.
     */
    private List<WEUserInfo> convertUsers(List<Message.IMChatRoomPKUserInfo> arr) {
        List<WEUserInfo> users = new ArrayList<>();
        int len = arr == null ? 0 : arr.size();
        for (int i = 0; i < len; i++) {
            Message.IMChatRoomPKUserInfo info = arr.get(i);
            WEUserInfo weUserInfo = new WEUserInfo();
            weUserInfo.setVotes(info.getVotes());
            weUserInfo.setNickname(info.getNickname());
            weUserInfo.setUid(info.getUid());
            weUserInfo.setHeadimgurl(info.getHeadimgurl());
            users.add(weUserInfo);
        }
        return users;
    }

    /**
     * The room id string set in dispatch serves as group_id; chatType is fixed at 4.
     */
    private void broadcastPkResult(RoomPkResultInfo info) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_PK_RESULT", info);
        extras.putString("group_id", info.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_PK_RESULT");
    }

    /**
     * Empty: parsing happens in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
