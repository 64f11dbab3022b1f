/*
 * Routes search actions from a SearchPresenter to other screens: it opens a person page, a user
 * search results page, a group detail page or a group search page. One action instead sends a
 * circle join request. Each navigation builds an Intent on view.getActivity() and starts it at
 * once. The view reference is the only state kept, and the class is marked @Deprecated.
 */
package com.selvolio.needu.module.lover.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.chat.ui.group.SearchMoreGroup;
import com.selvolio.needu.module.lover.contract.SearchContract.SearchPresenter;
import com.selvolio.needu.module.lover.contract.SearchContract.SearchView;
import com.selvolio.needu.module.lover.ui.SearchMoreUser;

@Deprecated
public class LoverSearchNavPresenter implements SearchView {
    private SearchPresenter view;

    public LoverSearchNavPresenter(SearchPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }


    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void showSearchUser(User user) {
        // user is dereferenced directly, so it must not be null. Its uid goes through
        // Integer.valueOf and its nickname is passed as is.
        BaseActivity.startPersonPage(view.getActivity(), Integer.valueOf(user.getUid()), user.getNickname());
    }

    @Override
    public void showSearchResult(int type, String text) {
        // The text travels as search_content and the int type as search_type.
        Intent intent = new Intent(view.getActivity(), SearchMoreUser.class);
        intent.putExtra("search_content", text); //文字
        intent.putExtra("search_type", type);
        view.getActivity().startActivity(intent);
    }

    @Override
    public void showSearchHint(String group_id) {
        // Opens GroupDetail with group_id as its only extra.
        Intent intent = new Intent(view.getActivity(), GroupDetail.class);
        intent.putExtra("group_id", group_id);

        view.getActivity().startActivity(intent);
    }

    @Override
    public void showSearchError(String groupId, String body) {
        // Sends circle.add.request to the ApiConfig.CIRCLE_HOST group with groupId as circle_id
        // and body as reason. onSearchClear runs only after the server accepts the request, and a
        // failure only shows a toast.
        RequestParams params = new RequestParams();
        params.setPath("circle.add.request").setGroup(ApiConfig.CIRCLE_HOST);
        params.putParam("circle_id", groupId)
                .putParam("reason", body);
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        view.onSearchClear();
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true).useDependContext(true, view.getActivity()));
    }

    @Override
    public void onEventSearchMoreGroup(String group) {
        // Only search_content is passed. Unlike showSearchResult, no search_type extra is added.
        Intent intent = new Intent(view.getActivity(), SearchMoreGroup.class);
        intent.putExtra("search_content", group); //文字
        view.getActivity().startActivity(intent);
    }
}
