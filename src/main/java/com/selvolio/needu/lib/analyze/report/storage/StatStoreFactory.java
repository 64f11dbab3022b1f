package com.selvolio.needu.lib.analyze.report.storage;

/**
 * 生产统计数据保存类的工厂<br/>
 * 目前只实现了数据库存储
 * 
 */
public class StatStoreFactory {

	/**
	 * 根据标志位产生相应的数据存储器 <br/>
	 * 目前只提供了数据库存储
	 * 
	 * @return store
	 */
	public static StatStore createStore(int flag) {
		// Only bit 1 selects a store. Any other flag yields null, which callers treat as skip.
		if ((flag & 1) > 0) {
			return new DbStatStore();
		}
		return null;
	}
}
