/*
 * Holds one music-library track as parsed from JSON (the m_* names map onto the fields) together
 * with client-side download state and the list views showing it. View holders register under a
 * string key through bind, and setState or setDownloadProgress then call notifyData, which posts
 * this object as a Runnable to the main thread so run can refresh every registered holder.
 * copyFromPlayingMusicInfo and copyFromRoomMusicPlayInfo overwrite the ids from playback records,
 * keeping the list id in mid and the playback id as text in paramMid. toMusicInfoParams packs
 * name, local path and duration into one delimited string for playback control.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.common.util.MainThreadUtil;
import com.selvolio.needu.module.chat.adapter.MusicLibNetAdapter2;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 音乐库音乐网络数据model
 */
public class RoomMusicNet implements Serializable, Runnable {

    public static final int MID_SEARCH = -1000;

    @JSONField(name = "m_id")
    private int mid;//音乐的id
    @JSONField(name = "m_name")
    private String name;//名称
    @JSONField(name = "m_singer")
    private String singer;//歌手
    @JSONField(name = "m_size")
    private long size;//大小
    @JSONField(name = "m_time")
    private long time;//时间长度
    @JSONField(name = "m_up_name")
    private String upName;//上传者名称
    @JSONField(name = "m_up_uid")
    private int upUid;//上传者id
    @JSONField(name = "m_url")
    private String url;//音乐的路径
    private int state = 1;//音乐状态
    private float downloadProgress = 0;//下载进度
    /**
     * Keyed by the guid passed to bind, so binding a second holder under an existing guid replaces
     * the first; holders stay registered until unbind or unbindAll.
     */
    private Map<String, MusicLibNetAdapter2.MyViewHolder> viewHolderMap = new HashMap();//绑定该音乐信息的viewholder
    private boolean needUploadWhenDoneDownload = true;//下载完成后是否需要上传

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUpName() {
        return upName;
    }

    public void setUpName(String upName) {
        this.upName = upName;
    }

    public int getUpUid() {
        return upUid;
    }

    public void setUpUid(int upUid) {
        this.upUid = upUid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        setState(state, true);
    }

    /**
     * With bNotify false the state is only stored and no holder is refreshed; the one-argument
     * overload always passes true.
     */
    public void setState(int state, boolean bNotify) {
        this.state = state;
        if (bNotify) {
            notifyData();
        }
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Unlike setState, this always notifies, so every progress update posts one refresh to the
     * main thread while holders are bound.
     */
    public void setDownloadProgress(float downloadProgress) {
        this.downloadProgress = downloadProgress;
        notifyData();
    }

    /**
     * 绑定音乐到viewholder
     */
    public void bind(String guid, MusicLibNetAdapter2.MyViewHolder viewHolder) {
        // The holder is pointed back at this item before it is registered, so a refresh from run
        // finds it already linked.
        viewHolder.setBoundItem(this);
        viewHolderMap.put(guid, viewHolder);
    }

    /**
     * 解绑音乐和viewholder
     */
    public void unbind(String guid) {
        viewHolderMap.remove(guid);
    }

    /**
     * 解绑所有viewholder
     */
    public void unbindAll() {
        viewHolderMap.clear();
    }


    /**
     * 当音乐状态发生改变时，刷新绑定的viewHolder数据。
     */
    public void notifyData() {
        // With no holders bound nothing is posted; otherwise run executes later on the main thread
        // rather than inside this call.
        if (viewHolderMap.isEmpty()) return;
        MainThreadUtil.runOnMainThread(this);
    }

    @Override
    public void run() {
        // Checked again because holders can be unbound between posting and running.
        if (viewHolderMap.isEmpty()) return;
        for (String key : viewHolderMap.keySet()) {
            MusicLibNetAdapter2.MyViewHolder viewHolder = viewHolderMap.get(key);
            if (viewHolder != null)
                viewHolder.bindData(this);
        }
    }


    public boolean isNeedUploadWhenDoneDownload() {
        return needUploadWhenDoneDownload;
    }

    public void setNeedUploadWhenDoneDownload(boolean needUploadWhenDoneDownload) {
        this.needUploadWhenDoneDownload = needUploadWhenDoneDownload;
    }

    /**
     * 转换成播放控制用的信息
     */
    public String toMusicInfoParams() {
        // Fields are joined with "&&&" in the order name, local path, duration; for example name
        // "Song", local path "/m/a.mp3" and time 180 give "Song&&&/m/a.mp3&&&180", and a null name
        // appears as the text "null".
        return name + "&&&" + RoomMusicManager.getInstance().getLocalPath(url, false) + "&&&" + time;
    }

    private String paramMid;//当前音乐的id

    public String getParamMid() {
        return paramMid;
    }

    public void setParamMid(String paramMid) {
        this.paramMid = paramMid;
    }

    /**
     * 列表音乐的id和当前歌曲的id不是一个字段，需要转换
     */
    public RoomMusicNet copyFromPlayingMusicInfo(RoomMusicInfo roomMusicInfo) {
        // The playing record's refMid goes into mid (the list id) and its own mid becomes paramMid
        // as a decimal string, so getMid 42 yields paramMid "42".
        mid = roomMusicInfo.getRefMid();
        paramMid = roomMusicInfo.getMid() + "";
        name = roomMusicInfo.getName();
        singer = roomMusicInfo.getSinger();
        size = roomMusicInfo.getSize();
        time = roomMusicInfo.getTime();
        upName = roomMusicInfo.getUpName();
        upUid = roomMusicInfo.getUid();
        // State becomes 5 only when isPlaying is 1, otherwise the current state is kept; url is
        // not copied and no holder is notified, and the method returns this for chaining.
        state = roomMusicInfo.getIsPlaying() == 1 ? 5 : state;
        return this;
    }

    /**
     * 改变播放的歌曲
     */
    public RoomMusicNet copyFromRoomMusicPlayInfo(RoomMusicPlayInfo roomMusicPlayInfo) {
        // Only the two ids change; name, url, state and all other fields keep their previous
        // values.
        mid = roomMusicPlayInfo.getRefMid();
        paramMid = roomMusicPlayInfo.getMid() + "";
        return this;
    }
}
