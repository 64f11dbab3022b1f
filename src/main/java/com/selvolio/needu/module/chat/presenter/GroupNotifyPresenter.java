/*
 * Loads the circle notification list, clears it, handles single apply and invite notifications,
 * and resets the notification badge. It is the presenter for a GroupNotifyContract view and
 * registers itself with that view when constructed. Each server call builds a RequestParams on the
 * custom host group, reports success through a view callback, and shows failures as a toast.
 * clearBadges makes no request; it zeroes the GROUP_NOTIFY red-point count and cancels
 * notifications through NotificationHelper.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.chat.constant.GroupNoticeType;
import com.selvolio.needu.module.chat.contract.GroupNotifyContract;
import com.selvolio.needu.module.chat.model.GroupNotifyInfo;

import java.util.List;

public class GroupNotifyPresenter implements GroupNotifyContract.GroupNotifyListener {

    private GroupNotifyContract.GroupNotifyView view;

    public GroupNotifyPresenter(GroupNotifyContract.GroupNotifyView view) {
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
    public void loadNotifies(final boolean loading, final String state, List<GroupNotifyInfo> data) {

        final RequestParams params = new RequestParams();
        params.setPath("circle.notify.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        // Notifications page by creation time. An "up" load with items already shown sends the
        // last item's create_date as extra, so the server continues from there. A refresh, or an
        // empty or null list, sends an empty extra.
        if (TextUtils.equals(state, "up") && data != null && !data.isEmpty()) {
            params.putParam("extra", String.valueOf(data.get(data.size() - 1).getCreate_date()));
        } else {
            params.putParam("extra", "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The list is read from the response's "vos" key and passed to the view as parsed.
                // It is not merged with the data argument here.
                List<GroupNotifyInfo> note = JSONObject.parseObject(response.getString("vos"), new TypeReference<List<GroupNotifyInfo>>() {
                });
                view.showNotifies(note);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getActivity()).useLoading(loading));
    }

    @Override
    public void clearAllNotifies() {
        RequestParams params = new RequestParams();
        params.setPath("clear.circle.notify").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The view clears its list only after the server confirms the clear.
                view.onNotifiesCleared();
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void handleNotify(final int position, GroupNotifyInfo info, final int type) {
        // A negative position or a null info ends the call before any request is built.
        if (position < 0 || info == null) {
            return;
        }
        // The endpoint comes from the notification's message type. Apply notices go to
        // handle.circle.apply and invite notices go to handle.circle.invite. For any other type,
        // path stays empty.
        String path = "";
        if (info.getMsg_type() == GroupNoticeType.apply.code) {
            path = "handle.circle.apply";
        } else if (info.getMsg_type() == GroupNoticeType.invite.code) {
            path = "handle.circle.invite";
        }
        RequestParams params = new RequestParams();
        params.setPath(path).setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // type is forwarded unchanged, and the same value is passed to updateHandleType on
        // success.
        params.putParam("notify_id", String.valueOf(info.getNotify_id())).putParam("type", String.valueOf(type));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // position is the caller's index, captured before the request. The view's list
                // should keep the same order until the response arrives, so the right row is
                // updated.
                view.updateHandleType(position, type);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getActivity()).useLoading(true));
    }

    @Override
    public void clearBadges() {
        RedPointManager.getInstance().clearCount("GROUP_NOTIFY");
        NotificationHelper.cancelAllNotifications();
    }
}
