package com.selvolio.needu.common.net.request;

import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.SignKeyManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次接口请求：方法名(path)、地址分组(group)、参数及签名设置
 */
public class RequestParams implements Serializable {
    private String path;
    private String group;
    private Map<String, String> params = new LinkedHashMap<>();
    private List<String> signKeys = new ArrayList<>();
    private List<String> excludedKeys = new ArrayList<>(); //不发送的参数
    private final boolean verify = true;      //是否校验（签名）
    private boolean signEnabled = true; //是否需要签名
    private boolean cacheEnabled = false; //已请求过签名秘钥
    private final boolean cancelable = true; //方法名不能为空
    private boolean showLoading = false;
    private boolean shouldRetry = true;
    private int retryCount;

    public RequestParams setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestParams setApi(String api) {
        return setPath(api);
    }

    public RequestParams setMethod(String method) {
        return setPath(method);
    }

    public RequestParams method(String method) {
        return setPath(method);
    }

    public String getPath() {
        return path;
    }

    /**
     * 地址分组：以"/"结尾的地址前缀，为空时使用 CUSTOM_SYSTEM_HOST
     */
    public RequestParams setGroup(String group) {
        this.group = group;
        return this;
    }

    public RequestParams setHost(String host) {
        return setGroup(host);
    }

    public RequestParams setHostSuffix(String host) {
        return setGroup(host);
    }

    public RequestParams setBaseUrl(String url) {
        return setGroup(url);
    }

    public String getGroup() {
        return group;
    }

    public RequestParams putParam(String key, Object value) {
        if (!excludedKeys.contains(key)) {
            params.put(key, value == null ? "" : String.valueOf(value));
        }
        return this;
    }

    public RequestParams put(String key, Object value) {
        return putParam(key, value);
    }

    public RequestParams addParam(String key, Object value) {
        return putParam(key, value);
    }

    public RequestParams putAllParams(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                putParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RequestParams addParams(Map<String, ?> map) {
        return putAllParams(map);
    }

    /**
     * 该参数不随请求发送（之后再加入也不发送）
     */
    public RequestParams excludeParam(String key) {
        excludedKeys.add(key);
        params.remove(key);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestParams addSignKey(String key) {
        signKeys.add(key);
        return this;
    }

    public RequestParams addKey(String key) {
        return addSignKey(key);
    }

    public RequestParams setSignKeys(List<String> keys) {
        signKeys = keys == null ? new ArrayList<String>() : new ArrayList<>(keys);
        return this;
    }

    public RequestParams setEncryptKeys(List<String> keys) {
        return setSignKeys(keys);
    }

    public String getSign() {
        return params.get("sign");
    }

    /**
     * 签名：把参与签名的参数（未指定时为全部参数）按参数名排序，拼成 k1=v1&k2=v2 后接签名秘钥，
     * 取md5作为 sign，并带上 appKey
     */
    public RequestParams sign() {
        params.remove("sign");
        params.put("appKey", SignKeyManager.getAppKey());
        List<String> keys = new ArrayList<>(signKeys.isEmpty() ? params.keySet() : signKeys);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        sb.append(SignKeyManager.getSignSecret());
        params.put("sign", CodecUtil.md5Hex(sb.toString()));
        return this;
    }

    public boolean isVerify() {
        return verify;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public RequestParams setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
        return this;
    }

    public RequestParams needSign(boolean needSign) {
        return setSignEnabled(needSign);
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public RequestParams setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public RequestParams setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public RequestParams setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
        return this;
    }

    /**
     * 失败后的重发次数
     */
    public int getMethod() {
        return shouldRetry ? 1 : 0;
    }

    /**
     * 请求的优先级：0 普通，1 低，2 高
     */
    public int getRetryCount() {
        return retryCount;
    }

    public RequestParams setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * 同一地址、方法和参数的请求使用同一个ID（签名前后不变）
     */
    public String getRequestId() {
        Map<String, String> unsigned = new LinkedHashMap<>(params);
        unsigned.remove("appKey");
        unsigned.remove("sign");
        return group + path + unsigned;
    }
}
