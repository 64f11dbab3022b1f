/*
 * Sends a room's music playback commands to the server and reports the results to a
 * RoomMusicContract view. Each method builds one request on the CUSTOM_HOST_G group keyed by the
 * view's room id and sends it through RequestManager. A failure shows the server message as a
 * toast; a success calls one view method. The view therefore changes only after the server accepts
 * a command. Success callbacks pass back the values the caller sent, and only loadMusicList reads
 * the response body.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomMusicContract;
import com.selvolio.needu.module.chat.model.RoomMusic;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;

import java.util.List;

public class RoomMusicPresenter2 implements RoomMusicContract.Presenter {

    /**
     * Supplies the room id and context for every request and receives every result; the presenter
     * keeps no other state.
     */
    private RoomMusicContract.View2 view;

    public RoomMusicPresenter2(RoomMusicContract.View2 view) {
        this.view = view;
    }

    /**
     * Empties the room's whole play list. onActionSuccess runs only after the server reports
     * success.
     */
    @Override
    public void clearMusicList() {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.clear")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.onActionSuccess();
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void deleteMusic(RoomMusicInfo musicInfo) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.del")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        // mid is sent as a decimal string; on success the view gets the same RoomMusicInfo object
        // to remove.
        requestParams.putParam("room_id", view.getRoomId())
                .putParam("mid", musicInfo.getMid() + "");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.removeMusic(musicInfo);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadMusicList(boolean showLoading) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                // The list field is parsed into RoomMusicInfo objects. playModel and volume arrive
                // as strings and go through Integer.parseInt, which throws on a missing or
                // non-numeric value, so onMusicLoaded is then not reached.
                List<RoomMusicInfo> list = JSON.parseArray(checkMap.getString("list"),
                        RoomMusicInfo.class);
                int playModel = Integer.parseInt(checkMap.getString("playModel"));
                int volume = Integer.parseInt(checkMap.getString("volume"));

                // All three values are packed into one RoomMusic so the view receives the list,
                // mode and volume in a single call.
                RoomMusic roomMusic = new RoomMusic();
                roomMusic.setList(list);
                roomMusic.setPlayModel(playModel);
                roomMusic.setVolume(volume);

                view.onMusicLoaded(roomMusic);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void setPlayMode(int playMode) {
        // The only command here that always shows a loading indicator; on success the view is told
        // the requested mode, so sending 2 gives onPlayModelChanged(2).
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.play.type")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId())
                .putParam("type", playMode + "");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.onPlayModelChanged(playMode);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void setVolume(int volume) {
        // The volume is sent as a decimal string and passed to onVolumeChanged only after the
        // server accepts it.
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.volume")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId())
                .putParam("volume", volume + "");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.onVolumeChanged(volume);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void playOrPause(int type, int mid) {
        // type and mid go out as strings; the view's play state follows the requested type, not a
        // value read from the response.
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.playOrPause")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId())
                .putParam("type", "" + type)
                .putParam("mid", "" + mid);

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.onPlayStateChanged(type);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void playNext() {
        // Only the room id is sent, and success reaches the view through the generic
        // onActionSuccess.
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chatroom.music.next.play")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        requestParams.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                view.onActionSuccess();
            }
        }.useDependContext(true, view.getMContext()));
    }
}
