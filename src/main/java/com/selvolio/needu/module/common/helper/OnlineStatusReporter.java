/*
 * Sends the server the current user's online (1) or offline (0) state together with the device
 * clock time in milliseconds. With no logged-in user it only logs and returns. The request is sent
 * without a dependent context or loading indicator, and either outcome is just logged.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;

public class OnlineStatusReporter {

    public static final int ONLINE_STATUS = 1;
    public static final int OFFLINE_STATUS = 0;

    public static void reportOnlineStatus(int status) {
        // Returns early without a user, so this status is neither sent nor retried.
        if (UserSession.currentUser == null) {
            CcpLogHelper.error("wx", "user is null, return. online:" + status);
            return;
        }
        String host = AppConstants.ApiConfig.CUSTOM_HOST;
        RequestParams params = new RequestParams()
                .setGroup(host);
        params.setPath("match.head.online");
        params
                .putParam("onlineStatus", "" + status)
                .putParam("appTimestamp", "" + System.currentTimeMillis());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object jsonObject) throws Exception {
                CcpLogHelper.error("wx", "online:" + status);
            }

            @Override
            public void onFail(JSONObject errorInfo, int errorCode, String message) throws Exception {
                CcpLogHelper.error("wx", "error:" + errorCode + "," + message);
            }
        }.useDependContext(false, null).useLoading(false));
    }
}
