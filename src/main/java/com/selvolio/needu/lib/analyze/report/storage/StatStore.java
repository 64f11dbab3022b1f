package com.selvolio.needu.lib.analyze.report.storage;

import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.Stat;
import com.selvolio.needu.lib.analyze.model.StatParam;

import java.util.List;

/**
 * 统计数据存储接口
 * 
 */
public interface StatStore {

	/**
	 * 保存单个统计数据
	 */
	void saveStat(Stat stat);

	/**
	 * 保存Env实例
	 */
	void saveEnv(Env env);

	/**
	 * 查询出统计数据
	 * 
	 * @param param
	 *            查询条件
	 * @return 统计结果列表
	 */
	List<Stat> queryStats(StatParam param);

	/**
	 * 删除过期的数据<br/>
	 * 过期时间就是保留天数
	 */
	void deleteExpired();

	/**
	 * 获取数据库当前存储的数据总量
	 * 
	 * @return 计数
	 */
	long getStatCount();

	/**
	 * store名称
	 */
	String getStorageName();

	/**
	 * 重置store
	 */
	void reset();
}
