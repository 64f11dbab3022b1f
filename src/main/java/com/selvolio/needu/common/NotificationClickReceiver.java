/*
 * Dispatches on the int stored under msgType in the Intent's extras. Depending on that value it
 * cancels a notification and then calls UpgradeManager.installApk, opens a room page, opens the
 * harem page, or opens the main page and reports a recall click to the server. An Intent with no
 * extras, or a type not listed, is ignored.
 */
package com.selvolio.needu.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.UpgradeManager;
import com.selvolio.needu.lib.im.handler2.MatchCardRecallHandler;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;

/**
 * Broadcast receiver fired when user clicks a notification.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    /**
     * key in notification data representing the msg type
     */
    public static String msgTypeKey = "msgType";
    /**
     * 离开房间
     */
    public static final int TYPE_LEAVE_ROOM = -1;
    /**
     * 进入房间
     */
    public static final int TYPE_NEW_ROOM = -2;
    /**
     * 移除该推送
     */
    public static final int TYPE_CANCEL_NOTIFICATION = -3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // A missing msgType reads as 0, which matches no case, so nothing happens.
        int type = bundle.getInt(msgTypeKey);

        switch (type) {
            case TYPE_CANCEL_NOTIFICATION:
                cancelNotification(context, bundle);
                break;
            case TYPE_NEW_ROOM:
                openNewRoom(context, bundle);
                break;
            case TYPE_LEAVE_ROOM:
                handleLeaveRoom(context, bundle);
                break;
            case 244:// 点击后的推送动作
                sendRecallReport(context, bundle);
                break;
        }
    }

    /**
     * 清除该通知
     */
    private void cancelNotification(Context context, Bundle bundle) {
        // When notifyCode is absent this defaults to 0, so notification id 0 is the one cancelled.
        int notifyId = bundle.getInt("notifyCode", 0);

        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notifyManager == null) {
            return;
        }

        notifyManager.cancel(notifyId);

        // Runs only after a successful cancel; if the NotificationManager is unavailable the
        // method returns first and installApk is not called.
        UpgradeManager.installApk(context);
    }

    /**
     * 打开一个新房间
     */
    private void openNewRoom(Context context, Bundle roomBundle) {
        CcpLogHelper.debug("handleNewRoom", roomBundle.getString("room_id"));
        NotificationHelper.openRoomPage(context, roomBundle);
    }

    /**
     * 打开主页并上报召回通知的点击
     */
    private void sendRecallReport(Context context, Bundle bundle) {
        NotificationHelper.openMainPage(context);
        // Missing keys default to empty strings, so the report still goes out with empty fields.
        String uid = bundle.getString(MatchCardRecallHandler.UID_KEY, "");
        String type = bundle.getString(MatchCardRecallHandler.TYPE_KEY, "");
        String dateStr = bundle.getString(MatchCardRecallHandler.DATE_STR_KEY, "");

        RequestParams params = new RequestParams();
        params.setPath("matchcard.recall.report");
        params.putParam("dateStr", dateStr).putParam("type", type).putParam("uid", uid);
        // The result is ignored in both callbacks, and the request runs without a loading
        // indicator and without being tied to a context.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {// 报告服务器操作结果
            @Override
            public void onSuccess(JSONObject response, Object responseData) throws Exception {

            }

            @Override
            public void onFail(JSONObject errorResponse, int errorCode, String errorMsg) throws Exception {

            }
        }.useLoading(false).useDependContext(false, null));
    }

    private void handleLeaveRoom(Context context, Bundle bundle) {
        // The bundle is not read, so every leave-room click lands on the harem page.
        NotificationHelper.openHaremPage(context);
    }
}
