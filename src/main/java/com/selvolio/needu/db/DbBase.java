/*
 * Opens the app's SQLite database through ORMLite, creates a table for each of the thirteen model
 * classes, and upgrades an existing database by running registered migrations and then creating
 * any missing tables. DAOs are fetched lazily and cached in static fields, so every DbBase
 * instance shares them. close nulls each cache, so the next getter call builds a DAO again from
 * this helper's connection source.
 */
package com.selvolio.needu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.db.migration.BaseMigration;
import com.selvolio.needu.db.migration.MigrationRegistry;
import com.selvolio.needu.db.model.CacheStore;
import com.selvolio.needu.db.model.Dict;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.GroupMsgAction;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.db.model.MsgNotify;
import com.selvolio.needu.db.model.RedPoint;
import com.selvolio.needu.db.model.SignDay;
import com.selvolio.needu.db.model.WELoversDirect;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;

import java.sql.SQLException;

public class DbBase extends OrmLiteSqliteOpenHelper {

	/**
	 * Static, so set by whichever instance first calls the getter; stays null until that call and
	 * again after close.
	 */
	private static Dao<MsgHistory, Integer> msgHistoryDao;
	private static Dao<MsgList, Integer> msgListDao;
	private static Dao<WEUserInfo, Integer> weUserInfoDao;
	private static Dao<WELoversUserInfo, Integer> weLoversUserInfoDao;
	private static Dao<WELoversDirect, Integer> weLoversDirectDao;
	private static Dao<CacheStore, Integer> cacheStoreDao;
	private static Dao<GroupMsgHistory, Integer> groupMsgHistoryDao;
	private static Dao<SignDay, Integer> signDayDao;
	private static Dao<MsgNotify, Integer> msgNotifyDao;
	private static Dao<Dict, Integer> dictDao;
	private static Dao<GroupDetailInfo, Integer> groupDetailInfoDao;
	private static Dao<GroupMsgAction, Integer> groupMsgActionDao;
	private static Dao<RedPoint, Integer> redPointDao;

	public DbBase(Context context) {
		// Database name and version both come from AppConstants; no cursor factory is passed.
		this(context, AppConstants.ENCRYPT_KEY_PREFIX, null, AppConstants.DEFAULT_FLAG);
	}

	public DbBase(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Each call below fails on its own inside createTable, so one failing class does not stop
		// the tables after it from being created.
		createTable(connectionSource, MsgHistory.class);
		createTable(connectionSource, MsgList.class);
		createTable(connectionSource, WEUserInfo.class);
		createTable(connectionSource, WELoversUserInfo.class);
		createTable(connectionSource, WELoversDirect.class);
		createTable(connectionSource, CacheStore.class);
		createTable(connectionSource, GroupMsgHistory.class);
		createTable(connectionSource, SignDay.class);
		createTable(connectionSource, MsgNotify.class);
		createTable(connectionSource, Dict.class);
		createTable(connectionSource, GroupDetailInfo.class);
		createTable(connectionSource, GroupMsgAction.class);
		createTable(connectionSource, RedPoint.class);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// apply each registered migration step, then create any tables still missing
		for (int version = oldVersion; version < newVersion; version++) {
			// Runs one registered step for each version from old up to new minus one; for old 3
			// and new 5 it asks for migrations 3 and 4. Versions with no registered migration are
			// skipped.
			BaseMigration migration = MigrationRegistry.getInstance().getMigration(version);
			if (migration != null) {
				// Each step receives the overall old and new versions, not the single step it
				// stands for.
				migration.upgrade(database, connectionSource, oldVersion, newVersion);
			}
		}
		// Re-running onCreate after the migrations creates tables for model classes added since
		// the old version; tables that already exist are left untouched.
		onCreate(database, connectionSource);
	}

	private void createTable(ConnectionSource connectionSource, Class clazz) {
		try {
			// Uses the if-not-exists form, so onCreate can be run again during upgrade on tables
			// that are already there.
			TableUtils.createTableIfNotExists(connectionSource, clazz);
		} catch (Exception ex) {
			// The failure is sent to analytics with the exception message prefixed by "create:"
			// and printed, but not rethrown, so the database still opens without that table.
			String arg = "create:" + ex.getMessage();
			Analytics.getInstance().track("error", "db", arg, 1);
			ex.printStackTrace();
		}
	}

