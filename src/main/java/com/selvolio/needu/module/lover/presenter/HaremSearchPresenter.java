/*
 * Runs a paged user search on my.harem.search for a UserListPresenter and keeps the last loaded
 * page number in the page field between calls. A "down" direction restarts at page 1, and any
 * other direction asks for page + 1. The counter moves only when a response with data arrives, so
 * it tracks pages actually received rather than pages requested. Results go to showUserList with
 * the direction echoed back.
 */
package com.selvolio.needu.module.lover.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.model.SearchUserModel;
import com.selvolio.needu.module.lover.contract.UserListContract.UserListPresenter;
import com.selvolio.needu.module.lover.contract.UserListContract.UserListView;

import java.util.List;

/**
 * 后宫查询中心的Presenter
 */
public class HaremSearchPresenter implements UserListView {
    private static final int DEFAULT_PAGE = 1;

    private UserListPresenter view;
    private BaseActivity activity;
    private int page = DEFAULT_PAGE;


    public HaremSearchPresenter(UserListPresenter presenter) {
        this.view = presenter;
        this.view.setPresenter(this);
        // The activity is captured once at construction and reused as the depend context for every
        // search.
        activity = presenter.getActivity();
    }


    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void searchUsers(final boolean isLoadingEnabled, final String direction, String query, int type) {
        // An empty or null query returns before any request, so neither showUserList nor
        // onSearchFailed is called.
        if (TextUtils.isEmpty(query)) return;

        RequestParams params = new RequestParams();
        params.setPath("my.harem.search");
        params.putParam("content", query)
                .putParam("type", String.valueOf(type));
        // Worked example: with page at 3, a "down" call sends page 1 and an "up" call sends page
        // 4.
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(DEFAULT_PAGE));
        } else
            params.putParam("page", String.valueOf(page + 1));
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        List<SearchUserModel> lists = JSONObject.parseObject(response.getString("data"),
                                new TypeReference<List<SearchUserModel>>() {
                                });

                        // A null or empty outer list returns silently: page stays the same and the
                        // view gets no callback. Only the first SearchUserModel is read, and any
                        // further elements are ignored.
                        if (lists == null || lists.isEmpty()) return;
                        SearchUserModel model = lists.get(0);
                        List<User> more = model.getUserList();
                        // Continuing the example, "down" resets page to 1, while "up" moves it
                        // from 3 to 4 only if page 4 held users, so an empty page 4 is asked for
                        // again next time.
                        if (TextUtils.equals("down", direction))
                            page = 1;
                        else if (TextUtils.equals("up", direction)
                                && !(more == null || more.isEmpty())) {
                            ++page;

                        }

                        // more may be null or empty here, and it is still passed on together with
                        // the direction.
                        view.showUserList(more, direction);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                        // Failure toasts and calls onSearchFailed instead of showUserList.
                        view.onSearchFailed();
                    }
                }.useLoading(isLoadingEnabled)
                        .useDependContext(true, activity));
    }


}
