/*
 * Drives the music panel of the room the app is currently in. It loads the hot list and search
 * results, and asks the server to play or pause a track. It also reacts to play, pause, stop and
 * seek events that arrive as Bundles. The room id is read from the app-wide room state on each use
 * rather than stored. Incoming events are filtered by isMusicForThisRoom, and play and pause
 * events also pass a ChatCooldownGuard check, before the shared RoomMusicManager is called with
 * the view's music list.
 */
package com.selvolio.needu.module.chat.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.MusicItemActions;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;
import com.selvolio.needu.module.chat.model.RoomMusicNet;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

import java.util.List;

public class RoomMusicPresenter implements MusicItemActions.MusicSearchSource {

    /**
     * Package-visible; supplies the context for requests and the music list that getPlaylist
     * returns.
     */
    MusicItemActions.RoomMusicView view;

    public RoomMusicPresenter(MusicItemActions.RoomMusicView view) {
        this.view = view;
        // start is empty, so construction only stores the view.
        start();
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadHotList(boolean loading) {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.music.hot.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        // The caller's flag decides whether the loading indicator shows.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // responseExtra holds the list converted through the TypeReference given to
                // setConvertReference below.
                handleMusicList(response, (List<RoomMusicNet>) responseExtra);
            }

            public void handleMusicList(JSONObject response, List<RoomMusicNet> musicNets) throws Exception {
                view.onHotListLoaded(musicNets);
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // A failure goes to the view with its code and message, with no toast.
                view.onHotListFailed(errorCode, msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(loading).setConvertReference(new TypeReference<List<RoomMusicNet>>() {
        }));
    }

    @Override
    public void playOrPause(RoomMusicNet music, int type, List<RoomMusicNet> playList) {
        // getRoomId is null when the app-wide room state holds no RoomInfo; then nothing is sent
        // and a toast is shown.
        if (getRoomId() == null) {
            CommonUtils.showToast("已不在房间");
            return;
        }

        // A track without a parameter mid is refused before any request is built.
        if (TextUtils.isEmpty(music.getParamMid())) {
            CommonUtils.showToast("参数有误，播放失败");
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chatroom.music.playOrPause")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", getRoomId());
        // type is sent as given; onSuccess only changes local states for 1 and -1.
        params.putParam("type", "" + type);
        params.putParam("mid", music.getParamMid());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // On type 1 this track is set to 5 and other playList entries in state 5 drop to
                // 4; for example, states [5, 4, 5] with music as the first entry end as [5, 4, 4].
                if (type == 1) {
                    music.setState(5);
                    //其余播放全部变暂停
                    if (playList != null && !playList.isEmpty()) {
                        for (RoomMusicNet m : playList) {
                            // Entries with the same mid as music are skipped, so its new state is
                            // not overwritten.
                            if (music.getMid() == m.getMid()) {
                                continue;
                            }
                            if (m.getState() == 5) {
                                m.setState(4);
                            }
                        }
                    }

                } else if (type == -1) {
                    // Type -1 sets only this track to 4; any other type changes nothing locally.
                    music.setState(4);
                }
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // A failure only toasts, and no local state changes.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, this.view.getMContext()));
    }


    @Override
    public void searchMusic(int page, String key, MusicItemActions.MusicSearchCallback<List<RoomMusicNet>> callback) {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.music.search")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("keyword", key);
        params.putParam("page", "" + page);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                handleResult(response, (List<RoomMusicNet>) responseExtra);
            }

            public void handleResult(JSONObject response, List<RoomMusicNet> musicNets) throws Exception {
                // callback may be null, in which case results and failures are both dropped.
                if (callback != null) {
                    callback.onResult(musicNets);
                }
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
            }
        }.useDependContext(true, this.view.getMContext()).setConvertReference(new TypeReference<List<RoomMusicNet>>() {
        }));
    }

    @Override
    public List<RoomMusicNet> getPlaylist() {
        return view.getMusicList();
    }

    @Override
    public String getRoomId() {
        // The room state is read twice, once for the null check and once for room_id.
        return AppInitializer.getInstance().roomState.getRoomInfo() == null ? null : AppInitializer.getInstance().roomState.getRoomInfo().room_id;
    }

    @Override
    public void onMusicPlay(Bundle bundle) {
        // Events for another room, with a different chat type, or arriving when no room is active
        // are ignored.
        if (!isMusicForThisRoom(bundle)) {
            return;
        }

        RoomMusicPlayInfo playInfo = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PLAY");
        // The event is dropped if it has no play info, or if isRateLimited reports true for the
        // play key, the sender uid with the music_net suffix, and the event's seq.
        if (playInfo == null || ChatCooldownGuard.isRateLimited(
                "CHATROOM_MUSIC_PLAY",
                playInfo.getUid() + "_music_net",
                playInfo.getSeq())) {
            return;
        }

        // The manager first plays from the playlist and then marks the playing entry on the view's
        // list; both lists come from view.getMusicList.
        RoomMusicManager.getInstance().playMusic(getPlaylist(), playInfo);

        RoomMusicManager.getInstance().markPlaying(view.getMusicList(), playInfo, false);
    }

    @Override
    public void onMusicPause(Bundle bundle) {

        if (!isMusicForThisRoom(bundle)) {
            return;
        }

        RoomMusicPlayInfo playInfo = (RoomMusicPlayInfo) bundle.getSerializable("ROOM_MUSIC_PAUSE");
        if (playInfo == null || ChatCooldownGuard.isRateLimited(
                "CHATROOM_MUSIC_PAUSE",
                playInfo.getUid() + "_music_net",
                playInfo.getSeq())) {
            return;
        }

        // Pause follows the same filter and cooldown, then resets playing states on the view's
        // list.
        RoomMusicManager.getInstance().pauseMusic(getPlaylist(), playInfo);
        RoomMusicManager.getInstance().resetPlayingStates(view.getMusicList());

    }

    @Override
    public void onMusicStop(Bundle bundle) {

        // Stop events are filtered but nothing else happens for them.
        if (!isMusicForThisRoom(bundle)) {
            return;
        }
    }

    @Override
    public void onMusicSeek(Bundle bundle) {
        if (!isMusicForThisRoom(bundle)) {
            return;
        }

        // Seek reads no play info from the bundle; it clears the manager's state for the playlist
        // and resets states on the view's list.
        RoomMusicManager.getInstance().clearAll(getPlaylist());
        RoomMusicManager.getInstance().resetStates(view.getMusicList());
    }

    private boolean isMusicForThisRoom(Bundle bundle) {
        if (bundle == null || getRoomId() == null) {
            return false;
        }

        // Only chatType 4 passes, and group_id must equal the current room id; a missing group_id
        // reads as an empty string.
        if (bundle.getInt("chatType") != 4) {
            return false;
        }

        String room_id = bundle.getString("group_id", "");
        if (!TextUtils.equals(getRoomId(), room_id)) {
            return false;
        }
        return true;
    }
}
