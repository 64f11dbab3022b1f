/*
 * Loads one page of a user's fans or followed users and hands the parsed list to the view object
 * held in view, tracking the last loaded page for paging. loadUsers builds the request from
 * view.getFollowType and view.getUid. The async success callback then updates currentPage and
 * calls showUsers and hideLoading; the failure callback toasts the message and calls
 * onUsersLoadFailed. currentPage is the only state, and it changes only in the success callback.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.user.contract.UserSearchContract;

import java.util.List;

public class FansFollowPresenter implements UserSearchContract.UserSearchView {

    /**
     * Pages start at 1. A "down" load always asks for this page and resets currentPage to it.
     */
    private static final int FIRST_PAGE = 1;

    private UserSearchContract.UserSearchPresenter view;

    /**
     * Last page shown. An "up" load advances it only when it returned at least one user, so an
     * empty page does not move it forward.
     */
    private int currentPage = FIRST_PAGE;

    public FansFollowPresenter(UserSearchContract.UserSearchPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadUsers(boolean useLoading,final String direction) {
        // A follow type of 0 selects the fans list. Any other value selects the follow list.
        final String path = view.getFollowType() == 0 ? "user.fans.list" : "user.follow.list";
        RequestParams params = new RequestParams();
        params.setPath(path);
        params.putParam("uid", view.getUid());
        // Any direction other than "down", including null, requests currentPage + 1. With
        // currentPage 3 that sends page "4".
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            params.putParam("page", String.valueOf(currentPage + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                List<User> users = JSONObject.parseObject(response.getString("data"), new TypeReference<List<User>>() {});
                if (TextUtils.equals("down", direction)) {
                    currentPage = 1;
                } else if (TextUtils.equals("up", direction)) {
                    if(users != null && !users.isEmpty()){
                        currentPage++;
                    }
                }
                view.showUsers(users);
                view.hideLoading();
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onUsersLoadFailed();
            }
        }.useLoading(useLoading).useDependContext(true, view.getMContext()));
    }
}
