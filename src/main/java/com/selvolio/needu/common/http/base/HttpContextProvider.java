package com.selvolio.needu.common.http.base;

import android.content.Context;

/**
 * 提供HTTP请求所在页面的上下文
 */
public interface HttpContextProvider {
    Context getHttpContext();
}
