/*
 * Drives a create-group screen: it uploads a chosen head image, fetches group categories and
 * submits the new group, reporting each result back to the View2 it was built with. The
 * constructor registers itself with the view, so the view can then call uploadImages,
 * loadCategories and createGroup. createGroup takes the head image URL that onHeadUploaded handed
 * to the view earlier. After a successful create, the returned group goes through
 * handleNewCircleInfo, the group detail page opens and the current page is finished.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.chat.contract.GroupSearchContract;
import com.selvolio.needu.module.chat.helper.GroupCategoryLoader;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.List;

/**
 * @类描述: 创建群  presenter
 */
@Deprecated
public class GroupCreatePresenter implements GroupSearchContract.Presenter {
    /**
     * Category loader, created on the first loadCategories call and reused afterwards, so its
     * callback stays bound to this view.
     */
    private GroupCategoryLoader helper;
    private GroupSearchContract.View2 view;

    public GroupCreatePresenter(GroupSearchContract.View2 view) {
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
    public void uploadImages(String[] localPaths) {
        QiNiuManager.getInstance().upload(localPaths, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int code, String desc) {
                // Upload errors only show a toast; the view gets no callback and keeps whatever
                // head image state it already had.
                CommonUtils.showToast(desc);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {

            }

            @Override
            public void uiThreadSuccess(QiNiuResponse result) {
                // Only the first uploaded URL is passed on, even when several local paths were
                // given.
                view.onHeadUploaded(result.getSrcUrls()[0]);
            }
        },"system.get.qiniu.upload.token",null,"-user");
    }

    @Override
    public void loadCategories() {
        if(helper == null){
            helper = new GroupCategoryLoader(new GroupCategoryLoader.CategoryCallback() {
                @Override
                public void onCategoriesLoaded(List<GroupCategoryInfoNew> list) {
                    view.onCategoriesLoaded(list);
                }

                @Override
                public void onLoadFailed(int code, String reason) {
                    CommonUtils.showToast(reason);
                }
            });
        }
        // Runs on every call, including the first, so each call fetches again with argument 0
        // through the same loader.
        helper.loadCategories(0);

    }

    @Override
    public void createGroup(String headImgUrl, String name, int typeId) {
        RequestParams params = new RequestParams();
        params.setPath("circle.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // type_id is sent as its decimal string; for example, typeId 3 becomes "3".
        params.putParam("circle_head_img", headImgUrl).putParam("circle_name", name)
                .putParam("type_id", typeId+"");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The new group comes back under circleInfo. It is stamped with normal
                // notifications and the signed-in user's uid before handleNewCircleInfo receives
                // it.
                GroupDetailInfo getGroups = JSONObject.toJavaObject(response.getJSONObject("circleInfo"), GroupDetailInfo.class);
                getGroups.setMsg_notify(MessageFlag.MSG_FLAG_NORMAL.code);
                getGroups.setMy_uid(UserSession.userUid);
                GroupDetailInfo.handleNewCircleInfo(getGroups);
                Intent intent = new Intent(view.getActivity(),GroupDetail.class);
                intent.putExtra("group_detail_info",getGroups);
                intent.putExtra("intent_group_detail_from","from_create_group");
                view.getActivity().startActivity(intent);
                // Finishing after startActivity leaves GroupDetail on top, so going back skips the
                // create page.
                PageStack.finishActivity(view.getActivity());
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true,view.getActivity()).useLoading(true));

    }
}
