/*
 * Loads the groups of one category in pages and opens a group's detail page on tap. Paging is
 * driven by the caller's current list: an "up" load sends the circle id of the last shown group as
 * the cursor, and any other load sends an empty cursor. The direction also goes to the server as
 * getType. On failure it is handed back to the view, so the view knows which load failed.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.GroupListPageContract;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;

import java.util.List;

public class GroupListPresenter implements GroupListPageContract.Presenter{
    private GroupListPageContract.View2 view;

    public GroupListPresenter(GroupListPageContract.View2 view) {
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
    public void loadGroupList(String direction, boolean showLoading, int categoryId, List<GroupListInfo> oldGroupLists) {
        RequestParams params = new RequestParams();
        params.setPath("circle.queryCircleListByTypeId").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("type_id",String.valueOf(categoryId));
        params.putParam("getType",direction);
        // Example: direction "up" with a list ending in circle id 57 sends extra "57"; "down", or
        // a null or empty list, sends "".
        if(TextUtils.equals(direction,"up") && oldGroupLists != null && !oldGroupLists.isEmpty()){
            params.putParam("extra",String.valueOf(oldGroupLists.get(oldGroupLists.size()-1).getCircle_id()));
        }else{
            params.putParam("extra","");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler(){

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The parsed page is handed over as is; merging it with oldGroupLists is left to
                // the view.
                List<GroupListInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupListInfo>>() {});
                view.onGroupListLoaded(data);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                view.onGroupListLoadFailed(direction);
            }
        }.useDependContext(true,(BaseActivity)view.getActivity()).useLoading(showLoading));
    }

    @Override
    public void openGroupDetail(List<GroupListInfo> groupListInfos, int position) {
        // A negative position, or a null or empty list, returns without opening anything.
        if(position < 0) return;
        if (groupListInfos == null || groupListInfos.isEmpty()) return;
        GroupListInfo groupListInfo = groupListInfos.get(position);
        if (groupListInfo == null) return;
        Intent intent = new Intent(view.getActivity(), GroupDetail.class);
        // The detail page receives only the group id, as a string under group_id.
        intent.putExtra("group_id",String.valueOf(groupListInfo.getCircle_id()));
        view.getActivity().startActivity(intent);
    }
}
