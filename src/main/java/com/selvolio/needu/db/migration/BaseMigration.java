/*
 * Base for single-version schema steps: a subclass gives its version and a migrate body, and
 * upgrade runs that body in one SQLite transaction so its statements commit or roll back together.
 * execSql reports a failing statement to analytics and rethrows it. The rethrow keeps the
 * transaction from being marked successful.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvolio.needu.lib.analyze.Analytics;

public abstract class BaseMigration {
    public abstract int getVersion();

    protected abstract void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                                    int oldVersion, int newVersion) throws SQLException;

    public void upgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                        int oldVersion, int newVersion) {
        try {
            database.beginTransaction();
            migrate(database, connectionSource, oldVersion, newVersion);
            // Reached only when migrate returns normally; otherwise endTransaction rolls back the
            // whole step.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // Errors are printed, not rethrown, so upgrade returns normally either way.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    protected void execSql(SQLiteDatabase database, String sql) throws SQLException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            String msg = "upgrade:" + e.getMessage();
            Analytics.getInstance().track("error", "db", msg, 1);
            e.printStackTrace();
            throw e;
        }
    }

    @SuppressWarnings({"rawtypes"})
    protected void createTable(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz);
        } catch (Exception e) {
            String msg = "create:" + e.getMessage();
            Analytics.getInstance().track("error", "db", msg, 1);
            e.printStackTrace();
        }
    }
}
