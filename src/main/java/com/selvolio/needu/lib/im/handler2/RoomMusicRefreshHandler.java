/*
 * Tells the room to refresh its music list: only the room id is read from the body and broadcast
 * as group_id under ROOM_MUSIC_REFRESH.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;

/**
 * 通知刷新音乐列表
 */
public class RoomMusicRefreshHandler extends BaseNotifyHandler {
    public RoomMusicRefreshHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomMusicRefresh music = Message.IMChatRoomMusicRefresh.parseFrom(wrapper.imMessage.getBody());
        broadcastMusicRefresh(music.getRoomId() + "");
    }

    /**
     * The bundle holds no song data, only group_id and chatType 4.
     */
    private void broadcastMusicRefresh(String roomId) {
        Bundle extras = new Bundle();
        extras.putString("group_id", roomId);
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_MUSIC_REFRESH");
    }
}
