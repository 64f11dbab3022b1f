/*
 * Loads a game-filtered list of posts and the list of games to filter by, and joins the circle
 * behind a chosen post, passing each result back to the object given to the constructor. The
 * constructor calls setPresenter on that object, so it must exist before construction. Each
 * request is sent through RequestManager with a JsonResponseHandler tied to the host activity.
 * Each response is parsed with fastjson and handed back through setBlackPosts, setGames or
 * setGroupDetail. No paging state is kept here: the cursor comes from the caller's list, and
 * joinGame reads the list back through getBlackPosts().
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.bbs.contract.BbsBlackListContract;
import com.selvolio.needu.module.bbs.model.BlackPost;
import com.selvolio.needu.module.bbs.model.GameAddModel;
import com.selvolio.needu.module.bbs.model.GameInfo;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

public class BlackPostPresenter implements BbsBlackListContract.BbsBlackListView {
    /**
     * Every method dereferences this reference without a null check, so a null argument to the
     * constructor fails at once on setPresenter.
     */
    private BbsBlackListContract.BbsBlackListPresenter view;

    public BlackPostPresenter(BbsBlackListContract.BbsBlackListPresenter view) {
        this.view = view;
        // After this call the passed object can call back into this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    /**
     * "up" mode pages by cursor: extra is the id of the last post in blackPosts. Any other mode,
     * or a null or empty list, sends extra "0" to start from the top. For example, mode "up" with
     * a last post id of 57 sends extra "57", while mode "down" sends "0".
     */
    @Override
    public void loadBlackPosts(boolean loading, String mode, List<BlackPost> blackPosts, int gameId) {
        RequestParams request = new RequestParams();

        request.setPath("bbs.black.post.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        if (TextUtils.equals("up", mode) && blackPosts != null && !blackPosts.isEmpty()) {
            BlackPost blackPost = blackPosts.get(blackPosts.size() - 1);
            // A last entry that is null or has no post cannot supply a cursor, so no request is
            // sent. A toast is shown and view.loadGames() is called instead.
            if (blackPost == null || blackPost.getPost() == null) {
                CommonUtils.showToast("数据异常...");
                view.loadGames();
                return;
            }
            request.putParam("extra", String.valueOf(blackPost.getPost().getId()));
        } else {
            request.putParam("extra", "0");
        }
        request.putParam("game_id", String.valueOf(gameId));
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                List<BlackPost> blackPosts = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BlackPost>>() {
                });
                view.setBlackPosts(blackPosts);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // On failure the object is asked to refresh after the toast. The loading indicator
                // is shown only when the caller passed loading as true.
                view.onRefresh();
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(loading));
    }

    /**
     * Each GameAddModel's game_name and game_id is copied into a GameInfo. A null or empty data
     * list still yields an empty list, so on success setGames is called with a non-null list.
     */
    @Override
    public void loadGameCards() {
        RequestParams request = new RequestParams();

        request.setPath("bbs.gamecard.format")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {

                List<GameAddModel> gameAddModelList = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GameAddModel>>() {
                });
                List<GameInfo> gameInfoList = new ArrayList<>();
                if (gameAddModelList != null && !gameAddModelList.isEmpty()) {
                    for (int i = 0; i < gameAddModelList.size(); i++) {
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setName(gameAddModelList.get(i).getGame_name());
                        gameInfo.setId(gameAddModelList.get(i).getGame_id());
                        gameInfoList.add(gameInfo);
                    }
                }
                view.setGames(gameInfoList);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                // Failure only shows a toast; setGames is not called, so any earlier game list
                // stays as it was.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHostActivity()));
    }

    /**
     * position indexes view.getBlackPosts(). With a null or empty list or a position out of range,
     * the method returns silently and sends no request. For example, with 3 posts, positions -1
     * and 3 are both ignored.
     */
    @Override
    public void joinGame(int position) {
        if (view.getBlackPosts() == null || view.getBlackPosts().isEmpty() || position < 0 || position >= view.getBlackPosts().size()) {
            return;
        }
        BlackPost blackPost = view.getBlackPosts().get(position);
        // A post entry without its inner post has no circle id, so the game list is reloaded
        // instead.
        if (blackPost == null || blackPost.getPost() == null) {
            CommonUtils.showToast("数据异常...");
            view.loadGames();
            return;
        }
        RequestParams result = new RequestParams();
        result
                .setPath("bbs.black.post.game.join")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        result.putParam("circle_id", blackPost.getPost().getCircle_id());
        RequestManager.getInstance().send(result, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject resultJson, Object data) throws Exception {

                // The returned circle is given the normal message flag and the current user's uid
                // before GroupDetailInfo.handleNewCircleInfo processes it. Only then is it passed
                // to setGroupDetail.
                GroupDetailInfo groupDetailInfo = JSONObject.toJavaObject(
                        resultJson.getJSONObject("data"), GroupDetailInfo.class);
                groupDetailInfo.setMsg_notify(MessageFlag.MSG_FLAG_NORMAL.code);
                groupDetailInfo.setMy_uid(UserSession.userUid);
                GroupDetailInfo.handleNewCircleInfo(groupDetailInfo);
                view.setGroupDetail(groupDetailInfo);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {

                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(true));
    }
}
