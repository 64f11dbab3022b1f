/*
 * Static entry points that forward GET and download requests to the shared OkHttpManager, each
 * returning the integer tag given to that request.
 */
package com.melvevan.third.http;

import android.os.Handler;

import com.melvevan.third.http.client.OkHttpManager;
import com.melvevan.third.http.client.StringCallback;

import java.net.Proxy;

public class Http {
    /**
     * Read only when the OkHttpManager singleton is first built, so it must be set before the
     * first request to take effect.
     */
    public static Proxy proxy = null;

    public static Object get(String url, StringCallback callback) {
        return OkHttpManager.getInstance().get(url, callback);
    }

    public static Object download(String url, String destFilePath, Handler handler) {
        return OkHttpManager.getInstance().download(url, destFilePath, handler);
    }
}
