package com.selvolio.needu.common.network.api;

import android.content.Context;

import com.selvolio.needu.common.http.base.HttpContextProvider;

/**
 * 发起HTTP请求的页面：提供上下文、登记请求（页面关闭时取消）、显示/隐藏加载框
 */
public interface HttpHost extends HttpContextProvider {
    Context getHttpContext();

    boolean httpContextIsFinish();

    void httpAddRequestObject(Object request);

    void httpClearRequests();

    void httpShowLoading();

    void httpHideLoading();
}
