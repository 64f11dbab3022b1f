/*
 * Converts a room music-pause push into a RoomMusicPlayInfo and broadcasts it under
 * ROOM_MUSIC_PAUSE. It reuses the play model but fills only mid, room id, seq, uid and refMid, so
 * start time, path and duration stay unset.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

/**
 * 暂停播放音乐后回调
 */
public class RoomMusicPauseHandler extends BaseNotifyHandler {
    public RoomMusicPauseHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {
        Message.IMChatRoomMusicPause music = Message.IMChatRoomMusicPause.parseFrom(wrapper.imMessage.getBody());
        RoomMusicPlayInfo info = new RoomMusicPlayInfo();
        info.setMid(music.getMid());
        // The numeric room id becomes text for group_id; for example, 1024 becomes "1024".
        info.setRoomId(music.getRoomId() + "");
        info.setSeq(music.getSeq());
        info.setUid(music.getUid());
        info.setRefMid(music.getRefMId());
        broadcastMusicPause(info);
    }

    private void broadcastMusicPause(RoomMusicPlayInfo info) {
        Bundle extras = new Bundle();
        extras.putSerializable("ROOM_MUSIC_PAUSE", info);
        extras.putString("group_id", info.getRoomId());
        extras.putInt("chatType", 4);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_MUSIC_PAUSE");
    }

    /**
     * Left empty; all parsing happens in dispatch.
     */
    @Override
    public void parseContent() throws Exception {

    }
}
