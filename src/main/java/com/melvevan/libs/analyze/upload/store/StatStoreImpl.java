/*
 * Stores stats and environments through AnalyzeDbHelper's DAOs, and forwards queries, counts and
 * age-based deletion to that helper.
 */
package com.melvevan.libs.analyze.upload.store;

import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.selvolio.needu.lib.analyze.model.Env;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.model.StatParam;

import java.util.List;

/**
 * 基于数据库的存储实现
 */
public class StatStoreImpl implements StatStore {
    @Override
    public void saveStat(Stat stat) {

        // Failures are only printed, so the caller never learns that the save failed.
        try {
            AnalyzeDbHelper.getInstance().getStatDao().createOrUpdate(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveEnv(Env env) {

        try {
            AnalyzeDbHelper.getInstance().getEnvDao().createOrUpdate(env);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Stat> queryStats(StatParam statParam) {

        return AnalyzeDbHelper.getInstance().queryStats(statParam);
    }

    @Override
    public void clearExpired() {
        // 配置值按天计算
        long expired = System.currentTimeMillis() - WeAnalysis.getInstance().getConfig().getBatchSize() * 24L * 60 * 60 * 1000;
        // The batch-size value counts days: 7 gives a cutoff 7 × 86 400 000 = 604 800 000 ms
        // before now. The 24L keeps the multiplication in long arithmetic, so large day counts do
        // not wrap.
        AnalyzeDbHelper.getInstance().deleteStatsBefore(expired);

    }

    @Override
    public long getStatCount() {

        return AnalyzeDbHelper.getInstance().countStats();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void flush() {

    }
}
