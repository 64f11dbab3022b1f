/*
 * Uploads each reported stat at once. It builds a ReportParam from the stat's uid, its
 * Base64-encoded param text and the stored environment content, attaches the stat id, and hands
 * the result to the uploader.
 */
package com.melvevan.libs.analyze.upload;

import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.melvevan.libs.analyze.report.NoOpReporter;
import com.melvevan.libs.analyze.codec.AnalyzeUtils;

/**
 * 即时上报实体类继承基类上报方法
 */
public class ContentReporter extends BaseReporter {

    private com.melvevan.libs.analyze.report.Reporter uploader;

    @Override
    public void doReport() {
        // Created on the first report and reused for later reports on this instance.
        if (null == uploader) {
            uploader = new NoOpReporter();
        }

        Env env = AnalyzeDbHelper.getInstance().getEnv();
        ReportParam param = new ReportParam();
        param.setUid(stat.getUid());
        param.setContent(AnalyzeUtils.encodeBase64(stat.toParam()));
        param.setEnv(env == null ? "" : env.getContent());
        AnalyzeUtils.applyStatId(param, stat);
        uploader.report(param);
    }
}
