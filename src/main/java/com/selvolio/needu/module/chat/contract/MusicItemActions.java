package com.selvolio.needu.module.chat.contract;

import android.os.Bundle;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.adapter.MusicLibNetAdapter2;
import com.selvolio.needu.module.chat.model.RoomMusicNet;

import java.util.List;

public class MusicItemActions {
    /**
     * Search source for room music. Its state is saved to and restored from a Bundle.
     */
    public interface MusicSearchSource extends LoadListener {
        void saveState(Bundle out);

        void restoreState(Bundle savedState);

        void setLoading(boolean require);

        void onViewCreated(Bundle savedInstanceState);

        void onMusicClick(RoomMusicNet music, int position, List<RoomMusicNet> musics);

        List<RoomMusicNet> getMusics();

        String getKeyword();

        /**
         * Results come back through the callback, through either onError with a code and message
         * or onSuccess.
         */
        void search(int page, String keyword, MusicSearchCallback<List<RoomMusicNet>> callback);

        /**
         * onDetach also receives the out Bundle, as saveState does.
         */
        void onDetach(Bundle out);
    }

    public interface MusicSearchCallback<T> {
        void onError(int code, String message);

        void onSuccess(T result);
    }


    public interface RoomMusicView extends BaseView<MusicSearchSource> {
        void showError(int code, String message);

        void showMusics(List<RoomMusicNet> musics);

        /**
         * The view exposes its adapter as well as its selected and current music lists.
         */
        MusicLibNetAdapter2 getAdapter();

        List<RoomMusicNet> getSelectedMusics();

        List<RoomMusicNet> getCurrentMusics();
    }
}
