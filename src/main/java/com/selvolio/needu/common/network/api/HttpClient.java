package com.selvolio.needu.common.network.api;

import android.app.Application;

import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.http.request.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * 接口请求的执行器
 */
public interface HttpClient {
    void init(Application app);

    RequestBuilder newRequest(int method, String url, ResponseCallback callback);

    void execute(RequestBuilder builder);

    void cancelByTag(Object tag);

    String getUserAgent();

    boolean isNetworkAvailable();

    OkHttpClient getOkHttpClient();
}
