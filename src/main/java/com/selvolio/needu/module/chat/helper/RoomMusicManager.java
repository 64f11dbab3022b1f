/*
 * Keeps one process-wide view of room music: a FIFO queue downloaded one file at a time, local
 * records from setLocalInfos, ext records that pair a local mid with a server mid after upload,
 * and the playing item. Items carry a state (1 needs download, 2 waiting, 3 downloading, 4
 * downloaded, 5 playing) that syncStates recomputes for a server list from these sources. A
 * download goes enqueue, startNext, run() on the app thread pool, and FileDownloader writing a
 * -temp file. DownloadCallback.onComplete then moves the file, marks or uploads it and starts the
 * next item. playMusic and pauseMusic rewrite states in the given list and in the local records.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.chat.model.RoomMusicNet;
import com.selvolio.needu.module.chat.model.RoomMusicNetExt;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.lover.helper.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Implements Runnable so that startNext can submit this instance to the thread pool; each run()
 * handles one queued item.
 */
public class RoomMusicManager implements Runnable {

    // 待下载的列表
    private LinkedList<RoomMusicNet> pendingQueue = new LinkedList<>();

    // 当前播放音乐
    private RoomMusicNet playingMusic;

    // 是否正在下载中
    private volatile boolean downloading = false;

    // 用于下载的线程
    private Future downloadFuture;

    // 本地服务器音乐
    private List<RoomMusicInfo> localMusicInfos = new ArrayList<>();

    // 临时音乐
    private List<RoomMusicNetExt> musicExts = new ArrayList<>();

    // 文件下载回调
    private DownloadCallback downloadCallback = new DownloadCallback();

    // 文件下载器
    private FileDownloader downloader = new FileDownloader();

    /**
     * Private, so SingletonHolder's instance is the only one, and its single DownloadCallback
     * stays bound to its single FileDownloader.
     */
    private RoomMusicManager() {
        downloader.setDownloadListener(downloadCallback);
    }

    public static RoomMusicManager getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder{
        private static RoomMusicManager instance = new RoomMusicManager();
    }

    /**
     * Rebuilds playingMusic from the first local record with isPlaying 1 and isLocal 0. With no
     * such record, the previous playingMusic is kept.
     */
    public void refreshPlaying() {
        RoomMusicInfo playingInfo = findPlayingInfo();
        if(playingInfo != null) {
            this.playingMusic = new RoomMusicNet().copyFromPlayingMusicInfo(playingInfo);
        }
    }

