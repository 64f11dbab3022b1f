package com.selvolio.needu.common.network.api.error.listener;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.SignKeyManager;

/**
 * 签名秘钥失效时，清掉本地秘钥，重新获取后再发一次原请求
 */
public class TokenExpiredInterceptor<T> extends ErrorInterceptor {
    // 服务端返回：签名秘钥无效或已过期
    public static final int ERR_SIGN_EXPIRED = 1001;

    private final RequestParams params;
    private final ResponseCallback<T> callback;

    public TokenExpiredInterceptor(RequestParams params, ResponseCallback<T> callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public boolean intercept(JSONObject response, int errCode, String errMsg) {
        // 本次请求已重新获取过秘钥时不再重试
        if (errCode != ERR_SIGN_EXPIRED || params.isCacheEnabled()) {
            return false;
        }
        SignKeyManager.clearSignInfo();
        RequestManager.getInstance().removeRunning(params.getRequestId());
        RequestManager.getInstance().send(params, callback);
        return true;
    }
}
