/*
 * Sends click and first-message statistics to the server, one request per report. Each request
 * carries a stat key and the data map serialized to URL-encoded JSON. A lazily created singleton
 * holds no state, so each call builds its own request and response handler. On success a toast
 * names the stat type.
 */
package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;

import java.util.Iterator;
import java.util.Map;

public class BannerStatReporter {

    /** 大厅banner点击 */
    public static final String HOME_BANNER_CLICK = "hall_banner_st";
    /** 社区板块 banner的点击数 */
    public static final String BBS_BANNER_CLICK = "bbs_banner_st";
    /** 房间活动banner点击 */
    public static final String ROOM_BANNER_CLICK = "room_banner_st";
    /** 开屏页banner统计 */
    public static final String OPEN_PAGE_CLICK = "open_page_st";
    /** 牵线配好友第一次发送消息 */
    public static final String MATCH_LEAD_MSG_FIRST = "match_lead_msg_first";

    /* holder */
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, and the JVM initializes it
         * once, so there is only one reporter.
         */
        private static final BannerStatReporter INSTANCE = new BannerStatReporter();
    }

    public static BannerStatReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 上报banner统计数量
     *
     * @param dataMap 统计数据
     */

    public void reportStat(String statType, Map<String, Object> dataMap) {
        // Null or empty data sends nothing, so no request goes out without a payload.
        if (dataMap == null || dataMap.isEmpty()) return;
        RequestParams request = new RequestParams();
        request.setPath("chat.room.common.st")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        request.putParam("key", statType)
                .putParam("data", buildDataJson(dataMap));
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object param) throws Exception {
                // Only the five known keys produce a toast; any other statType succeeds silently.
                if (TextUtils.equals(statType, HOME_BANNER_CLICK)) {
                    CommonUtils.showToast("大厅banner统计上报成功");
                } else if (TextUtils.equals(statType, BBS_BANNER_CLICK)) {
                    CommonUtils.showToast("社区banner统计上报成功");
                } else if (TextUtils.equals(statType, ROOM_BANNER_CLICK)) {
                    CommonUtils.showToast("房间活动banner统计上报成功");
                } else if (TextUtils.equals(statType, OPEN_PAGE_CLICK)) {
                    CommonUtils.showToast("开屏页banner统计上报成功");
                } else if (TextUtils.equals(statType, MATCH_LEAD_MSG_FIRST)) {
                    CommonUtils.showToast("牵线配好友第一次发送消息成功");
                }
            }

            // A failed report is dropped with no retry and no message.
            @Override
            public void onFail(JSONObject errorResponse, int errorCode, String errorString)
                    throws Exception {

            }
        }.useDependContext(false, null);
        RequestManager.getInstance().send(request, handler);
    }

    private String buildDataJson(Map<String, Object> dataMap) {
        JSONObject dataObj = new JSONObject();

        // Each map entry becomes a top-level JSON field before encoding. For example, {id=3,
        // pos=1} becomes {"id":3,"pos":1}.
        Iterator<String> it = dataMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            dataObj.put(key, dataMap.get(key));
        }
        String dataJsonStr = dataObj.toString();
        CcpLogHelper.error("xx", "dataJson = " + dataObj.toString());
        // The returned data value is URL-encoded JSON, not raw JSON.
        return CommonUtils.urlEncode(dataJsonStr);
    }

}
