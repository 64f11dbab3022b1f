package com.selvolio.needu.common.http.body;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvolio.needu.common.network.DnsResolver;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * 创建OkHttpClient，检查网络
 */
public class OkHttpClientManager {

    /**
     * @param connectTimeout 连接超时（毫秒）
     * @param readTimeout    读超时（毫秒）
     * @param writeTimeout   写超时（毫秒）
     * @param maxIdle        连接池最多空闲连接数
     * @param keepAlive      空闲连接保留时间（毫秒）
     */
    public static OkHttpClient createClient(long connectTimeout, long readTimeout, long writeTimeout, int maxIdle, long keepAlive) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .dns(new DnsResolver())
                .connectionPool(new ConnectionPool(maxIdle, keepAlive, TimeUnit.MILLISECONDS))
                .build();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
}
