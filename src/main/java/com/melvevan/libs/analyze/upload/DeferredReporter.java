/*
 * Saves each reported stat to the local store through persistStat, without uploading it.
 */
package com.melvevan.libs.analyze.upload;

/**
 * 延迟发送参数上报实体类
 */
public class DeferredReporter extends BaseReporter {

    @Override
    protected void doReport() {
        persistStat();
    }
}
