/*
 * Converts a push that removes a song from the request list into a RoomMusicRemovePlaying with
 * mid, room id and seq, and broadcasts it under ROOM_MUSIC_REMOVE_PLAYING.
 */
package com.selvolio.needu.lib.im.handler2;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.RoomMusicRemovePlaying;

/**
 * 移除点歌列表里对应的音乐
 *
 */
public class RoomMusicRemovePlayingHandler extends BaseNotifyHandler {
    public RoomMusicRemovePlayingHandler(BaseMessageWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void dispatch() throws Exception {

        Message.IMChatRoomMusicRemovePlaying music = Message.IMChatRoomMusicRemovePlaying.parseFrom(wrapper.imMessage.getBody());
        RoomMusicRemovePlaying info = new RoomMusicRemovePlaying();
        info.setMid(music.getMid());
        // The room id is stored as text so the same string can serve as group_id in the broadcast.
        info.setRoomId(music.getRoomId() + "");
        info.setSeq(music.getSeq());
        broadcastRemovePlaying(info);
    }

    private void broadcastRemovePlaying(RoomMusicRemovePlaying playing) {
        Bundle extras = new Bundle();
        extras.putString("group_id", playing.getRoomId());
        extras.putInt("chatType", 4);
        // The extras key matches the action name, so receivers read the object back by that same
        // name.
        extras.putSerializable("ROOM_MUSIC_REMOVE_PLAYING", playing);
        BroadcastHelper.sendBroadcast2(extras, "ROOM_MUSIC_REMOVE_PLAYING");
    }
}
