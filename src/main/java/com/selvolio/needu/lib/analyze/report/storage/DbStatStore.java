/*
 * Database-backed StatStore: each method forwards to the StatDatabase singleton's DAOs or queries,
 * so every instance shares one database.
 */
package com.selvolio.needu.lib.analyze.report.storage;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.Stat;
import com.selvolio.needu.lib.analyze.model.StatParam;
import com.selvolio.needu.lib.analyze.storage.StatDatabase;

import java.util.List;

/**
 * 数据库实现了Store接口<br/>
 * 使用orm框架操作数据库<br/>
 * 更多sql查询在StatDatabase中完成
 * 
 */
public class DbStatStore implements StatStore {

	@Override
	public void reset() {

	}

	@Override
	public String getStorageName() {
		return null;
	}

	@Override
	public void saveStat(Stat stat) {
		// Write failures are caught and printed, so callers cannot tell whether the stat was
		// stored.
		try {
			StatDatabase.getInstance().getStatDao().createOrUpdate(stat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveEnv(Env env) {
		try {
			StatDatabase.getInstance().getEnvDao().createOrUpdate(env);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Stat> queryStats(StatParam param) {
		// Unlike the saves, query errors are not caught here.
		return StatDatabase.getInstance().queryStats(param);
	}

	@Override
	public void deleteExpired() {
		// 计算出过期时间
		long time = System.currentTimeMillis();
		// Retention comes from getReportTypes() taken as days; e.g. 7 gives 7 × 86,400,000 =
		// 604,800,000 ms subtracted from now, and older rows are deleted.
		time -= Analytics.getInstance().getConfig().getReportTypes()
				* 24
				* 60
				* 60
				* 1000;
		StatDatabase.getInstance().deleteStatsBefore(time);
	}

	@Override
	public long getStatCount() {
		return StatDatabase.getInstance().countStats();
	}
}
