package com.selvolio.needu.common.network;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * HTTPS下载使用的SSLContext（系统默认的证书校验）
 */
public class SslUtils {
    public static SSLContext getSslContext() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context;
    }
}
