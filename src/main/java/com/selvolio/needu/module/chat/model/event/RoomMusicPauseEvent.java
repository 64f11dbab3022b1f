/*
 * Wraps one RoomMusicPlayInfo, passed to the constructor and replaceable through the setter. Its
 * fields match RoomMusicPlayEvent exactly, so only the event type tells the two apart.
 */
package com.selvolio.needu.module.chat.model.event;

import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

import java.io.Serializable;

/**
 * 更新音乐播放的状态
 */
public class RoomMusicPauseEvent implements Serializable {

    private RoomMusicPlayInfo mRoomMusicPlayInfo;

    public RoomMusicPauseEvent(RoomMusicPlayInfo roomMusicPlayInfo) {
        mRoomMusicPlayInfo = roomMusicPlayInfo;
    }

    public RoomMusicPlayInfo getRoomMusicPlayInfo() {
        return mRoomMusicPlayInfo;
    }

    /**
     * The parameter has the same name as the field, so the this prefix is what makes the
     * assignment reach the field.
     */
    public void setRoomMusicPlayInfo(RoomMusicPlayInfo mRoomMusicPlayInfo) {
        this.mRoomMusicPlayInfo = mRoomMusicPlayInfo;
    }


}
