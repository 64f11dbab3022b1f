/*
 * Saves each submitted stat to the store selected by the strategy flags.
 */
package com.selvolio.needu.lib.analyze.report2;

/**
 * 实时存储数据<br>
 * 将会存储到数据库中
 * 
 */
public class RealtimeStoreReporter extends BaseReporter {
	
	@Override
	protected void dispatch() {
		saveToStore();
	}
}
