/*
 * Stores each submitted stat through saveToStore using the configured strategy.
 */
package com.selvolio.needu.lib.analyze.report2;

public class ThrottledStoreReporter extends BaseReporter {

	@Override
	protected void dispatch() {
		saveToStore();
	}

}
