package com.selvolio.needu.common.http.api;

/**
 * 接口请求设置
 */
public class OkHttpConfig {
    // 是否请求gzip压缩的响应
    public static boolean gzipEnabled = false;
}
