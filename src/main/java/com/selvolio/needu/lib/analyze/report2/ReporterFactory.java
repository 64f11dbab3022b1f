/*
 * Maps flag bits to reporter strategies, either one reporter per set bit or one for a configured
 * event.
 */
package com.selvolio.needu.lib.analyze.report2;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.WeAnalysisConfig;
import com.selvolio.needu.lib.analyze.e.ReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据上传策略工厂类<br/>
 * 用于生产Reporter实例
 * 
 */
public class ReporterFactory {

	/**
	 * 根据标志位创建多个reporter对象
	 * 
	 * @return Reporter集合
	 */
	public static List<Reporter> createReporters(int flags) {
		// Bits 1, 2, 4, 8, 0x10, 0x20 and 0x40 each add one reporter in that order; e.g. 0x0A
		// yields DirectReporter then BatchStatReporter, and 0 yields an empty list.
		List<Reporter> list = new ArrayList<Reporter>();

		if ((flags & 1) > 0) {
			list.add(new RealtimeStoreReporter());
		}
		if ((flags & 2) > 0) {
			list.add(new DirectReporter());
		}
		if ((flags & 4) > 0) {
			list.add(new WifiReporter());
		}
		if ((flags & 8) > 0) {
			list.add(new BatchStatReporter());
		}
		if ((flags & 0x10) > 0) {
			list.add(new DeferredStoreReporter());
		}
		if ((flags & 0x20) > 0) {
			list.add(new ThrottledStoreReporter());
		}
		if ((flags & 0x40) > 0) {
			list.add(new StoreReporter());
		}
		return list;
	}

	/**
	 * 根据事件信息创建对应的Reporter
	 * 
	 * @return 未配置该事件时返回null
	 */
	@Deprecated
	public static Reporter getReporter(String pageR, String clickR) {
		BaseReporter reporter = null;
		WeAnalysisConfig config = Analytics.getInstance().getConfig();
		int flag = 0;
		String key = null;
		String key2=ReportUtils.joinKey(pageR, null);
		
		// The page-plus-click key is tried first, then the page-only key; if neither is configured
		// the result is null. config must be non-null.
		key = ReportUtils.joinKey(pageR, clickR);
		
		if (config.getEventFlags().containsKey(key)) {
			flag = config.getEventFlags().get(key);
		} else if(config.getEventFlags().containsKey(key2)) {
			flag = config.getEventFlags().get(key2);
		}else{
			return null;
		}

		// Only the lowest matching bit counts: 0x0C gives WifiReporter alone, and a flag with none
		// of the seven bits, such as 0, returns null.
		if ((flag & 1) > 0) {
			reporter = new RealtimeStoreReporter();
		} else if ((flag & 2) > 0) {
			reporter = new DirectReporter();
		} else if ((flag & 4) > 0) {
			reporter = new WifiReporter();
		} else if ((flag & 8) > 0) {
			reporter = new BatchStatReporter();
		} else if ((flag & 0x10) > 0) {
			reporter = new DeferredStoreReporter();
		} else if ((flag & 0x20) > 0) {
			reporter = new ThrottledStoreReporter();
		} else if ((flag & 0x40) > 0) {
			reporter = new StoreReporter();
		}
		return reporter;
	}

}
