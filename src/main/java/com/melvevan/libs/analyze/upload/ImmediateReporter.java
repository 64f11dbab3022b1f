/*
 * Saves each reported stat to the local store through persistStat, without uploading it.
 */
package com.melvevan.libs.analyze.upload;

/**
 * 即时上报继承基类中方法
 */
public class ImmediateReporter extends BaseReporter {

    @Override
    protected void doReport() {
        persistStat();
    }
}
