/*
 * Declares the room music library contract. The source starts and stops, loads a hot list, plays
 * or pauses a track within a playlist, searches by page and key, and takes play, pause, stop and
 * seek events as Bundles. The view receives hot list results or errors and exposes its lists and
 * adapter.
 */
package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.adapter.MusicLibNetAdapter2;
import com.selvolio.needu.module.chat.model.RoomMusicNet;

import java.util.List;

public class MusicItemActions {
    public interface MusicSearchSource extends LoadListener {
        void start();

        void stop();

        void loadHotList(boolean loading);

        void playOrPause(RoomMusicNet music, int type, List<RoomMusicNet> playList);

        void searchMusic(int page, String key, MusicItemActions.MusicSearchCallback<List<RoomMusicNet>> callback);

        List<RoomMusicNet> getPlaylist();

        String getRoomId();

        void onMusicPlay(Bundle bundle);

        void onMusicPause(Bundle bundle);

        void onMusicStop(Bundle bundle);

        void onMusicSeek(Bundle bundle);
    }

    /**
     * Generic callback used by searchMusic, typed there as a list of RoomMusicNet, with onFailure
     * carrying a code and message and onResult carrying the value.
     */
    public interface MusicSearchCallback<T> {
        void onFailure(int code, String message);

        void onResult(T result);
    }

    public interface RoomMusicView extends BaseView<MusicSearchSource> {
        void onHotListLoaded(List<RoomMusicNet> dataList);

        void onHotListFailed(int errno, String errmsg);

        List<RoomMusicNet> getMusicList();

        MusicLibNetAdapter2 getMusicAdapter();

        List<RoomMusicNet> getSearchResults();
    }
}
