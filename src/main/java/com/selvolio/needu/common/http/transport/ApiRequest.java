/*
 * Volley request that sends its parameters as a single DES-encrypted "data" form field, adds app
 * identity headers, and routes decoded JSON to a ResponseCallback. parseNetworkResponse runs on
 * Volley's network thread and decodes bytes through JsonResponseHandler.parse. deliverResponse
 * then splits results by errCode: 0 goes to success, and anything else goes to the interceptor and
 * then to failure. Parse failures and network errors both call UrlUpdater.beginUpdate(true), and
 * network errors are replaced with user-facing messages. After cancel, the callback is dropped, so
 * later deliveries are ignored.
 */
package com.selvolio.needu.common.http.transport;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.api.OkHttpConfig;
import com.selvolio.needu.common.http.request.RequestBuilder;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.config.UrlUpdater;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.module.common.helper.UserSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends Request implements RequestBuilder {
    public static final String MSG_DATA_PARSE_ERROR = "数据解析有误，请稍后重试";
    public static final String MSG_SYSTEM_ERROR = "系统错误(102)，请稍后重试";
    public static final String MSG_CONNECT_ERROR = "连接服务器异常，请稍后重试";
    public static final String MSG_TIMEOUT_ERROR = "连接服务器超时，请稍后重试";
    public static final String MSG_NETWORK_ERROR = "连接服务器异常，请检查您的网络";
    /**
     * Mutable and shared: it is used both for decoding responses and for URL-encoding parameter
     * values.
     */
    public static String DEFAULT_CHARSET = "utf-8";
    /**
     * Each array is a header name at index 0 and its value at index 1; getHeaders sends only the
     * Accept-Encoding and Vary pairs.
     */
    public static final String[] ACCEPT_ENCODING_HEADER = new String[]{"Accept-Encoding", "gzip,deflate"};
    public static final String[] VARY_HEADER = new String[]{"Vary", "Accept-Encoding"};
    public static final String[] CONTENT_ENCODING_HEADER = new String[]{"Content-Encoding", "gzip"};
    private ResponseCallback<JSONObject> responseCallback;
    private RequestParams requestBean;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the JSON at
     * @param callback      接收解析后响应的回调
     * @param errorListener Error listener, or null to ignore errors
     */
    public ApiRequest(int method, String url, ResponseCallback<JSONObject> callback, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseCallback = callback;
    }

    @Override
    public RequestBuilder setRequestBean(RequestParams bean) {
        return this.applyRequestBean(bean);
    }

    @Override
    public RequestBuilder setRequestTag(Object tag) {
        return this.applyTag(tag);
    }

    // 设置超时及重发
    public ApiRequest setRetryTimes(int times) {
        // With a 15000 ms start and a multiplier of 1, Volley doubles the timeout on each retry:
        // for two retries, 15 s, then 30 s, then 60 s.
        setRetryPolicy(new DefaultRetryPolicy(15000, times, 1f));
        return this;
    }

    public ApiRequest applyRequestBean(RequestParams bean) {
        this.requestBean = bean;
        // 设置请求的重试次数
        setRetryTimes(bean.getMethod());
        // Caching is turned off so that every call goes to the network.
        setShouldCache(false);
        return this;
    }

    public ApiRequest applyTag(Object tag) {
        // The callback receives the tag before Volley does, so the host can record it.
        if (responseCallback != null) responseCallback.setRequestTag(tag);
        setTag(tag);
        return this;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Dropping the callback makes dispatchResponse return early for a cancelled request.
        responseCallback = null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // A null result means decoding or JSON parsing failed, and Volley receives an error
        // instead of a response.
        JSONObject json = JsonResponseHandler.parse(response.data, response.headers, DEFAULT_CHARSET);
        if (json != null) {
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            UrlUpdater.beginUpdate(true);
            return Response.error(new VolleyError(ApiRequest.MSG_DATA_PARSE_ERROR));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        dispatchResponse((JSONObject) response);
    }

    protected void dispatchResponse(JSONObject response) {
        if (responseCallback == null) {
            return;
        }
        // A missing errCode defaults to -100 and a missing errMsg to MSG_SYSTEM_ERROR, so
        // {"errMsg":"x"} goes to the failure path with code -100.
        int errCode = -100;
        if (response.containsKey("errCode")) {
            errCode = response.getIntValue("errCode");
        }
        String errMsg = MSG_SYSTEM_ERROR;
        if (response.containsKey("errMsg")) {
            errMsg = response.getString("errMsg");
        }
        // 0是成功
        if (errCode == 0) {
            responseCallback.responseSuccess(response);
        } else {
            // The interceptor sees the error first; a true result means responseFail is never
            // called.
            boolean intercept = responseCallback.interceptErrCodeResponse(response, errCode, errMsg);
            if (!intercept) {
                responseCallback.responseFail(response, errCode, errMsg);
            }
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Every network error, whatever its type, first calls this.
        UrlUpdater.beginUpdate(true);
        if (volleyError instanceof TimeoutError) {
            // Each branch replaces the original error with a new VolleyError that carries only the
            // message, so the cause is not passed on.
            return super.parseNetworkError(new VolleyError(MSG_TIMEOUT_ERROR));
        } else if (volleyError instanceof ParseError) {
            return super.parseNetworkError(new VolleyError(MSG_DATA_PARSE_ERROR));
        } else if (volleyError instanceof NetworkError) {
            return super.parseNetworkError(new VolleyError(MSG_CONNECT_ERROR));
        }
        // Any error type not matched above gets the generic network message.
        return super.parseNetworkError(new VolleyError(MSG_NETWORK_ERROR));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Later puts win: Volley's own headers override the app headers with the same names, and
        // the gzip pair overrides both.
        Map<String, String> headers = new HashMap<>();
        headers.put("uid", UserSession.getUidString());
        headers.put("version", AppInitializer.getAppVersion());
        headers.put("extra", AppInitializer.getSessionKey());
        // 存储渠道号
        headers.put("channel", AppInitializer.getChannel());
        headers.put("magic", 1 + "");
        // A fresh timestamp is taken each time the headers are built.
        headers.put("timestamp", System.currentTimeMillis() + "");
        if (super.getHeaders() != null) {
            headers.putAll(super.getHeaders());
        }
        if (OkHttpConfig.gzipEnabled) {
            headers.put(ACCEPT_ENCODING_HEADER[0], ACCEPT_ENCODING_HEADER[1]);
            headers.put(VARY_HEADER[0], VARY_HEADER[1]);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        try {
            // Returning null means no form parameters are sent.
            if (requestBean == null || requestBean.getParams() == null) return null;
            StringBuffer paramsBuffer = new StringBuffer();
            int i = 0;
            // For params {a:"1 2", b:"x"}, this builds "a=1+2&b=x" in the map's iteration order,
            // and that whole string becomes the one encrypted "data" value.
            for (Map.Entry<String, String> entry : requestBean.getParams().entrySet()) {
                if (i > 0) paramsBuffer.append('&');
                i++;
                String key = entry.getKey();
                paramsBuffer.append(key);
                paramsBuffer.append('=');
                paramsBuffer.append(URLEncoder.encode(entry.getValue(), DEFAULT_CHARSET));
            }
            Map<String, String> retMap = new HashMap<>();
            retMap.put("data", CodecUtil.desEncrypt(paramsBuffer.toString(), "DES_KEY_PLACEHOLDER"));
            return retMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请求的优先级
     */
    @Override
    public Priority getPriority() {
        if (requestBean != null) {
            // Retry count 1 means LOW, 2 means HIGH, and 0 or any other value means NORMAL; a
            // request without a bean uses Volley's default.
            switch (requestBean.getRetryCount()) {
                case 0:
                    return Priority.NORMAL;
                case 1:
                    return Priority.LOW;
                case 2:
                    return Priority.HIGH;
                default:
                    return Priority.NORMAL;
            }
        }
        return super.getPriority();
    }
}
