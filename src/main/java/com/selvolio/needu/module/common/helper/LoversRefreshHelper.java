/*
 * Refreshes the sweet-lover list by posting "pretendLovers.sweetLovers.querySweetLovers" for the
 * current uid and saving the "user_list" array as user infos tagged with RelationType.SWEET. State
 * is static and shared across the app. Each listener in the list gets result 1 with code 0 on
 * success or on a load skipped inside the interval. The time of the last success, kept in MMKV,
 * drives the interval check.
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
import com.selvolio.needu.module.lover.constant.RelationType;

import java.util.ArrayList;
import java.util.List;

public class LoversRefreshHelper {
    /**
     * Non-null from send until either callback runs; while it is set, further loads return without
     * notifying anyone.
     */
    public static Object pendingRequest;
    public static List<LoversRefreshListener> listeners = new ArrayList<>();

    public interface LoversRefreshListener {
        void onResult(int result, int code);
    }

    public static boolean isRequesting() {
        return pendingRequest != null;
    }

    public static void refresh() {
        load(false, 0L);
    }

    public static void addListener(LoversRefreshListener l) {
        listeners.add(l);
    }

    public static void removeListener(LoversRefreshListener l) {
        listeners.remove(l);
    }

    public static void load(boolean isCheckout, long checkInterval) {
        // Written as false on every call, before any check, including loads that skip the request.
        MmkvUtils.putBoolean3("pref_refresh_lovers", false);

        if (isCheckout) {
            long mRefreshTime = MmkvUtils.getLong3(CommonUtils.getSweetsRefreshKey(), 0);
            // The interval is checked here; an in-flight request is checked below.
            if (System.currentTimeMillis() - mRefreshTime <= checkInterval) {
                // 未超过刷新间隔，不再请求
                notifyListeners(1, 0);
                return;
            }
        }

        if (pendingRequest != null) {
            // 已有请求进行中，等待其结果
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.sweetLovers.querySweetLovers");
        // The uid is read from UserSession at the moment load builds the request.
        params.putParam("uid", String.valueOf(UserSession.userUid));
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                pendingRequest = null;
                JSONArray array = response.getJSONArray("user_list");
                WELoversUserInfo.updateCommonUserInfos(array, RelationType.SWEET.code);

                notifyListeners(1, 0);
                // Stored after notifying, so a listener that calls load with a check from inside
                // onResult still compares against the previous success time.
                MmkvUtils.putLong3(CommonUtils.getSweetsRefreshKey(), System.currentTimeMillis());
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                pendingRequest = null;
                // Failures report -1 with the server error code.
                notifyListeners(-1, errCode);
            }
        }.useDependContext(false, null);
        pendingRequest = RequestManager.getInstance().send(params, handler);
    }

    private static void notifyListeners(int result, int code) {
        for (LoversRefreshListener l : listeners) {
            l.onResult(result, code);
        }
    }
}
