package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * Music of a voice room: the track playing and its state (isPlaying 1 playing, 2 paused).
 */
public class RoomMusicInfo implements Serializable {
    private int mid;
    private int refMid;
    private int uid;
    private String name;
    private String singer;
    private String path;
    private long size;
    private String upName;
    private int isLocal;
    private int isPlaying;
    private long startTime;
    private int duration;
    private long time;
    private String nickname;
    private String headImgIconUrl;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getRefMid() {
        return refMid;
    }

    public void setRefMid(int refMid) {
        this.refMid = refMid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUpName() {
        return upName;
    }

    public void setUpName(String upName) {
        this.upName = upName;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public int getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(int isPlaying) {
        this.isPlaying = isPlaying;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Takes the track fields of a play/pause message.
     */
    public void fromRoomMusicPlayInfo(RoomMusicPlayInfo info) {
        this.mid = info.getMid();
        this.refMid = info.getRefMid();
        this.uid = info.getUid();
        this.path = info.getPath();
        this.startTime = info.getStartTime();
        this.duration = info.getDuration();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgIconUrl() {
        return headImgIconUrl;
    }

    public void setHeadImgIconUrl(String headImgIconUrl) {
        this.headImgIconUrl = headImgIconUrl;
    }
}
