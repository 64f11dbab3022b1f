/*
 * Writes each submitted stat to the store chosen by the strategy flags.
 */
package com.selvolio.needu.lib.analyze.report2;

/**
 * 存储到数据库中
 */
public class DeferredStoreReporter extends BaseReporter {

	@Override
	protected void dispatch() {
		saveToStore();
	}

}
