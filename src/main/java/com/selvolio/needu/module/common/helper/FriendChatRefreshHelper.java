/*
 * Refreshes the friend chat list by posting "friend.chat.list" and saving the "data" array as user
 * infos tagged with RelationType.PRETEND. The static pendingRequest and listener list are shared
 * across the app. Every listener receives result 1 with error 0 and an empty message on success,
 * or on a skip inside the interval. On failure it receives -1 with the server code and message,
 * and the failure is also sent to Analytics.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.module.lover.constant.RelationType;

import java.util.ArrayList;
import java.util.List;

public class FriendChatRefreshHelper {
    public static Object pendingRequest;
    public static List<FriendChatRefreshListener> listeners = new ArrayList<>();

    public interface FriendChatRefreshListener {
        void onResult(int result, int error, String errMsg);
    }

    public static boolean isRequesting() {
        return pendingRequest != null;
    }

    public static void refresh() {
        load(false, 0L);
    }

    public static void addListener(FriendChatRefreshListener l) {
        listeners.add(l);
    }

    public static void removeListener(FriendChatRefreshListener l) {
        listeners.remove(l);
    }

    /**
     * With isCheckout, skips the request if the last success was within checkInterval ms. A call
     * while a request is in flight waits for that request's result.
     */
    public static void load(boolean isCheckout, long checkInterval) {
        if (isCheckout) {
            // The last-success time is read from the key CommonUtils.getLoversRefreshKey() and
            // defaults to 0, so before any success a checked load is skipped only if checkInterval
            // reaches the current time in milliseconds.
            long mRefreshTime = MmkvUtils.getLong3(CommonUtils.getLoversRefreshKey(), 0);
            if (System.currentTimeMillis() - mRefreshTime <= checkInterval) {
                // 未超过刷新间隔，不再请求
                notifyListeners(1, 0, "");
                return;
            }
        }

        if (pendingRequest != null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("friend.chat.list");
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                // Cleared before the listeners run, so a listener may start a new load from
                // onResult.
                pendingRequest = null;
                JSONArray array = response.getJSONArray("data");
                WELoversUserInfo.updateCommonUserInfos(array, RelationType.PRETEND.code);

                notifyListeners(1, 0, "");
                // The timestamp is written only on success, so a failure leaves the interval
                // window where the last success put it.
                MmkvUtils.putLong3(CommonUtils.getLoversRefreshKey(), System.currentTimeMillis());
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                pendingRequest = null;
                notifyListeners(-1, errCode, errMsg);
                // Example: errCode 500 and errMsg "busy" are tracked as "code=500,msg=busy".
                Analytics.getInstance().track("error", "friend", "code=" + errCode + ",msg=" + errMsg, 1);
            }
        }.useDependContext(true, null);
        pendingRequest = RequestManager.getInstance().send(params, handler);
    }

    private static void notifyListeners(int result, int error, String msg) {
        for (FriendChatRefreshListener l : listeners) {
            l.onResult(result, error, msg);
        }
    }
}
