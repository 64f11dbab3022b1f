package com.melvevan.libs.analyze.upload;

/**
 * 开启上报参数处理类
 */
public class StartupReporter extends BaseReporter {

    /**
     * Only saves the stat through the configured store; nothing is uploaded here.
     */
    @Override
    protected void doReport() {
        persistStat();
    }
}
