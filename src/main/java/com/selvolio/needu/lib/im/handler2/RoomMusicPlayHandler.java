/*
 * Converts a room music-play push into a RoomMusicPlayInfo and broadcasts it under
 * ROOM_MUSIC_PLAY, with the room id as group_id. Compared with the pause handler, it also fills
 * start time, path and duration.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

/**
 * 播放音乐后回调
 */
public class RoomMusicPlayHandler extends BaseNotifyHandler {
    public RoomMusicPlayHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        // A body that cannot be parsed throws out of dispatch before any broadcast is sent.
        Message.IMChatRoomMusicPlay music = Message.IMChatRoomMusicPlay.parseFrom(wrapper.imMessage.getBody());
        RoomMusicPlayInfo info = new RoomMusicPlayInfo();
        info.setMid(music.getMid());
        info.setRoomId(music.getRoomId() + "");
        info.setSeq(music.getSeq());
        info.setUid(music.getUid());
        info.setStartTime(music.getStartTime());
        info.setPath(music.getPath());
        info.setRefMid(music.getRefMId());
        info.setDuration(music.getDuration());
        broadcastMusicPlay(info);
    }

    /**
     * The extras key and the action share the name ROOM_MUSIC_PLAY; chatType is fixed at 4.
     */
    private void broadcastMusicPlay(RoomMusicPlayInfo info) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_MUSIC_PLAY", info);
        extras.putString("group_id", info.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_MUSIC_PLAY");
    }

    /**
     * Empty: all parsing is done in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
