/*
 * Uploads each submitted stat at once as a single compressed report, but only while the active
 * network is Wi-Fi.
 */
package com.selvolio.needu.lib.analyze.report2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.e.ReportUtils;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.selvolio.needu.lib.analyze.report.ReportSender;
import com.selvolio.needu.lib.analyze.report.ReportSink;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

/**
 * wifi环境下上报数据
 * 
 */
public class WifiReporter extends BaseReporter {

	private ReportSink uploader;

	@Override
	protected void dispatch() {
		// wifi环境下才能上传数据
		ConnectivityManager connectivityManager = (ConnectivityManager) Analytics
				.getInstance().getConfig().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		boolean isWifi = false;
		// The network must be Wi-Fi and connected or connecting; no network, mobile data or any
		// other type returns early, and the stat is neither sent nor stored.
		if (info != null && info.isConnectedOrConnecting()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			isWifi = true;
		}
		if (!isWifi) {
			return;
		}

		// The sender is built on the first Wi-Fi dispatch and reused for later ones.
		if (uploader == null) {
			uploader = new ReportSender();
		}
		Env env = StatDatabase.getInstance().getEnv();
		ReportParam param = new ReportParam();
		param.setUid(stat.getUid());
		param.setContent(ReportUtils.compressToBase64(stat.toParam()));
		// A missing environment record sends an empty env field.
		param.setEnv(env == null ? "" : env.getContent());
		ReportUtils.setHandleIdFrom(param, stat);
		uploader.send(param);
	}

}
