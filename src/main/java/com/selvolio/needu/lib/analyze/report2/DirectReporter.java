/*
 * Uploads each submitted stat right away as its own compressed report, tagged with the saved
 * environment and the stat's uid.
 */
package com.selvolio.needu.lib.analyze.report2;

import com.selvolio.needu.lib.analyze.e.ReportUtils;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.selvolio.needu.lib.analyze.report.ReportSender;
import com.selvolio.needu.lib.analyze.report.ReportSink;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

/**
 * 实时数据上报<br>
 * 将会调用ReportSender向服务器发送数据
 * 
 */
public class DirectReporter extends BaseReporter {

	private ReportSink uploader;

	@Override
	public void dispatch() {
		// The sender is created on first dispatch and reused by this instance afterwards.
		if (uploader == null) {
			uploader = new ReportSender();
		}
		Env env = StatDatabase.getInstance().getEnv();
		ReportParam param = new ReportParam();
		// dispatch relies on submit having set stat.
		param.setUid(stat.getUid());
		param.setContent(ReportUtils.compressToBase64(stat.toParam()));
		param.setEnv(env == null ? "" : env.getContent());
		ReportUtils.setHandleIdFrom(param, stat);
		uploader.send(param);
	}
}
