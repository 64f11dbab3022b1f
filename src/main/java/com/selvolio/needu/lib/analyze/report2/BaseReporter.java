/*
 * Base for the reporter strategies: submit keeps the stat in a field, then calls the subclass's
 * dispatch, which reads it; saveToStore writes that stat to a store.
 */
package com.selvolio.needu.lib.analyze.report2;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.model.Stat;
import com.selvolio.needu.lib.analyze.report.storage.StatStore;
import com.selvolio.needu.lib.analyze.report.storage.StatStoreFactory;

/**
 * 数据上传策略采用了策略模式<br/>
 * 这是所有数据上传策略的基类，实现了Reporter接口
 * 
 */
public abstract class BaseReporter implements Reporter {

	/**
	 * 当前上传的stat对象，不同的实现类可以在dispatch方法中处理
	 */
	protected Stat stat;

	@Override
	public void submit(Stat stat) {
		this.stat = stat;
		dispatch();
	}

	/**
	 * 处理数据统计的方法，给子类复写.<br>
	 * 需要处理stat实例
	 */
	protected abstract void dispatch();

	/**
	 * 如果需要存储到数据库中，调用此方法
	 */
	protected void saveToStore() {
		if (stat == null) {
			return;
		}
		// A new store is built per call from the strategy flags; without bit 1 the factory returns
		// null and nothing is saved.
		StatStore store = StatStoreFactory.createStore(Analytics
				.getInstance().getConfig().getStrategy());

		if (store == null) {
			return;
		}
		store.saveStat(stat);
	}

	@Override
	public void reportStats(int uid, String pType,String cType) {

	}

}
