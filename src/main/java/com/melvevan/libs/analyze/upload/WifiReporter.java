/*
 * Uploads each reported stat immediately, but only while the active network is Wi-Fi and connected
 * or connecting. It builds the same ReportParam as ContentReporter, from the stat's uid, Base64
 * param text, stored environment content and stat id.
 */
package com.melvevan.libs.analyze.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.melvevan.libs.analyze.report.NoOpReporter;
import com.melvevan.libs.analyze.codec.AnalyzeUtils;

/**
 * wifi上报执行类
 * <pre>
 *     设备连接wifi时处理
 * </pre>
 */
public class WifiReporter extends BaseReporter {

    private com.melvevan.libs.analyze.report.Reporter uploader;

    @Override
    protected void doReport() {
        ConnectivityManager connMgr = (ConnectivityManager) WeAnalysis.getInstance()
                .getConfig().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isWifi = false;
        if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
        }
        // Off Wi-Fi, this reporter neither uploads nor saves the stat.
        if (!isWifi) {
            return;
        }

        // The uploader is made on the first Wi-Fi report and reused afterwards.
        if (null == uploader) {
            uploader = new NoOpReporter();
        }

        Env env = AnalyzeDbHelper.getInstance().getEnv();
        ReportParam param = new ReportParam();
        param.setUid(stat.getUid());
        param.setContent(AnalyzeUtils.encodeBase64(stat.toParam()));
        // A missing environment is sent as an empty string.
        param.setEnv(env == null ? "" : env.getContent());
        AnalyzeUtils.applyStatId(param, stat);
        uploader.report(param);
    }
}
