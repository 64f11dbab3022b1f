/*
 * Single stats are only stored, as in the other persisting reporters, while reportEvent uploads
 * stored stats in one batch. reportEvent queries the store with a StatParam holding the two type
 * strings, capping the query at 5000 rows on a mobile network. It joins each stat's param text
 * with newlines, Base64-encodes the batch and sends it with the ids of the included stats, the
 * configured uid and the stored environment.
 */
package com.melvevan.libs.analyze.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.WeAnalysisConfig;
import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.model.StatParam;
import com.melvevan.libs.analyze.report.NoOpReporter;
import com.melvevan.libs.analyze.upload.store.StatStore;
import com.melvevan.libs.analyze.upload.store.StatStoreFactory;
import com.melvevan.libs.analyze.codec.AnalyzeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流量上报执行类
 */
public class MobileStatReporter extends BaseReporter {


    @Override
    protected void doReport() {
        persistStat();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void reportEvent(String pType, String cType) {
        WeAnalysisConfig config = WeAnalysis.getInstance().getConfig();
        // Without a config nothing can be queried or sent, so the event is dropped; the same
        // happens when the app type lacks storage bit 1.
        if (config == null) {
            return;
        }
        int appType = config.getAppType();
        StatStore statStore = StatStoreFactory.create(appType);
        if (statStore == null) {
            return;
        }
        StatParam statParam = new StatParam();
        statParam.pType = pType;
        statParam.cType = cType;
        ConnectivityManager connMgr = (ConnectivityManager) WeAnalysis.getInstance()
                .getConfig().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // On Wi-Fi, or with no active network, maxRows keeps StatParam's own default.
        if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 移动网络下限制单次查询的条数
                statParam.maxRows = 5000L;
            }
        }
        List<Stat> stats = statStore.queryStats(statParam);
        if (stats == null || stats.isEmpty()) { // 没有需要上报的数据
            return;
        }
        StringBuilder sb = new StringBuilder();
        Set<Integer> handleIds = new HashSet<Integer>();
        int c = stats.size();

        for (int i = 0; i < c; i++) {
            Stat stat = stats.get(i);
            handleIds.add(stat.getId());
            sb.append(stat.toParam());
            // Separators go only between entries, so three stats a, b and c give a, newline, b,
            // newline, c, with no trailing newline.
            if (i != c - 1) {
                sb.append("\n");
            }
        }

        String content = AnalyzeUtils.encodeBase64(sb.toString());
        NoOpReporter uploader = new NoOpReporter();
        Env env = AnalyzeDbHelper.getInstance().getEnv();
        ReportParam reportParam = new ReportParam();
        // The uid comes from the config, not from the individual stats in the batch.
        reportParam.setUid(WeAnalysis.getInstance().getConfig().getUid());
        reportParam.setEnv(env == null ? "" : env.getContent());
        reportParam.setContent(content);
        // The id set tells the uploader which stored rows this batch covers; an id that repeats
        // appears only once.
        reportParam.setHandleIds(handleIds);
        uploader.report(reportParam);
    }
}
