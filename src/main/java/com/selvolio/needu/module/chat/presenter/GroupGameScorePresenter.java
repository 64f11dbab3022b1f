/*
 * Loads per-game score rankings for one group with page-based paging, and opens a ranked user's
 * profile on tap. Requests use the same endpoint as the group leaderboard list, but with type 1
 * and the given game id. The response list is reduced to the score_list of its first entry, and
 * that list alone decides both paging and what the view shows. pageIndex is shared between
 * loadRanks and its callback: "down" resets it to page 1, and an "up" load advances it only when
 * scores came back.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.contract.GroupGameRankContract;
import com.selvolio.needu.module.chat.model.GroupGameAllRankInfo;
import com.selvolio.needu.module.chat.model.GroupGameRankInfo;

import java.util.List;

public class GroupGameScorePresenter implements GroupGameRankContract.GroupGameRankListener {
    /**
     * Last page loaded successfully; page 1 before any load.
     */
    private int pageIndex = 1;
    private static final int FIRST_PAGE = 1;
    private GroupGameRankContract.GroupGameRankView view;

    public GroupGameScorePresenter(GroupGameRankContract.GroupGameRankView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {

    }

    @Override
    public void loadRanks(boolean showLoading, String direction, String groupId, int gameId) {
        RequestParams params = new RequestParams();
        params.setPath("pkgame.circle.top");
        params.putParam("circle_id", groupId).putParam("type", String.valueOf(1)).putParam("game_id", String.valueOf(gameId));
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            // Any direction other than "down" asks for the next page; for example, pageIndex 1
            // requests page 2.
            params.putParam("page", String.valueOf(pageIndex + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                List<GroupGameAllRankInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupGameAllRankInfo>>() {
                });
                List<GroupGameRankInfo> gameScoreInfos = null;
                GroupGameAllRankInfo gameAllRankInfo = null;

                // Only the first element is read. A null or empty list, or a first entry without
                // scores, leaves gameScoreInfos null.
                if (data != null && !data.isEmpty()) {
                    gameAllRankInfo = data.get(0);
                }
                if (gameAllRankInfo != null) {
                    gameScoreInfos = gameAllRankInfo.getScore_list();
                }
                if (TextUtils.equals("down", direction)) {
                    pageIndex = FIRST_PAGE;

                } else if (TextUtils.equals("up", direction)) {
                    // Example: with pageIndex 2, an "up" load with five scores moves it to 3. An
                    // empty score list keeps it at 2, so the same page is requested again.
                    if (gameScoreInfos != null && !gameScoreInfos.isEmpty()) {
                        pageIndex = pageIndex + 1;
                    }
                }

                // The view may receive null here when no scores were found.
                view.showRanks(gameScoreInfos);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                // pageIndex is not touched on failure.
                view.onRanksFailed();
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(showLoading));
    }

    @Override
    public void openRankUser(List<GroupGameRankInfo> rankInfos, int position) {
        if (position < 0) {
            return;
        }
        // Out-of-range positions and null or empty lists are ignored instead of throwing.
        if (rankInfos == null || rankInfos.isEmpty() || position >= rankInfos.size()) {
            return;
        }
        User user = rankInfos.get(position).getUser();
        if (null == user) return;
        // Opens the profile through BaseActivity with the user's uid and nickname.
        BaseActivity.startPersonPage(view.getHostActivity(), Integer.valueOf(user.getUid()), user.getNickname());
    }
}
