/*
 * Saves each reported stat to the local store through persistStat, without uploading it.
 */
package com.melvevan.libs.analyze.upload;

/**
 * 结束上报参数处理类
 */
public class ExitReporter extends BaseReporter {

    @Override
    protected void doReport() {
        persistStat();
    }
}
