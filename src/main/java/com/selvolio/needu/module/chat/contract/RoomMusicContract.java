package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomMusic;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;

/**
 * Nested interfaces are implicitly static, so they are named as RoomMusicContract.Presenter and
 * RoomMusicContract.View2.
 */
public class RoomMusicContract {
    public interface Presenter extends LoadListener {
        void onMusicSelected(RoomMusicInfo music);

        void onPlayStateChanged(boolean playing);

        void onPrevious();

        void onNext();

        /**
         * Only onProgressChanged carries a total; onSeek and updateProgress pass a bare position.
         */
        void onSeek(int position);

        void onProgressChanged(int position, int total);

        void onVolumeChanged(int volume);
    }

    public interface View2 extends BaseView<Presenter> {
        String getRoomId();

        void setPlayMode(int mode);

        void setVolume(int volume);

        void showMusicInfo(RoomMusicInfo music);

        void updateProgress(int position);

        void showEmpty();

        void refreshMusic();

        void setMusic(RoomMusic roomMusic);
    }
}
