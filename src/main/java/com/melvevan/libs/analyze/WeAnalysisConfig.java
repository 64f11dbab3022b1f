/*
 * Holds the settings WeAnalysis reads, built once through Builder and then fixed, apart from uid,
 * which setUid can change later. The STRATEGY constants from LAUNCH up are distinct powers of two,
 * so addStrategy can combine several of them into one int per pType and cType key.
 */
package com.melvevan.libs.analyze;

import android.content.Context;

import com.melvevan.libs.analyze.codec.AnalyzeUtils;

import java.util.HashMap;
import java.util.Map;

public final class WeAnalysisConfig {

    public static final int STRATEGY_FOREGROUND = 1; //前台
    public static final int STRATEGY_BACKGROUND = 1; //后台
    public static final int STRATEGY_LAUNCH = 2; //打开
    public static final int STRATEGY_EXIT = 4; //退出
    public static final int STRATEGY_CRASH = 8; //异常
    public static final int STRATEGY_NETWORK = 16; //网络状态
    public static final int STRATEGY_PAGE = 32; //页面
    public static final int STRATEGY_CUSTOM = 64; //自定义

    /**
     * 20 seconds.
     */
    public static final long DEFAULT_INTERVAL_MS = 20 * 1000; //默认定时时间间隔为20秒
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 20 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MS = 20 * 1000;
    public static final int MAX_FILE_SIZE = 270000;
    public static final String ZIP_SUFFIX = ".zip";
    public static final String DEFAULT_SDK_VERSION = "1.1";
    public static final int DEFAULT_BATCH_SIZE = 7;

    /**
     * Public and not final, unlike the other fields, so the user id can change after the config is
     * built.
     */
    public int uid;
    final String imei;
    final String sign;
    final String ip;
    final Context context;
    final boolean enabled;
    final int batchSize;
    final int appType;
    final Map<String,Integer> strategyMap;
    final String sdkVersion;
    final String appId;
    final String apkVersion;

    private WeAnalysisConfig(Builder builder){
        this.context = builder.context;
        this.appType = builder.appType;
        // The Builder's map is shared with this config, not copied.
        this.strategyMap = builder.strategyMap;
        this.enabled = builder.enabled;
        this.batchSize = builder.batchSize;
        this.sdkVersion = builder.sdkVersion;
        this.appId = builder.appId;
        this.apkVersion = builder.apkVersion;
        this.imei = builder.imei;
        this.sign = builder.sign;
        this.ip = builder.ip;
        this.uid = builder.uid;
    }

    public Context getContext(){
        return this.context;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public int getBatchSize(){
        return batchSize;
    }

    public int getAppType(){
        return appType;
    }

    public Map<String,Integer> getStrategyMap(){
        return strategyMap;
    }

    public String getSdkVersion(){
        return sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getImei() {
        return imei;
    }

    public String getSign() {
        return sign;
    }

    public String getIp() {
        return ip;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public static class Builder{
        private Context context;
        /**
         * Analytics is on by default; WeAnalysis.uploadCache does nothing when this is false.
         */
        private boolean enabled = true;
        private int batchSize = DEFAULT_BATCH_SIZE;
        private Map<String,Integer> strategyMap;
        /**
         * Passed by WeAnalysis to StatStoreFactory.create to pick a stat store.
         */
        private int appType = 1;
        private String appId;
        private String sdkVersion = DEFAULT_SDK_VERSION;
        private String apkVersion;
        private String imei;
        private String sign;
        private String ip;
        private int uid;

        public Builder(Context context){
            this.context = context;
            // Starts empty, so getStrategyMap never returns null.
            this.strategyMap = new HashMap<>();
        }

        public WeAnalysisConfig build(){
            return new WeAnalysisConfig(this);
        }

        /**
         * Each call ORs the new strategy into any value already stored under the joined key. For
         * example, calling it with STRATEGY_LAUNCH (2) and then STRATEGY_EXIT (4) for the same
         * pair stores 6.
         */
        @Deprecated
        public Builder addStrategy(String pType, String cType, int strategy){
            String group = AnalyzeUtils.joinKey(pType,cType);
            Integer strategyObj = strategyMap.get(group);
            if(strategyObj != null){
                strategy|=strategyObj.intValue();
            }
            strategyMap.put(group, Integer.valueOf(strategy));
            return this;
        }

        public Builder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }

        public Builder setBatchSize(int batchSize){
            this.batchSize = batchSize;
            return this;
        }

        public Builder setAppType(int appType){
            this.appType = appType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setUid(int uid) {
            this.uid = uid;
            return this;
        }
    }
}
