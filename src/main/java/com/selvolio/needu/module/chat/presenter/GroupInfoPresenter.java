/*
 * Backs the group detail screen. It loads group info, categories and a new icon, edits group data,
 * changes notification and visibility settings, handles leaving or dissolving a group, and opens
 * related pages. Every server call goes through RequestManager with a handler tied to the view's
 * activity and a loading indicator, and each failure shows the server message as a toast.
 * Successful edits are written to ChatDbManager and announced by local broadcast or EventBus so
 * other screens can refresh, and then the view is told. The presenter keeps no state beyond the
 * view.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.chat.contract.GroupDetailContract;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.chat.ui.group.GroupManage;
import com.selvolio.needu.module.chat.ui.group.GroupMembers;
import com.selvolio.needu.module.chat.ui.group.GroupNews;
import com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity;
import com.melvevan.libs.constant.work.MemberRole;
import com.selvolio.needu.module.user.model.GroupShowEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @类描述: 群信息presenter
 */
public class GroupInfoPresenter implements GroupDetailContract.Presenter {
    /**
     * Sole state; every request and every navigation uses this view's activity.
     */
    private GroupDetailContract.View2 view;

    public GroupInfoPresenter(GroupDetailContract.View2 view) {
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
    public void loadGroupInfo(String from, String groupId, GroupDetailInfo groupDetailInfo) {
        // An info object handed in by the caller is shown at once with the MINE role, and no
        // request is made.
        if (groupDetailInfo != null) {
            view.showGroupDetail(groupDetailInfo, MemberRole.MINE.value);
            return;
        }

        RequestParams params = new RequestParams();
        // Every group request in this class targets the CUSTOM_HOST_G endpoint group.
        params.setPath("circle.info").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                GroupDetailInfo detailInfo = JSONObject.parseObject(response.getString("info"), new TypeReference<GroupDetailInfo>() {
                });
                // If the info field is missing, the view is still called, with null details and
                // the MEMBER role; otherwise the role comes from the server data.
                view.showGroupDetail(detailInfo, detailInfo == null ? MemberRole.MEMBER.value : detailInfo.getUser_role());
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getActivity()).useLoading(true));

    }

    @Override
    public void loadCategories() {
        RequestParams params = new RequestParams();
        params.setPath("circle.queryCircleCategory").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Categories are parsed from the data field and passed on unchanged; a missing
                // field gives the view null.
                List<GroupCategoryInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupCategoryInfo>>() {
                });
                view.onCategoriesLoaded(data);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void uploadImages(String[] localPaths) {
        QiNiuManager.getInstance().upload(localPaths, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int code, String desc) {
                CommonUtils.showToast(desc);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {

            }

            @Override
            public void uiThreadSuccess(QiNiuResponse result) {
                // Only the first uploaded URL becomes the new group icon; upload failures just
                // show a toast.
                view.onGroupIconUploaded(result.getSrcUrls()[0]);
            }
        }, "system.get.qiniu.upload.token", null, "-user");
    }

    @Override
    public void onEventGroupManage(String groupId) {
        Intent intent = new Intent(view.getActivity(), GroupManage.class);
        // Each of these navigation methods passes only the group id, under the group_id key.
        intent.putExtra("group_id", groupId);
        view.getActivity().startActivity(intent);
    }

    @Override
    public void onEventGroupMember(String groupId) {
        Intent intent = new Intent(view.getActivity(), GroupMembers.class);
        intent.putExtra("group_id", groupId);
        view.getActivity().startActivity(intent);
    }

    @Override
    public void onEventGroupNews(String groupId) {
        Intent intent = new Intent(view.getActivity(), GroupNews.class);
        intent.putExtra("group_id", groupId);
        view.getActivity().startActivity(intent);
    }

    /**
     * This method has no body, so the game cards action does nothing on this screen.
     */
    @Override
    public void onEventGroupGameCards(String groupId) {
    }

    @Override
    public void updateGroupInfo(final String groupId, final String groupName, final String groupHeadImg, final int typeId, final String descript) {
        RequestParams params = new RequestParams();
        // All five fields go in one request, and typeId is sent as its decimal string.
        params.putParam("circle_id", groupId).putParam("circle_name", groupName).putParam("circle_head_img", groupHeadImg)
                .putParam("type_id", String.valueOf(typeId)).putParam("description", descript);
        params.setPath("update.circle.info").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Local changes start from the view's current info object. When its id is 0, the
                // stored row is loaded from ChatDbManager by circle id and edited instead.
                GroupDetailInfo groupDetailInfo = view.getGroupDetailInfo();
                if (groupDetailInfo.getId() == 0) {
                    groupDetailInfo = ChatDbManager.getInstance().findGroup(String.valueOf(groupDetailInfo.getCircle_id()));
                }

                groupDetailInfo.setCircle_name(groupName);
                groupDetailInfo.setCircle_head_img(groupHeadImg);
                // The head image and its icon field are both set to the same uploaded URL.
                groupDetailInfo.setCircle_head_img_icon(groupHeadImg);
                groupDetailInfo.setType_id(typeId);
                groupDetailInfo.setDescript(descript);
                // A failed database save is only printed, so the broadcast and the view callback
                // below still run.
                try {
                    ChatDbManager.getInstance().saveGroup(groupDetailInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("group_detail_info", groupDetailInfo);
                // Receivers of action.group_local_update get the whole updated object.
                BroadcastHelper.sendBroadcast2(bundle, "action.group_local_update");
                view.onGroupInfoUpdated();
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void updateMsgNotify(final int msgFlag, final String cId) {
        RequestParams params = new RequestParams();
        params.putParam("circle_id", cId).putParam("msgFlag", String.valueOf(msgFlag));
        params.setPath("update.circle.msg.notify").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The stored group is changed only after the server accepts the new flag, so the
                // local setting follows the server.
                GroupDetailInfo getGroup = ChatDbManager.getInstance().findGroup(cId);
                getGroup.setMsg_notify(msgFlag);
                ChatDbManager.getInstance().saveGroup(getGroup);
                view.onMsgNotifySaved(msgFlag);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void onEventExitGroup(final String groupId) {
        RequestParams params = new RequestParams();
        params.putParam("circle_id", groupId);
        params.setPath("circle.user.out").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The view is told first. Then the group's messages, actions and row are deleted
                // locally, the exit is broadcast with the group id, group list stats are sent, and
                // this group's hint time key is reset to 0.
                view.onExitGroupSuccess();
                ChatDbManager.getInstance().deleteGroupMsgs(groupId, 3);
                ChatDbManager.getInstance().deleteGroupActions(groupId, 3);
                ChatDbManager.getInstance().deleteGroupById(groupId);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", groupId);
                BroadcastHelper.sendBroadcast2(bundle, "action.group_exit");
                ConfigUtil.sendGroupListStat();
                MmkvUtils.putLong3(groupId + "PREF_GROUP_CP_HINT_TIME", 0L);

            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void onEventDissolveGroup(final String groupId) {
        RequestParams params = new RequestParams();
        params.putParam("circle_id", groupId);
        params.setPath("circle.destroy").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // On success only a toast and the view callback happen; this method removes no
                // local data.
                CommonUtils.showToast(view.getActivity().getString(R.string.tips_dissolve_group));
                view.onDissolveSuccess();

            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void onEventNameCard(String groupId)   {
        Intent intent = new Intent(view.getActivity(), SetGroupNameCardActivity.class);
        intent.putExtra("INTENT_CIRCLE_ID", groupId);
        // The current name card text is passed so the edit page starts from it.
        intent.putExtra("INTENT_CIRCLE_OLD_NAME_CARD", view.getNameCardText());
        // The result comes back to the view's activity in onActivityResult.
        view.getActivity().startActivityForResult(intent, GroupDetail.REQUEST_EDIT_NAME_CARD);
    }

    @Override
    public void updateGroupShow(final int isShow) {
        RequestParams params = new RequestParams();
        // The group id is read from the view at call time rather than passed in.
        params.putParam("circle_id", view.getGroupId());
        params.putParam("is_show", isShow +"");
        params.setPath("circle.join.show").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                // The posted GroupShowEvent carries no data, so subscribers must reload whatever
                // they need.
                EventBus.getDefault().post(new GroupShowEvent());
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getActivity()).useLoading(true));
    }
}
