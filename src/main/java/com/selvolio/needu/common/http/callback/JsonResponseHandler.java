/*
 * Decodes raw HTTP responses into JSON and passes them, along with a typed result, to subclass
 * onSuccess or onFail callbacks. The static parse method optionally gunzips the bytes, decodes
 * them with a charset, and parses the text either directly or after DES decryption, saving any
 * "token" field it finds. responseSuccess and responseFail first check a weakly held HttpHost: if
 * that host has finished, the callback is dropped, and otherwise its loading indicator is hidden.
 * Both methods end by removing the request from RequestManager's running set. The chained setters
 * configure the handler before the request is sent.
 */
package com.selvolio.needu.common.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.network.api.error.ErrorDispatcher;
import com.selvolio.needu.common.network.api.error.listener.ErrorInterceptor;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.transport.ApiRequest;
import com.selvolio.needu.common.network.CharsetResolver;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class JsonResponseHandler<T> implements ResponseCallback<JSONObject> {
    /**
     * Used first when converting "data"; convertReference is consulted only when this is null.
     */
    Class<T> convertClass;
    TypeReference<T> convertReference;
    boolean useDependContext = false;
    /**
     * Held weakly so a pending request does not keep the host alive; when it has been collected,
     * context checks are skipped and delivery goes ahead.
     */
    WeakReference<HttpHost> contextWeakReference;
    boolean useLoading = false;
    RequestParams requestBean;
    Object requestObj;
    ErrorInterceptor responseIntercept;
    boolean useResponseIntercept = true;

    public abstract void onSuccess(JSONObject response, T result) throws Exception;

    public abstract void onFail(JSONObject response, int errCode, String errMsg) throws Exception;

    /**
     * Returns null when the text cannot be parsed; a null result makes the transport report a
     * parse error.
     */
    public static JSONObject parse(byte[] data, Map<String, String> headers, String charset) {
        StringBuilder s = new StringBuilder();
        if (headers != null) {
            // Looks up the lower-case header name first and falls back to the other form.
            String encodeHeader = headers.get(RequestManager.gzipHeaderLower[0]);
            if (TextUtils.isEmpty(encodeHeader)) {
                encodeHeader = headers.get(RequestManager.gzipHeader[0]);
            }
            // ungzip content
            if (!TextUtils.isEmpty(encodeHeader)
                    && encodeHeader.indexOf(RequestManager.gzipHeaderLower[1]) != -1) {
                try {
                    ByteArrayInputStream gzipInputStream = new ByteArrayInputStream(data);
                    GZIPInputStream in = new GZIPInputStream(gzipInputStream);
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader buffer = new BufferedReader(isr);
                    // Lines are joined without their line breaks, so multi-line JSON becomes a
                    // single line.
                    while (true) {
                        String readLine = buffer.readLine();
                        if (readLine == null) {
                            break;
                        }
                        s.append(readLine);
                    }
                    isr.close();
                    buffer.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs when the response was not gzipped or gunzipping produced nothing.
        if (s.length() == 0) {
            try {
                if (charset != null) {
                    s.append(new String(data, charset));
                } else {
                    // With no explicit charset, the charset is resolved from the response headers.
                    s.append(new String(data, CharsetResolver.resolveCharset(headers)));
                }
            } catch (UnsupportedEncodingException e1) {
                // An unknown charset name falls back to the platform default.
                s.append(new String(data));
            }
        }
        JSONObject ret = null;
        try {
            // Text that does not look like JSON is treated as DES-encrypted; if decrypting or
            // parsing fails, the text is parsed as plain JSON once more, and a failure there
            // leaves ret null.
            if (NumberParser.isJson(s.toString())) ret = JSONObject.parseObject(s.toString());
            else try {
                ret = JSONObject.parseObject(CodecUtil.desDecrypt(s.toString(), "DES_KEY_PLACEHOLDER"));
            } catch (Exception e1) {
                e1.printStackTrace();
                ret = JSONObject.parseObject(s.toString());
            }
            // 保存token
            String token = "";
            // If ret is null, this throws, and the outer catch returns null.
            if (ret.containsKey("token")) {
                token = ret.getString("token");
            }
            if (!TextUtils.isEmpty(token)) {
                // 当前时间+15天-1分钟
                CommonUtils.saveToken(token, System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000 - 60 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 请求成功，解析原始数据的前处理器，按需对原始数据进行操作
     *
     * @param response 原始的数据
     */
    @Override
    public void responseSuccess(JSONObject response) {
        try {
            // A host that reports itself finished gets no onSuccess call; only the running-request
            // cleanup runs.
            if (useDependContext && contextWeakReference != null
                    && contextWeakReference.get() != null) {
                boolean finish = contextWeakReference.get().httpContextIsFinish();
                if (finish) {
                    mayRemoveReqTag();
                    return;
                }
                if (useLoading) {
                    contextWeakReference.get().httpHideLoading();
                }
            }
            T convertRet = null;
            // When "data" is missing or no converter is set, onSuccess receives a null result.
            if (response.containsKey("data")) {
                if (convertClass != null) {
                    convertRet = JSONObject.parseObject(response.getString("data"), convertClass);
                } else if (convertReference != null) {
                    convertRet = JSONObject.parseObject(response.getString("data"), convertReference);
                }
            }
            // token 不写入日志
            JSONObject loggedResponse = new JSONObject(new HashMap<String, Object>(response));
            loggedResponse.remove("token");
            CcpLogHelper.error("wx", "json=" + loggedResponse.toJSONString());
            CcpLogHelper.debug("http_log", "responseSuccess onSuccess: " + requestBean.getPath());
            onSuccess(response, convertRet);
        } catch (Exception e) {
            CcpLogHelper.verboseAlways("http_log", CommonUtils.getStackTraceString(e));
            responseFail(null, ERR_PARSE, ApiRequest.MSG_DATA_PARSE_ERROR);

            e.printStackTrace();
        }
        mayRemoveReqTag();
    }

    @Override
    public void responseFail(JSONObject response, int errCode, String errMsg) {
        try {
            // Runs for every failure before the host check, so dispatch happens even when the host
            // has finished.
            ErrorDispatcher.dispatch(response, errCode, errMsg);
            if (useDependContext && contextWeakReference != null
                    && contextWeakReference.get() != null) {
                boolean finish = contextWeakReference.get().httpContextIsFinish();
                if (finish) {
                    mayRemoveReqTag();
                    return;
                }
                if (useLoading) {
                    contextWeakReference.get().httpHideLoading();
                }
            }
            onFail(response, errCode, errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mayRemoveReqTag();
    }

    /**
     * Only requests that show loading are tracked in the running set, so only those are removed.
     */
    private void mayRemoveReqTag() {
        if (requestBean != null && requestBean.isShowLoading()) {
            RequestManager.getInstance().removeRunning(requestBean.getRequestId());
        }
    }

    @Override
    public boolean interceptErrCodeResponse(JSONObject response, int errCode, String errMsg) {
        // True only when interception is enabled, an interceptor is set, and it claims the error;
        // ApiRequest then skips responseFail.
        return useResponseIntercept && responseIntercept != null
                && responseIntercept.intercept(response, errCode, errMsg);
    }

    public JsonResponseHandler<T> setConvertClass(Class<T> convertClass) {
        this.convertClass = convertClass;
        return this;
    }

    public JsonResponseHandler<T> setConvertReference(TypeReference<T> convertReference) {
        this.convertReference = convertReference;
        return this;
    }

    public JsonResponseHandler<T> useDependContext(boolean dependContext, HttpHost host) {
        this.useDependContext = dependContext;
        // A null host keeps any reference set earlier.
        if (host != null) this.contextWeakReference = new WeakReference<HttpHost>(host);
        return this;
    }

    @Override
    public JsonResponseHandler<T> setResponseIntercept(ErrorInterceptor intercept) {
        this.responseIntercept = intercept;
        return this;
    }

    @Override
    public JsonResponseHandler<T> setRequestBean(RequestParams bean) {
        this.requestBean = bean;
        return this;
    }

    public JsonResponseHandler<T> useLoading(boolean useLoading) {
        this.useLoading = useLoading;
        return this;
    }

    @Override
    public boolean isUseResponseIntercept() {
        return useResponseIntercept;
    }

    @Override
    public JsonResponseHandler<T> useResponseIntercept(boolean useResponseIntercept) {
        this.useResponseIntercept = useResponseIntercept;
        return this;
    }

    @Override
    public void checkUseLoading() {
        if (useDependContext && contextWeakReference != null
                && contextWeakReference.get() != null && this.useLoading) {
            contextWeakReference.get().httpShowLoading();
        }
    }

    @Override
    public void setRequestTag(Object tag) {
        this.requestObj = tag;
        // Registers the tag with the host so the host can keep track of its requests.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            contextWeakReference.get().httpAddRequestObject(requestObj);
        }
    }
}