    // 同步状态
    public void syncStates(List<RoomMusicNet> netList, List<RoomMusicNet> tempMusicList, boolean updateTop) {
        // Items with a negative mid are left untouched. Every other item goes through four steps
        // in order, each able to override the one before: local record state, ext match, temp list
        // replacement, and replacement by the live queue object.
        if(netList == null || netList.isEmpty()) {
            return;
        }
        for (int i = 0; i < netList.size(); i ++) {
            RoomMusicNet music = netList.get(i);
            if(music.getMid() < 0) {
                // 无效的歌曲
                continue;
            }
            // 查询已下载的状态
            RoomMusicInfo localInfo = findLocalInfo(music);
            // A local record is matched by its refMid. Its own mid becomes paramMid, the same
            // field that uploadMusic fills from the server response.
            if(localInfo != null) {
                // 有记录
                music.setParamMid(localInfo.getMid()+"");
                File file = new File(localInfo.getPath());
                // Either the recorded path or the md5-named final path from getLocalPath counts as
                // present. isPlaying 1 then shows the item as playing (5); otherwise it shows as
                // downloaded (4).
                if(file.exists() || isFileReady(music.getUrl())) {
                    if(localInfo.getIsPlaying() == 1 /*正在播放*/) {
                        music.setState(5);
                    }else {
                        music.setState(4 /* 已下载 */);
                    }
                }else {
                    // 需要下载
                    music.setState(1);
                }
            }
            // 查询服务器的音乐
            RoomMusicNetExt ext = findExt(music);
            // 临时id设置
            if(ext != null) {
                // findExt only matches items still in state 1, 2 or 3. An uploaded item's ext
                // therefore turns a not-yet-downloaded item into downloaded and supplies the
                // server mid.
                music.setState(4);
                music.setParamMid(ext.getParamMid() + "");
            }

            // 查看是否匹配临时列表
            if(tempMusicList != null && !tempMusicList.isEmpty()) {
                // 替换本地音乐
                for (int j = 0; j < tempMusicList.size(); j ++) {
                    RoomMusicNet tempMusic = tempMusicList.get(j);
                    if(tempMusic == null) {
                        continue;
                    }
                    // If several temp entries share the mid, the last one wins. The replacement
                    // object keeps its own state rather than the state just computed.
                    if(music.getMid() == tempMusic.getMid()) {
                        music = tempMusic;
                        netList.set(i, music);
                    }
                }
            }

            // 再次获取下载列表
            RoomMusicNet inListMusic = findNetByMid(music.getMid());
            // An item still queued or downloading is replaced by the very object the downloader
            // updates, so the list shows its live state and progress.
            if(inListMusic != null) {
                netList.set(i, inListMusic);
            }
        }

        if(updateTop) {
            // 排序+播放状态修改
            {
                // playingMusic is reassigned inside this loop, so when several items qualify, the
                // last one in list order becomes playingMusic.
                boolean playingSet = false;
                for (int i = 0; i < netList.size(); i++) {
                    RoomMusicNet music = netList.get(i);
                    if (music.getState() == 5) {
                        // 获取一次新的play
                        playingMusic = music;
                        playingSet = true;
                        continue;
                    }
                    if(playingMusic != null && music.getMid() == playingMusic.getMid()) {
                        // 设置为播放状态
                        music.setState(5);
                        playingMusic = music;
                        playingSet = true;
                    }
                }
                // When nothing in the list is playing, a remembered playingMusic that is still in
                // state 5 and has a name is put at index 0.
                if(!playingSet && playingMusic != null && !TextUtils.isEmpty(playingMusic.getName())) {
                    // 顶部插入正在播放的列表
                    if (playingMusic.getState() == 5) {
                        netList.add(0, playingMusic);
                    }
                }
            }

            // 按状态降序排列 播放中 》 已下载 》 下载中 》待下载
            Collections.sort(netList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByState((RoomMusicNet)o1, (RoomMusicNet)o2);
                }
                public int compareByState(RoomMusicNet left, RoomMusicNet right) {
                    // Comparing right to left gives descending state. Collections.sort is stable,
                    // so items with equal state keep the order built above.
                    return Integer.valueOf(right.getState()).compareTo(Integer.valueOf(left.getState()));
                }
            });
        }
    }

    // 寻找ext缓存
    private RoomMusicNetExt findExt(RoomMusicNet music) {
        if(musicExts == null || musicExts.isEmpty()) {
            return null;
        }
        for (int i = 0; i < musicExts.size(); i ++) {
            RoomMusicNetExt ext = musicExts.get(i);
            int mid = ext.getMid();
            if(music.getMid() == mid) {
                // 判断状态是否可以匹配
                if(music.getState() == 1 || music.getState() == 3 || music.getState() == 2) {
                    return ext;
                }
            }
        }
        return null;
    }

    // 获取正在播放
    public RoomMusicNet getPlaying() {
        return playingMusic;
    }

    public void setPlaying(RoomMusicNet playing) {
        this.playingMusic = playing;
    }

    // 根据mid判断是否存在于服务器音乐中
    public boolean isMidDownloaded(int mid) {
        // Matches getMid, the id syncStates copies into paramMid, rather than refMid, and ignores
        // records whose isLocal is not 0. uploadMusic uses it to avoid a second ext for a server
        // mid already on record.
        if(localMusicInfos == null || localMusicInfos.isEmpty()) {
            return false;
        }
        for (RoomMusicInfo info : localMusicInfos) {
            if(info.getMid() == mid && info.getIsLocal() == 0) {
                return true;
            }
        }
        return false;
    }

    // 获取物理路径
    public String getLocalPath(String url, boolean isTemp) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // The file name is the md5 hex of the URL, with -temp appended for an unfinished download,
        // under the music folder. The same URL therefore always maps to the same pair of paths.
        String md5 = CodecUtil.md5Hex(url);
        if(isTemp) {
            md5 += "-temp";
        }
        if(TextUtils.isEmpty(md5)) {
            return null;
        }
        return ImageUtil.buildFilePath(md5, new String[]{"music"});
    }

    // 获取文件是否准备就绪
    public boolean isFileReady(String url) {
        String filePath = getLocalPath(url, false);
        if(TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Checks only the final path, never the -temp one, and treats a zero-length file as not
        // ready.
        return file.exists() && file.length() > 0;
    }

    // 找本地信息
    private RoomMusicInfo findLocalInfo(RoomMusicNet music) {
        if(music == null || localMusicInfos == null || localMusicInfos.isEmpty()) {
            return null;
        }
        for (RoomMusicInfo info : localMusicInfos) {
            if(music.getMid() == info.getRefMid() && info.getIsLocal() == 0) {
                return info;
            }
        }
        return null;
    }

    private RoomMusicInfo findPlayingInfo() {
        if(localMusicInfos == null || localMusicInfos.isEmpty()) {
            return null;
        }
        for (RoomMusicInfo info : localMusicInfos) {
            if(info.getIsPlaying() == 1 && info.getIsLocal() == 0) {
                return info;
            }
        }
        return null;
    }

    // 找到list里的元素
    private RoomMusicNet findNetByMid(int mid) {
        // 队列查找
        if(!pendingQueue.isEmpty()) {
            // An item is either still in the queue or, once run() has removed it, held as
            // currentNet, so both places are searched.
            for (RoomMusicNet net : pendingQueue) {
                if(mid == net.getMid()) {
                    return net;
                }
            }
        }
        // 当前
        if(downloadCallback != null && downloadCallback.currentNet != null &&
                mid == downloadCallback.currentNet.getMid()) {

            return downloadCallback.currentNet;
        }
        return null;
    }

    // 入队
    public void enqueue(RoomMusicNet music) {
        // Duplicates are detected by mid, not URL, and only against the queue. An item already
        // downloading is no longer in the queue, so it can be queued again.
        if(music == null || TextUtils.isEmpty(music.getUrl())) {
            return;
        }
        if(isQueued(music)) {
            return;
        }
        pendingQueue.add(music);
        // Only items that must wait get state 2. When idle, the item is started straight away and
        // run() sets state 3.
        if(downloading) {
            music.setState(2); // 改成待下载
        }else {
            startNext();
        }
    }

    // 重试
    public void retry(RoomMusicNet music) {
        // 取消之前的下载
        if(downloading && music.getState() == 3) {
            // Cancels both the downloader and the pool task. downloading must be false for the
            // startNext call below to submit again.
            downloader.cancel();
            if(downloadFuture != null) {
                downloadFuture.cancel(true);
                downloadFuture = null;
            }
            downloading = false;
        }
        // 删除之前的重复队列
        removeQueuedUrl(music.getUrl());

        // The item itself is not put back in the queue; startNext only resumes whatever remains
        // queued.
        music.setState(1); // 改成需要下载
        music.setDownloadProgress(0);

        startNext();
    }

    // 清理下载队列
    public void clearQueue() {
        if(pendingQueue.isEmpty() && !downloading) {
            return;
        }
        // 清理队列
        pendingQueue.clear();
        if(downloading) {
            // 取消下载中的下载
            downloader.cancel();
            // future取消
            if(downloadFuture != null) {
                downloadFuture.cancel(true);
                downloadFuture = null;
            }
            downloading = false;
        }
        // Clearing currentNet makes late onComplete and onProgress calls from the cancelled
        // transfer return early.
        if(downloadCallback != null && downloadCallback.currentNet != null) {
            downloadCallback.currentNet = null;
        }
    }

    // 判断队列里是否存在
    private boolean isQueued(RoomMusicNet music) {
        if(music == null || pendingQueue.isEmpty()) {
            return false;
        }
        for (RoomMusicNet exist : pendingQueue) {
            if(music.getMid() == exist.getMid()) {
                return true;
            }
        }
        return false;
    }

    // 删除列表中相同url的对象
    private void removeQueuedUrl(String url) {
        Iterator<RoomMusicNet> iterator = pendingQueue.iterator();
        while (iterator.hasNext()) {
            RoomMusicNet next = iterator.next();
            if(TextUtils.equals(next.getUrl(), url)) {
                iterator.remove();
            }
        }
    }

    // 开始下载
    private synchronized void startNext() {
        // Being synchronized and checking downloading keeps a second call from submitting while
        // one run is pending. The flag is set here, before submission, so the next caller sees it
        // at once.
        if(pendingQueue.isEmpty() || downloading) {
            return;
        }
        downloading = true;
        downloadFuture = AppInitializer.getInstance().threadPool.submit(this);
    }

    @Override
    public void run() {
        downloading = true;
        try {
            if(!pendingQueue.isEmpty()) {
                // 获取第一个
                RoomMusicNet music = pendingQueue.removeFirst();
                music.setState(3 /* 下载中 */);
                downloadCallback.currentNet = music;
                // Writes to the -temp path. onComplete moves it to the final path.
                downloader.download(music.getUrl(), getLocalPath(music.getUrl(), true));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        downloading = false;
        // If the callback finished the item while download() was still running, its own startNext
        // found downloading true and returned, so this check starts the next item instead. A null
        // currentNet means the item was handed to uploadMusic.
        if(downloadCallback.currentNet == null || downloadCallback.currentNet.getState() == 4) {
            startNext();
        }
    }

    private class DownloadCallback implements FileDownloader.DownloadListener2 {
        RoomMusicNet currentNet;

        @Override
        public void onComplete(File tempFile) {
            if(currentNet == null) {
                return;
            }
            // A null file means the download failed. The item goes back to state 1, and this path
            // does not call startNext.
            if(tempFile == null) {
                // 下载失败
                CommonUtils.showToast("下载失败");
                currentNet.setState(1); // 可以重试， 不放队列
                return;
            }
            // 切换文件位置
            tempFile.renameTo(new File(getLocalPath(currentNet.getUrl(), false)));
            // The temp file is renamed first, so the later isFileReady check in uploadMusic looks
            // at the moved file. Items that need upload leave this callback: currentNet is
            // cleared, and uploadMusic later sets state 4 or 1.
            if(currentNet.isNeedUploadWhenDoneDownload()) {
                uploadMusic(currentNet);
                currentNet = null;
            }else {
                currentNet.setState(4); // 下载完毕
            }
            // 下载下一个
            startNext();
        }

        @Override
        public void onProgress(float percent) {
            if(currentNet == null) {
                return;
            }
            if(currentNet.getState() != 3 /* 下载中 */) {
                // 下载中
                currentNet.setState(3);
            }
            currentNet.setDownloadProgress(percent);
        }
    }

    // 释放下载中的
    public void release() {
        // Only detaches and clears the current item. The transfer and the queue are not cancelled
        // here; clearQueue does that.
        if(downloadCallback != null && downloadCallback.currentNet != null) {
            downloadCallback.currentNet.unbindAll();
            downloadCallback.currentNet.setDownloadProgress(0);
            downloadCallback.currentNet = null;
        }
        clearExts();

        if(playingMusic != null) {
            playingMusic = null;
        }
    }

    // 删除音乐缓存列表
    public void clearExts() {
        if(musicExts == null || musicExts.isEmpty()) {
            return;
        }
        musicExts.clear();
    }

    /**
     * Copies the given records into the manager's own list, so later changes to the caller's list
     * do not reach it. Null or empty input leaves the list empty.
     */
    public void setLocalInfos(List<RoomMusicInfo> infos) {
        localMusicInfos.clear();
        if(infos != null && !infos.isEmpty()) {
            localMusicInfos.addAll(infos);
        }
    }

    /**
     * Returns the live list, not a copy; uploadMusic adds new ext records through it.
     */
    public List<RoomMusicNetExt> getExts() {
        return musicExts;
    }

    // 播放操作
    public void playMusic(final List<RoomMusicNet> musicList, RoomMusicPlayInfo info) {
        if(playingMusic != null) {
            // 取消播放中
            playingMusic.setState(4);
            playingMusic = null;
        }
        // A copy built from the play info is set first. markPlaying then replaces it with the
        // list's own item when one has the info's refMid, so the list and playingMusic share that
        // object.
        playingMusic = new RoomMusicNet().copyFromRoomMusicPlayInfo(info);
        // 更新列表和顶部
        markPlaying(musicList, info, true);

        // 刷新本地缓存
        for (RoomMusicInfo localInfo : localMusicInfos) {
            // Local records are matched on getMid against the info's mid, while the list was
            // matched on refMid, consistent with how findLocalInfo pairs the two ids.
            if(localInfo.getMid() == info.getMid()) {
                localInfo.setIsPlaying(1);
            }else {
                if(localInfo.getIsPlaying() == 1) {
                    localInfo.setIsPlaying(0);
                }
            }
        }
    }

    // 通过播放信息 遍历列表 标记为播放状态
    public void markPlaying(final List<RoomMusicNet> musicList, RoomMusicPlayInfo info, boolean updatePlaying) {
        if(musicList == null || musicList.isEmpty()) {
            return;
        }
        for (RoomMusicNet music : musicList) {
            // Items with the info's refMid become 5; any other item showing 5 drops back to 4.
            if(music.getMid() == info.getRefMid()) {
                music.setState(5); // 播放中
                if(updatePlaying) {
                    playingMusic = music;
                }
            }else {
                if(music.getState() == 5) {
                    music.setState(4); // 下载过的
                }
            }
        }
    }

    // 暂停操作
    public void pauseMusic(final List<RoomMusicNet> musicList, RoomMusicPlayInfo playInfo) {
        if(playingMusic != null) {
            // 之前播放的改成 下载过的状态
            playingMusic.setState(4);
            playingMusic = null;
        }
        // 置空列表播放状态
        resetPlayingStates(musicList);
        // 刷新本地缓存
        for (RoomMusicInfo localInfo : localMusicInfos) {
            // The paused record is marked 2, and other records paused earlier go back to 0.
            if(localInfo.getMid() == playInfo.getMid()) {
                localInfo.setIsPlaying(2); // 暂停
            }else if(localInfo.getIsPlaying() == 2){
                localInfo.setIsPlaying(0);
            }
        }
    }

    // 置空播放标记
    public void resetPlayingStates(List<RoomMusicNet> musicList) {
        if(musicList == null || musicList.isEmpty()) {
            return;
        }
        for (RoomMusicNet music : musicList) {
            if(music.getState() == 5) {
                music.setState(4); // 下载过的
            }
        }
    }

    public void clearAll(List<RoomMusicNet> musicList) {
        // 重置所有的音乐信息 未下载
        resetStates(musicList);
        // 刷新本地缓存列表
        localMusicInfos.clear();
        // 刷新临时列表
        clearExts();
        playingMusic = null;
    }

    // 重置所有的音乐信息 未下载
    public void resetStates(List<RoomMusicNet> musicList) {
        if(musicList == null || musicList.isEmpty()) {
            return;
        }
        for (RoomMusicNet music : musicList) {
            music.setState(1); // 未下载
        }
    }

    // 上传音乐
    public static void uploadMusic(final RoomMusicNet music) {
        // 发送到服务器
        JsonResponseHandler uploadResponse = new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject response, int errorCode, String errorString) throws Exception {
                music.setState(1); // 未下载
                CommonUtils.showToast(errorString);
            }

            @Override
            public void onSuccess(final JSONObject response, Object extra) throws Exception {
                // 服务器生成的mid
                JSONArray dataArray = response.getJSONArray("data");

                if(dataArray.size() > 0) {
                    JSONObject data = dataArray.getJSONObject(0);
                    String mid = data.containsKey("mid") ? data.getString("mid") : "";
                    music.setParamMid(mid);
                }

                // Parsed from the mid just set, or from the value already on the item when data is
                // empty.
                int paramMid = NumberParser.getInstance().toInt(music.getParamMid()); // 服务端id
                // 未重复则加入临时列表
                if(!getInstance().isMidDownloaded(paramMid)) {
                    // Pairs the local mid with the server mid so that findExt can mark this item
                    // downloaded in the next syncStates. Skipped when a local record already has
                    // that server mid.
                    RoomMusicNetExt ext = new RoomMusicNetExt();
                    ext.setMid(music.getMid()); // 原始数据id = 本地id
                    ext.setParamMid(paramMid); // ext新增参数mid = 服务器id
                    getInstance().getExts().add(ext);
                }

                // 本地文件是否存在
                if(getInstance().isFileReady(music.getUrl())) {
                    // The state comes from the moved file: 4 when the final path holds data,
                    // otherwise 1.
                    music.setState(4); // 下载完毕
                }else {
                    music.setState(1); // 未下载
                }
            }
        };

        // Without a current room id the upload is skipped and neither callback runs, so the item
        // keeps whatever state it had.
        String roomId = AppInitializer.getInstance().roomState.getRoomInfo() == null ? "" : AppInitializer.getInstance().roomState.getRoomInfo().room_id;
        if(TextUtils.isEmpty(roomId)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("chatroom.music.upload.online")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // m_ids carries the local mid as a string. The request shows no loading UI and is not tied
        // to a context.
        params.putParam("room_id", roomId) // 房间id
                .putParam("music_info", music.toMusicInfoParams())
                .putParam("m_ids", music.getMid() + "") // 本地id
        ;
        RequestManager.getInstance().send(params,
                uploadResponse.useDependContext(false, null)
                        .useLoading(false));
    }

}
