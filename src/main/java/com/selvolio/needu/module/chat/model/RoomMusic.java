/*
 * Holds a room's music state: a play mode code, a volume and the list of tracks. The values are
 * stored as given, with no range checks on mode or volume.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;
import java.util.List;

public class RoomMusic implements Serializable {

    private int playModel;

    private int volume;

    private List<RoomMusicInfo> list;

    public List<RoomMusicInfo> getList() {
        return list;
    }

    public void setList(List<RoomMusicInfo> list) {
        this.list = list;
    }

    public int getPlayModel() {
        return playModel;
    }

    public void setPlayModel(int playModel) {
        this.playModel = playModel;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
