/*
 * Loads a group's game leaderboards page by page and opens one game's full rank page when an item
 * is tapped. loadGameRank and its success callback share pageIndex. A "down" refresh requests page
 * 1 and resets it, while any other direction requests the page after it. pageIndex only moves
 * forward on an "up" load that returned rows, so after an empty page the same page is asked for
 * again.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.GroupRankContract;
import com.selvolio.needu.module.chat.model.GroupGameAllRankInfo;
import com.selvolio.needu.module.chat.ui.group.GroupGameRank;

import java.util.List;

public class GroupGameRankListPresenter implements GroupRankContract.Presenter{
    /**
     * Last page loaded successfully; page 1 before any load.
     */
    private int pageIndex = 1;
    private static final int FIRST_PAGE = 1;
    private GroupRankContract.View2 view;

    public GroupGameRankListPresenter(GroupRankContract.View2 view) {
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
    public void loadGameRank(boolean showLoading, String direction, String groupId) {
        RequestParams params = new RequestParams();
        params.setPath("pkgame.circle.top");
        params.putParam("circle_id", groupId);
        // type and game_id are both "0" here, unlike the per-game score request, which sends type
        // 1 and a real game id.
        params.putParam("type", "0");
        params.putParam("game_id", "0");
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            // Example: after one "up" load with rows, pageIndex is 2, so the next "up" asks for
            // page 3.
            params.putParam("page", String.valueOf(pageIndex + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                List<GroupGameAllRankInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupGameAllRankInfo>>() {
                });
                // direction is captured from the call, so this branch matches the page that was
                // actually requested.
                if (TextUtils.equals("down", direction)) {
                    pageIndex = FIRST_PAGE;

                } else if (TextUtils.equals("up", direction)) {
                    if (data != null && !data.isEmpty()) {
                        pageIndex = pageIndex + 1;
                    }
                }

                view.onDataLoaded(data);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                // pageIndex is left unchanged on failure, so retrying the same direction asks for
                // the same page.
                view.onLoadFailed();
            }
        }.useDependContext(true, view.getHostActivity()).useLoading(showLoading));
    }

    @Override
    public void openGameRank(String groupId, int position, List<GroupGameAllRankInfo> rankAllInfos) {
        // A negative position is ignored, and so is a null entry at the given position.
        if(position < 0) return;
        GroupGameAllRankInfo rankinfo = rankAllInfos.get(position);
        if (rankinfo == null) return;
        Intent intent = new Intent(view.getHostActivity(), GroupGameRank.class);
        intent.putExtra("group_id", groupId);
        // The game rank page receives the group id plus the tapped game's id and name.
        intent.putExtra("gameId", rankinfo.getGame_id());
        intent.putExtra("gameName", rankinfo.getGame_name());
        view.getHostActivity().startActivity(intent);
    }
}
