/*
 * Runs analytics work on a background thread pool, all of it driven by one WeAnalysisConfig set in
 * init. init stores the config, queues a cleanup of the stat store and queues a refresh of the
 * device environment row in the database. recordStat builds a Stat on the caller's thread and
 * hands it to the reporters chosen by its strategy value. init must run before any other method,
 * because setUid, uploadCache, recordStat and sendReport all read config without a null check.
 */
package com.melvevan.libs.analyze;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.EnvParam;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.upload.ImmediateReporter;
import com.melvevan.libs.analyze.upload.MobileStatReporter;
import com.melvevan.libs.analyze.upload.ReporterFactory;
import com.melvevan.libs.analyze.upload.Reporter;
import com.melvevan.libs.analyze.upload.ZipFileUploader;
import com.melvevan.libs.analyze.upload.store.StatStore;
import com.melvevan.libs.analyze.upload.store.StatStoreFactory;
import com.melvevan.libs.util.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeAnalysis {

    private WeAnalysisConfig config;
    public static final String TAG = "analysis";
    /**
     * A cached pool starts threads as needed, so queued tasks can run at the same time and have no
     * set order between them.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Read by uploadCache and written from the worker thread, so it is volatile to make the reset
     * in the finally block visible to later callers.
     */
    private volatile boolean idle = true;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class WeAnalysisHolder{
        private static final WeAnalysis INSTANCE = new WeAnalysis();
    }

    private WeAnalysis(){

    }

    public static WeAnalysis getInstance(){
        return WeAnalysisHolder.INSTANCE;
    }

    public void init(WeAnalysisConfig config){
        // Must be set before updateEnv runs, since AnalyzeDbHelper.getInstance takes its Context
        // from this config.
        this.config = config;
        uploadCache();
        updateEnv();
    }

    public  void setUid(int uid){
        config.setUid(uid);
    }

    /**
     * synchronized together with idle allows only one cleanup task in flight; a call made while
     * one is running returns without queuing another.
     */
    public synchronized void uploadCache(){
        if(!idle || !config.isEnabled())return;
        idle = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatStore statStore = StatStoreFactory.create(config.appType);
                    if (null!=statStore){
                        statStore.clearExpired();
                    }
                } finally {
                    // Reset in finally so that an exception in the store still leaves later
                    // uploadCache calls able to run.
                    idle = true;
                }
            }
        });
    }

    private void updateEnv(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AnalyzeDbHelper analyzeDbHelper = AnalyzeDbHelper.getInstance();
                Env env = analyzeDbHelper.getEnv();
                EnvParam param = null;
                // With no stored row, a new Env is saved by createOrUpdate; otherwise the existing
                // row is updated.
                if(env == null){
                    env = new Env();
                    param = new EnvParam();
                }else {
                    try {
                        param = JSONObject.parseObject(env.getContent(), EnvParam.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unparsable content is replaced by an empty EnvParam, so any stored
                        // fields not set below are lost.
                        param = new EnvParam();
                    }
                }
                param.setApkVersion(config.apkVersion);
                param.setModel(Build.MODEL);
                param.setManufacturer(Build.MANUFACTURER);
                param.setApi(Build.VERSION.RELEASE);
                param.setImei(config.imei);
                param.setSign(config.sign);
                param.setBrand(Build.BRAND);
                param.setSdkVersion(config.getSdkVersion());
                param.setIp(config.ip);
                env.setContent(JSONObject.toJSONString(param));
                try {
                    analyzeDbHelper.getEnvDao().createOrUpdate(env);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void recordStat(final String pType, final String cType, final String content, final int strategyValue){
        Logger.debug(TAG,pType+"-"+cType+":"+content);
        final Stat stat = new Stat();
        // The uid and timestamp are taken now on the calling thread, so the record reflects call
        // time and not the time the task runs.
        stat.setUid(this.config.getUid());
        stat.setPtype(pType);
        stat.setCtype(cType);
        stat.setContent(content);
        stat.setTm(System.currentTimeMillis());
        stat.setStrategyValue(strategyValue);
        executor.execute(new Runnable(){
            @Override
            public void run(){
                List<Reporter> reporterArray = ReporterFactory.createReporters(stat.getStrategyValue());
                // When the strategy value maps to no reporter, an ImmediateReporter is used so the
                // stat is still sent.
                if(reporterArray.isEmpty()){
                    reporterArray.add(new ImmediateReporter());
                }
                for(Reporter reporter : reporterArray){
                    reporter.report(stat);
                }
            }
        });
    }

    public void sendEvent(final String eventCode, final String eventValue){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new MobileStatReporter().reportEvent(eventCode, eventValue);
            }
        });
    }

    public void sendReport(String startTime, String dirPath) {
        // Runs on the calling thread, not on the executor.
        new ZipFileUploader(startTime, dirPath, config.getAppId()).report(null);
    }

    public WeAnalysisConfig getConfig() {
        return config;
    }

}
