/*
 * Common base for the stat reporters: report stores the stat in a field and then runs the
 * subclass's doReport, and persistStat saves that stored stat through the store chosen by the
 * configured app type.
 */
package com.melvevan.libs.analyze.upload;

import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.upload.store.StatStore;
import com.melvevan.libs.analyze.upload.store.StatStoreFactory;

/**
 * 基本上报方法封装
 */
public abstract class BaseReporter implements Reporter {

    /**
     * 上报参数对象
     */
    protected Stat stat;

    @Override
    public void report(Stat stat) {
        this.stat = stat;
        doReport();
    }

    /**
     * 具体的上报操作
     */
    protected abstract void doReport();

    /**
     * Does nothing when there is no stat or when the app type lacks storage bit 1; a fresh store
     * is built on every call.
     */
    protected void persistStat() {
        if (stat == null) {
            return;
        }

        int appType = WeAnalysis.getInstance().getConfig().getAppType();
        StatStore statStore = StatStoreFactory.create(appType);
        if (statStore == null) {
            return;
        }
        statStore.saveStat(stat);
    }

    @Override
    public void reportEvent(String pType, String cType) {
        // do nothing here
    }
}
