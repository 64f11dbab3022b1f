/*
 * Sends API requests through one shared HttpClient that is created when init runs. Until init
 * runs, send returns null. Each request's callback is checked first, and so is whether the client
 * exists. Bad params and no network are then reported through the callback. A request that shows
 * loading is refused while another with the same request id is still recorded as running. Verified
 * requests are signed before the final URL is built from the group (or the system host) plus the
 * path. The request id that send returns is the tag that cancel uses both to abort the call and to
 * free the duplicate slot.
 */
package com.selvolio.needu.common.http;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.network.api.HttpClient;
import com.selvolio.needu.common.http.api.HttpClientFactory;
import com.selvolio.needu.common.http.callback.ResponseCallback;
import com.selvolio.needu.common.http.config.UrlUpdater;
import com.selvolio.needu.common.http.body.OkHttpClientManager;
import com.selvolio.needu.common.network.api.error.listener.TokenExpiredInterceptor;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.SignKeyManager;

import java.util.HashSet;
import java.util.Set;

public class RequestManager {
    public static final String logTag = "http_log";
    // HTTP头部信息
    public static final String[] gzipHeaderLower = new String[]{"content-encoding","gzip"};
    public static final String[] gzipHeader= new String[]{"Content-Encoding","gzip"};

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holds the ids of requests sent with loading shown; an id leaves only through cancel or
     * removeRunning.
     */
    private Set<String> runningRequests = new HashSet<>();
    private HttpClient executor;

    /**
     * The factory needs the application before newClient runs. applyCachedServers fills the
     * ApiConfig base URLs that send later reads, such as CUSTOM_SYSTEM_HOST.
     */
    public void init(Application application) {
        HttpClientFactory.setApplication(application);
        executor = HttpClientFactory.newClient();
        UrlUpdater.applyCachedServers();
    }

    /**
     * 发送HTTP请求
     *
     * @param params   请求参数
     * @param callback 响应回调（必填）
     * @param <T>      返回数据类型
     * @return <p>调用{@link #cancel(Object)}方法时需要用到的TAG标识。</p>
     * <p>如果停止请求，返回null</p>
     */
    public <T> Object send(RequestParams params, ResponseCallback<T> callback) {
        // The callback is checked first because every later failure is reported through it.
        if (callback == null) {
            CcpLogHelper.debug(logTag, "listener is null, return");
            return null;
        }

        if (getExecutor() == null) {
            CcpLogHelper.debug(logTag, "request it not init");
            return null;
        }

        // Fails with -10 when params is null, or when the request is cancelable but has an empty
        // path.
        if (params == null //参数对象
                || ((params.isCancelable() && TextUtils.isEmpty(params.getPath())))) { //路径不能为空

            callback.responseFail(null, -10, "参数错误，请检查method参数");
            return null;
        }

        //无网络，返回提示信息
        if (!getExecutor().isNetworkAvailable() && !OkHttpClientManager.isNetworkAvailable(AppInitializer.getInstance().getApplication())) {
            callback.responseFail(null, -10, "木有找到网络");
            return null;
        }

        // The request id serves as both the duplicate-request key and the cancellation tag. Any
        // retry count the caller set is replaced with 2 below.
        String taskId = params.getRequestId();

        //每个请求用使用loading方式时，放到task队列中，看是否重复请求
        if (params.isShowLoading()) {
            //如果当前有同样的请求正在执行，则拒绝此次请求
            if (runningRequests.contains(taskId)) {
                CcpLogHelper.debug(logTag, "当前有同样的请求正在执行，拒绝此次请求");
                return null;
            } else {
                // Once added, this id blocks identical loading requests until cancel or
                // removeRunning drops it.
                runningRequests.add(taskId);
            }
        }

        //默认是2次
        params.setRetryCount(2);

        //如果显示Loading，这里处理
        callback.checkUseLoading();
        callback.setRequestBean(params);

        if (callback.isUseResponseIntercept()) {
            // The interceptor receives the same params and callback that this request uses.
            callback.setResponseIntercept(new TokenExpiredInterceptor(params, callback));
        }

        if(params.isVerify()){
            // When stored sign info is missing or invalid, the first attempt sets cacheEnabled and
            // asks SignKeyManager to fetch a key with these params and this callback. An attempt
            // that already has cacheEnabled set fails with -11 instead. In both cases the request
            // is not executed here, and the id is still returned.
            if(params.isSignEnabled()){
                SignKeyManager.SignInfo signInfo = SignKeyManager.loadSignInfo();
                if(signInfo == null || !signInfo.isValid()){
                    if (!params.isCacheEnabled()) {
                        params.setCacheEnabled(true);
                        SignKeyManager.requestSign(params,callback);
                    } else {
                        //请求失败
                        callback.responseFail(null, -11, "秘钥有误");
                    }
                    return taskId;
                }
            }
            // Runs for every verified request that reaches this point, whether or not signing is
            // enabled.
            params.sign();
        }

        String host = (TextUtils.isEmpty(params.getGroup()) ? AppConstants.ApiConfig.CUSTOM_SYSTEM_HOST : params.getGroup())+params.getPath();
        // The callback is cast to its JSONObject form, and the request is tagged with the id so
        // cancelByTag can find it.
        getExecutor().execute(getExecutor().newRequest(1, host, (ResponseCallback<JSONObject>) callback).setRequestTag(taskId).setRequestBean(params));
        return taskId;
    }

    /**
     * A null tag is ignored. Otherwise the executor call is cancelled and the id is freed for
     * duplicate checks.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        getExecutor().cancelByTag(tag);
        removeRunning(tag);
    }

    public HttpClient getExecutor() {
        return executor;
    }

    public void removeRunning(Object tag) {
        if (tag != null)
            runningRequests.remove(tag);
    }
}
