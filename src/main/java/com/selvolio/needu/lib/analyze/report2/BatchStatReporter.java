/*
 * Stores each submitted stat, and later uploads stored stats for a page and click type in a single
 * compressed batch along with the saved environment record.
 */
package com.selvolio.needu.lib.analyze.report2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.WeAnalysisConfig;
import com.selvolio.needu.lib.analyze.e.ReportUtils;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.selvolio.needu.lib.analyze.model.Stat;
import com.selvolio.needu.lib.analyze.model.StatParam;
import com.selvolio.needu.lib.analyze.report.ReportSender;
import com.selvolio.needu.lib.analyze.report.storage.StatStore;
import com.selvolio.needu.lib.analyze.report.storage.StatStoreFactory;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量上报数据
 * 
 */
public class BatchStatReporter extends BaseReporter {

	@Override
	protected void dispatch() {
		saveToStore();
	}

	@Override
	public void reportStats(int uid, String pType,String cType) {
		WeAnalysisConfig config = Analytics.getInstance().getConfig();
		if (config == null) {
			return;
		}
		StatStore store = StatStoreFactory.createStore(config.getStrategy());
		if (store == null) {
			return;
		}

		// Filters by pType and cType; on mobile data the query is capped at 5000 rows, otherwise
		// maxRows stays at StatParam's default.
		StatParam param = new StatParam();
        param.pType = pType;
        param.cType = cType;
		ConnectivityManager connectivityManager = (ConnectivityManager) Analytics
				.getInstance().getConfig().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means no active network, in which case no cap is set.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
			param.maxRows=5000L;
		}
		List<Stat> list = store.queryStats(param);
		if (list == null || list.isEmpty()) {
			return;
		}
		
		StringBuilder b=new StringBuilder();		
		// Ids of all sent rows are collected in a set and passed as the handle ids; a repeated id
		// is kept once.
		Set<Integer> ids=new HashSet<Integer>();
		int count=list.size();
		for(int i=0;i<count;i++){
			Stat stat=list.get(i);
			ids.add(stat.getId());
			b.append(stat.toParam());
			// Rows are joined by newlines with none after the last: three rows a, b, c give a,
			// newline, b, newline, c.
			if(i!=(count-1)){
				b.append("\n");
			}
		}
		String content=ReportUtils.compressToBase64(b.toString());
		ReportSender reportS=new ReportSender();
		Env env = StatDatabase.getInstance().getEnv();
		ReportParam reportParam=new ReportParam();
		reportParam.setUid(uid);
		// Without a saved environment record the env field is sent as an empty string.
		reportParam.setEnv(env == null ? "" : env.getContent());
		reportParam.setContent(content);
		reportParam.setHandleIds(ids);
		reportS.send(reportParam);
	}

}
