/*
 * Lazily created singleton implementing HttpClient with Volley on top of OkHttp. init builds the
 * OkHttp client and the Volley queue once, then registers a connectivity receiver that keeps the
 * cached connected and networkType fields current. newRequest creates an ApiRequest whose error
 * listener holds the callback weakly, and execute queues it. init must run first: until it does,
 * execute logs and drops requests, and updateNetworkState has no Application.
 */
package com.selvolio.needu.common.http.transport;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selvolio.needu.common.network.api.HttpClient;
import com.selvolio.needu.common.http.request.RequestBuilder;
import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.network.DnsResolver;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class VolleyHttpEngine implements HttpClient {
    private Application application;
    private OkHttpClient httpClient;
    private RequestQueue requestQueue;
    private boolean initialized = false;
    /**
     * Holds wifi, 2g, 3g, 4g or none; when the connection drops, only connected changes and this
     * keeps its last value.
     */
    private String networkType = "none"; //wifi 2g 3g 4g
    private boolean connected = false;

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation.
     */
    private static class SingletonHolder {
        private static final VolleyHttpEngine INSTANCE = new VolleyHttpEngine();
    }

    private VolleyHttpEngine() {
    }

    public static VolleyHttpEngine getInstance() {
        return SingletonHolder.INSTANCE;

    }

    @Override
    public void init(Application app) {
        // Assigned on every call, even after initialization, so a later call changes the context
        // that updateNetworkState uses.
        this.application = app;
        //确保Application只初始化一次
        if (!initialized) {
            initialized = true;
            // 15 s connect timeout, 20 s read and write timeouts, no proxy, custom DNS, and up to
            // 5 idle connections kept for 270000 ms (4.5 minutes).
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .dns(new DnsResolver())
                    .connectionPool(new ConnectionPool(5, 270000, TimeUnit.MILLISECONDS))
                    .build();

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(app, new OkHttpStack(httpClient));
            }
            final IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on the application, so the receiver lives as long as the app.
            app.registerReceiver(connectivityReceiver, filter);
            // Reads the state once so the fields are valid before the first broadcast arrives.
            updateNetworkState();
        }
    }

    @Override
    public RequestBuilder newRequest(int method, String url, ResponseCallback callback) {
        return createVolleyRequest(method, url, callback);
    }

    @Override
    public void execute(RequestBuilder builder) {
        // The builder must be an ApiRequest, as newRequest returns; any other type throws
        // ClassCastException.
        enqueue((ApiRequest) builder);
    }

    public void enqueue(ApiRequest request) {
        if (requestQueue == null) {
            // Without init, the request is logged and discarded, and no callback is ever invoked.
            CcpLogHelper.debug("http_log", "没有在Application中初始化Volley");
        } else {
            requestQueue.add(request);
        }
    }

    public ApiRequest createVolleyRequest(int method, String url, ResponseCallback<JSONObject> responseCallback) {
        // The weak listener lets an otherwise unreferenced callback be collected; in that case the
        // error is simply not delivered.
        return new ApiRequest(method, url, responseCallback, new WeakErrorListener(responseCallback));
    }

    @Override
    public void cancelByTag(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    @Override
    public String getUserAgent() {
        // Returns the cached network type label, such as wifi or 4g.
        return networkType;
    }

    @Override
    public boolean isNetworkAvailable() {
        return connected;
    }

    /**
     * Queries the system directly and does not touch the cached fields.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnectedOrConnecting();
        }
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return httpClient;
    }

    public void updateNetworkState() {
        ConnectivityManager conn = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        // Connecting also counts as connected.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            connected = false;
        } else {
            connected = true;
            int netType = netInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int netSubtype = netInfo.getSubtype();
                switch (netSubtype) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                        networkType = "3g";
                        break;
                    }
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                        networkType = "2g";
                        break;
                    }
                    default: {
                        networkType = "none";
                        break;
                    }
                }
            }
        }

    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast recomputes both cached fields.
            updateNetworkState();
        }
    };

    /**
     * Static, so it holds no reference to the engine.
     */
    private static class WeakErrorListener implements Response.ErrorListener {
        WeakReference<ResponseCallback> callbackRef;

        public WeakErrorListener(ResponseCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (callbackRef != null && callbackRef.get() != null) {
                // Delivers a null response with ERR_REQUEST_FAILED and the user-facing message
                // that ApiRequest.parseNetworkError set.
                callbackRef.get().responseFail(null, ResponseCallback.ERR_REQUEST_FAILED, error.getMessage());
            }
        }
    }

}
