/*
 * Collects analytics on a shared background executor: track turns each call into a Stat stamped
 * with the current uid and time and hands it to the reporters chosen for its strategy, updateEnv
 * keeps one stored row of device and app details, and flushPending prunes expired stored stats.
 * init must run first, because every method except getInstance and getConfig reads the config it
 * stores, and init starts a prune at once. The executor is a cached pool, so queued tasks can run
 * at the same time and in no fixed order.
 */
package com.selvolio.needu.lib.analyze;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NetworkUtils;
import com.selvolio.needu.lib.analyze.model.EnvParam;
import com.selvolio.needu.lib.analyze.report2.BatchStatReporter;
import com.selvolio.needu.lib.analyze.report2.FileUploadReporter;
import com.selvolio.needu.lib.analyze.report2.RealtimeStoreReporter;
import com.selvolio.needu.lib.analyze.report2.Reporter;
import com.selvolio.needu.lib.analyze.report2.ReporterFactory;
import com.selvolio.needu.lib.analyze.report.storage.StatStore;
import com.selvolio.needu.lib.analyze.report.storage.StatStoreFactory;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Analytics {

    public static final String TAG = "analysis";

    private WeAnalysisConfig config;

    private ExecutorService executor = Executors.newCachedThreadPool();


    /**
     * 空闲状态
     */
    private volatile boolean idle = true;

    private static class SingletonHolder {
        private static final Analytics instance = new Analytics();
    }

    public static Analytics getInstance() {
        return Analytics.SingletonHolder.instance;
    }

    private Analytics() {
    }

    public void init(WeAnalysisConfig config) {
        this.config = config;
        flushPending();
    }

    /**
     * Writes through to the shared config, so stats tracked after this call carry the new uid;
     * init must have run before this call.
     */
    public void setUid(int uid){
        config.setUid(uid);
    }

    /**
     * 清理过期统计数据
     */
    public void flushPending() {
        // Skips when a prune is already queued or running, or when analytics are disabled in the
        // config.
        if (!idle || !config.isEnabled()) {
            return;
        }
        idle = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StatStore statStore = StatStoreFactory.createStore(config.strategy);
                    if (statStore != null) {
                        statStore.deleteExpired();
                    }
                } finally {
                    // Reset in finally so that a failing store or deleteExpired does not leave
                    // idle false and block every later prune.
                    idle = true;
                }
            }
        });
    }

    public void updateEnv() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                com.selvolio.needu.lib.analyze.model.Env env = StatDatabase.getInstance().getEnv();
                EnvParam param;
                // With no stored row, a new Env is filled in and createOrUpdate inserts it;
                // otherwise the stored JSON is the starting point, so fields not set below keep
                // their saved values.
                if ((env == null)) {
                    env = new com.selvolio.needu.lib.analyze.model.Env();
                    param = new EnvParam();
                } else {
                    try {
                        param = JSONObject.parseObject(env.getContent(), EnvParam.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        param = new EnvParam();
                    }
                }
                // Device and app fields are refreshed on every call, overwriting whatever the
                // stored JSON held for them.
                param.setApkVersion(CommonUtils.getAppVersion());
                param.setModel(Build.MODEL);
                param.setManufacturer(Build.MANUFACTURER);
                param.setApi(Build.VERSION.RELEASE);
                param.setImei(CommonUtils.getDeviceId2());
                param.setBrand(Build.BRAND);
                param.setSdkVersion(config.getSdkVersion());
                param.setIp(NetworkUtils.getIpAddress(true));
                env.setContent(JSONObject.toJSONString(param));
                try {
                    StatDatabase.getInstance().getEnvDao().createOrUpdate(env);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跟踪事件数据
     *
     * @param ptype
     * @param ctype category
     * @param content 上报的内容
     * @param strategy 上报策略
     */
    public void track(String ptype, String ctype, String content, int strategy) {

        CcpLogHelper.verboseAlways(TAG, ptype + "-" + ctype + ":" + content);

        // The Stat is filled on the caller's thread, so its uid and timestamp are those at the
        // moment of the call, not when the task runs.
        final com.selvolio.needu.lib.analyze.model.Stat stat = new com.selvolio.needu.lib.analyze.model.Stat();
        stat.setUid(config.getUid());

        stat.setPtype(ptype);
        stat.setCtype(ctype);

        stat.setContent(content);
        stat.setTm(System.currentTimeMillis());
        stat.setStrategyValue(strategy);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stat == null) {
                    return;
                }
                // The strategy value picks the reporters; when it maps to none, the stat still
                // goes to a RealtimeStoreReporter so it is not dropped.
                List<Reporter> reporters = ReporterFactory.createReporters(stat.getStrategyValue());
                if (reporters.isEmpty()) {
                    reporters.add(new RealtimeStoreReporter());
                }
                for (Reporter reporter : reporters) {
                    // Each submit is guarded on its own, so one reporter throwing does not stop
                    // the rest.
                    try {
                        reporter.submit(stat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void reportError(final int type, final String name, final String content) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new BatchStatReporter().reportStats(type, name, content);
            }
        });
    }

    public void reportEvent(String ev, String extra) {
        // Unlike the other report methods, this runs on the caller's thread, passing the config's
        // channel and a null stat.
        new FileUploadReporter(ev, extra, config.getChannel()).submit(null);
    }

    public WeAnalysisConfig getConfig() {
        return config;
    }
}
