package com.selvolio.needu.common.network;

import android.content.Context;

import java.util.Map;

/**
 * 响应的字符集和请求的User-Agent
 */
public class CharsetResolver {
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 从Content-Type头取charset，没有时为UTF-8
     */
    public static String resolveCharset(Map<String, String> headers) {
        if (headers == null) {
            return DEFAULT_CHARSET;
        }
        String contentType = headers.get("Content-Type");
        if (contentType == null) {
            contentType = headers.get("content-type");
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }
}
