package com.selvolio.needu.common.http.api;

import android.app.Application;

import com.selvolio.needu.common.http.transport.VolleyHttpEngine;
import com.selvolio.needu.common.network.api.HttpClient;

/**
 * 创建接口请求的执行器
 */
public class HttpClientFactory {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static HttpClient newClient() {
        HttpClient client = VolleyHttpEngine.getInstance();
        client.init(application);
        return client;
    }
}
