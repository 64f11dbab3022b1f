/*
 * Declares a presenter that loads, deletes and clears RoomMusicInfo entries and controls play
 * mode, volume and playback, and a view that receives the RoomMusic, the removed entry and the new
 * mode, volume and play state.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomMusic;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;

public class RoomMusicContract {
    public interface Presenter extends LoadListener {
        void clearMusicList();

        void deleteMusic(RoomMusicInfo musicInfo);

        void loadMusicList(boolean showLoading);

        void start();

        void stop();

        void setPlayMode(int playMode);

        void setVolume(int volume);

        /**
         * type and mid are ints passed together; their values are not defined in this contract.
         */
        void playOrPause(int type, int mid);

        void playNext();
    }

    public interface View2 extends BaseView<Object> {
        String getRoomId();

        void onMusicLoaded(RoomMusic music);

        void onActionSuccess();

        void removeMusic(RoomMusicInfo remove);

        void onPlayModelChanged(int model);

        void onVolumeChanged(int volume);

        void onPlayStateChanged(int state);

        void showPauseIcon();
    }
}
