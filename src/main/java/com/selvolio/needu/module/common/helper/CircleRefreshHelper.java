/*
 * Keeps the cached list of the user's circles current by posting "user.circle.list", storing the
 * returned "data" array through GroupDetailInfo and telling every registered listener the outcome.
 * All state is static and shared across the app: pendingRequest marks a request in flight, and
 * listeners receive result 1 with code 0 on success or on a skipped load. Listeners stay in the
 * list until removeListener is called.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class CircleRefreshHelper {
    /**
     * Holds whatever RequestManager.send returned; non-null means a request is in flight, and both
     * callbacks reset it before notifying.
     */
    public static Object pendingRequest;
    public static List<CircleRefreshListener> listeners = new ArrayList<>();

    public interface CircleRefreshListener {
        void onResult(int result, int code);
    }

    public static boolean isRequesting() {
        return pendingRequest != null;
    }

    public static void refresh() {
        load(false, 0L);
    }

    public static void addListener(CircleRefreshListener l) {
        listeners.add(l);
    }

    public static void removeListener(CircleRefreshListener l) {
        listeners.remove(l);
    }

    public static void load(boolean isCheckout, long checkInterval) {
        // Cleared on every call, including calls that return without sending a request.
        MmkvUtils.putBoolean3("pref_refresh_circle", false);
        if (isCheckout) {
            long mRefreshTime = MmkvUtils.getLong3(CommonUtils.getCirclesRefreshKey(), 0);
            // Example: a last success at 10,000 ms, now at 15,000 ms and an interval of 60,000 ms
            // give 5,000 <= 60,000, so listeners get success at once; an in-flight request also
            // counts as a skip on this path.
            if (System.currentTimeMillis() - mRefreshTime <= checkInterval || isRequesting()) {
                notifyListeners(1, 0);
                return;
            }
        }

        if (pendingRequest != null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("user.circle.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                pendingRequest = null;
                JSONArray array = response.getJSONArray("data");
                GroupDetailInfo.updateCommonCircles(array);

                notifyListeners(1, 0);
                MmkvUtils.putLong3(CommonUtils.getCirclesRefreshKey(), System.currentTimeMillis());
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);

                pendingRequest = null;
                // Failures report -1 with the server error code.
                notifyListeners(-1, errCode);
            }
        }.useDependContext(true, null);
        pendingRequest = RequestManager.getInstance().send(params, handler);
    }

    private static void notifyListeners(int result, int code) {
        // Listeners must not add or remove themselves inside onResult, because changing the
        // ArrayList during this for-each throws ConcurrentModificationException.
        for (CircleRefreshListener l : listeners) {
            l.onResult(result, code);
        }
    }
}
