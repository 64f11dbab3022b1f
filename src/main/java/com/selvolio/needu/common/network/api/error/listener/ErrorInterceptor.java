package com.selvolio.needu.common.network.api.error.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口返回错误码时的拦截器，返回true表示已处理，不再回调失败
 */
public class ErrorInterceptor {
    public boolean intercept(JSONObject response, int errCode, String errMsg) {
        return false;
    }
}
