package com.selvolio.needu.common.network.api.error;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.util.CcpLogHelper;

/**
 * 接口失败的统一处理：记录日志
 */
public class ErrorDispatcher {
    public static void dispatch(JSONObject response, int errCode, String errMsg) {
        CcpLogHelper.debug(RequestManager.logTag, "request fail: errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