	@Override
	public void close() {
		// The connection is closed first and then every cached DAO is cleared, so none of them
		// outlives the connection source it was built from.
		super.close();
		msgHistoryDao = null;
		msgListDao = null;
		weLoversUserInfoDao = null;
		weUserInfoDao = null;
		weLoversDirectDao = null;
		cacheStoreDao = null;
		groupMsgHistoryDao = null;
		signDayDao = null;
		msgNotifyDao = null;
		dictDao = null;
		groupDetailInfoDao = null;
		groupMsgActionDao = null;
		redPointDao = null;
	}

	/**
	 * Each getter below works the same way: the first call asks ORMLite's getDao for the class and
	 * stores the result, later calls return the stored DAO, and a SQLException from building it
	 * reaches the caller.
	 */
	public Dao<GroupMsgHistory, Integer> getGroupMsgHistoryDao() throws SQLException {
		if (groupMsgHistoryDao == null) {
			groupMsgHistoryDao = getDao(GroupMsgHistory.class);
		}
		return groupMsgHistoryDao;
	}

	/**
	 * Used by ChatMsgHelper.saveMsgRecords for single-chat history rows.
	 */
	public Dao<MsgHistory, Integer> getMsgHistoryDao() throws SQLException {
		if (msgHistoryDao == null) {
			msgHistoryDao = getDao(MsgHistory.class);
		}
		return msgHistoryDao;
	}

	/**
	 * Used by ChatMsgHelper.saveMsgRecords for single-chat session rows.
	 */
	public Dao<MsgList, Integer> getMsgListDao() throws SQLException {
		if (msgListDao == null) {
			msgListDao = getDao(MsgList.class);
		}
		return msgListDao;
	}

	public Dao<SignDay, Integer> getSignDayDao() throws SQLException {
		if (signDayDao == null) {
			signDayDao = getDao(SignDay.class);
		}
		return signDayDao;
	}

	public Dao<MsgNotify, Integer> getMsgNotifyDao() throws SQLException {
		if (msgNotifyDao == null) {
			msgNotifyDao = getDao(MsgNotify.class);
		}
		return msgNotifyDao;
	}

	public Dao<Dict, Integer> getDictDao() throws SQLException {
		if (dictDao == null) {
			dictDao = getDao(Dict.class);
		}
		return dictDao;
	}

	public Dao<RedPoint, Integer> getRedPointDao() throws SQLException {
		if (redPointDao == null) {
			redPointDao = getDao(RedPoint.class);
		}
		return redPointDao;
	}

	public Dao<WEUserInfo, Integer> getWEUserInfoDao() throws SQLException {
		if (weUserInfoDao == null) {
			weUserInfoDao = getDao(WEUserInfo.class);
		}
		return weUserInfoDao;
	}

	public Dao<WELoversUserInfo, Integer> getWELoversUserInfoDao() throws SQLException {
		if (weLoversUserInfoDao == null) {
			weLoversUserInfoDao = getDao(WELoversUserInfo.class);
		}
		return weLoversUserInfoDao;
	}

	public Dao<WELoversDirect, Integer> getWELoversDirectDao() throws SQLException {
		if (weLoversDirectDao == null) {
			weLoversDirectDao = getDao(WELoversDirect.class);
		}
		return weLoversDirectDao;
	}

	public Dao<CacheStore, Integer> getCacheStoreDao() throws SQLException {
		if (cacheStoreDao == null) {
			cacheStoreDao = getDao(CacheStore.class);
		}
		return cacheStoreDao;
	}

	public Dao<GroupDetailInfo, Integer> getGroupDetailInfoDao() throws SQLException {
		if (groupDetailInfoDao == null) {
			groupDetailInfoDao = getDao(GroupDetailInfo.class);
		}
		return groupDetailInfoDao;
	}

	/**
	 * Used by ChatMsgHelper.saveGroupMsgRecords for group action rows.
	 */
	public Dao<GroupMsgAction, Integer> getGroupMsgActionDao() throws SQLException {
		if (groupMsgActionDao == null) {
			groupMsgActionDao = getDao(GroupMsgAction.class);
		}
		return groupMsgActionDao;
	}
}
