/*
 * Wraps one RoomMusicPlayInfo, given to the constructor and replaceable through the setter. It has
 * the same fields as RoomMusicPauseEvent, so only the type separates them.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

import java.io.Serializable;

/**
 * 更新音乐播放的当前进度
 */
public class RoomMusicPlayEvent implements Serializable {

    private RoomMusicPlayInfo mRoomMusicPlayInfo;

    public RoomMusicPlayEvent(RoomMusicPlayInfo roomMusicPlayInfo) {
        mRoomMusicPlayInfo = roomMusicPlayInfo;
    }

    public RoomMusicPlayInfo getRoomMusicPlayInfo() {
        return mRoomMusicPlayInfo;
    }

    /**
     * Because the parameter shadows the field, the explicit this is needed for the value to be
     * stored.
     */
    public void setRoomMusicPlayInfo(RoomMusicPlayInfo mRoomMusicPlayInfo) {
        this.mRoomMusicPlayInfo = mRoomMusicPlayInfo;
    }
}
