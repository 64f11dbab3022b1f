/*
 * Contract between a transport request and its response handler: delivering success or failure,
 * showing loading, intercepting errors, and attaching request parameters and a tag.
 */
package com.selvolio.needu.common.http.callback;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.network.api.error.listener.ErrorInterceptor;
import com.selvolio.needu.common.net.request.RequestParams;

public interface ResponseCallback<T> {
    /**
     * Negative codes reserved for client-side failures: the transport error listener uses
     * ERR_REQUEST_FAILED, and the handler uses ERR_PARSE.
     */
    int ERR_REQUEST_FAILED = -10;
    int ERR_UNKNOWN = -11;
    int ERR_PARSE = -12;

    void responseSuccess(T response);

    void responseFail(T error, int errCode, String errMsg);

    void checkUseLoading();

    ResponseCallback useResponseIntercept(boolean useResponseIntercept);

    boolean isUseResponseIntercept();

    ResponseCallback setResponseIntercept(ErrorInterceptor intecpetor);

    /**
     * Returning true consumes the error so that responseFail is not called.
     */
    boolean interceptErrCodeResponse(JSONObject response, int errCode, String errDesc);

    ResponseCallback setRequestBean(RequestParams bean);

    void setRequestTag(Object tag);
}
