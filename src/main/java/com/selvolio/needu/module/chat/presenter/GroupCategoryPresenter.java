/*
 * Drives a group-category screen. It loads categories through a lazily built GroupCategoryLoader
 * and hands them to the view, opens the category or group-creation screens, and sends join-circle
 * requests. The view and the host activity are fixed in the constructor, and every Intent uses
 * that activity.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.GroupCategoryContract;
import com.selvolio.needu.module.chat.helper.GroupCategoryLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.ui.group.GroupCategoryActivity;
import com.selvolio.needu.module.chat.ui.group.GroupCreateNew;

import java.util.List;

public class GroupCategoryPresenter implements GroupCategoryContract.Presenter{

    private GroupCategoryContract.View2 view;
    /**
     * Taken from the view's fragment in the constructor, so the fragment must already be attached
     * to an activity when the presenter is built.
     */
    private BaseActivity activity;
    private GroupCategoryLoader groupCategoryHelper;

    public GroupCategoryPresenter(GroupCategoryContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        activity = (BaseActivity) view.getFragment().getActivity();
    }

    @Override
    public void loadCategories() {
        // The loader and its callback are created once and reused; each call still asks for a
        // fresh load with argument 0.
        if(groupCategoryHelper == null){
            groupCategoryHelper = new GroupCategoryLoader(new GroupCategoryLoader.CategoryCallback() {
                @Override
                public void onCategoriesLoaded(List<GroupCategoryInfoNew> bodys) {
                    view.showCategories(bodys);
                }

                @Override
                public void onLoadFailed(int errorCode, String msg) {
                    CommonUtils.showToast(msg);
                }
            });
        }
        groupCategoryHelper.loadCategories(0);
    }

    @Override
    public void onEventGroupCreate(List<GroupCategoryInfoNew> categories) {
        // The categories argument is not used; the create screen starts without extras.
        Intent i = new Intent(activity, GroupCreateNew.class);
        activity.startActivity(i);
    }

    @Override
    public void openCategory(List<GroupCategoryInfoNew> categories, long id) {
        // id is used as a list position: id 3 opens categories.get(3) and passes its type_id under
        // INTENT_GROUP_CATEGORY_PARENT_ID. A negative id, a null or empty list and a null item all
        // return without starting anything.
        if (id < 0) return;

        int index = (int) id;
        if (categories == null || categories.isEmpty() || index < 0) return;

        GroupCategoryInfoNew item = categories.get(index);
        if (item == null) return;

        Intent it = new Intent(activity, GroupCategoryActivity.class);
        it.putExtra("INTENT_GROUP_CATEGORY_PARENT_ID", item.getType_id());
        activity.startActivity(it);
    }

    @Override
    public void requestJoinCircle(String circleId, String reason) {
        RequestParams params = new RequestParams();
        params
                .setPath("circle.add.request")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The circle id and the reason are sent as given; success calls showApplySuccess, and
        // useLoading(true) is set on the handler.
        params.putParam("circle_id", circleId).putParam("reason", reason);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                view.showApplySuccess();
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, activity).useLoading(true));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
