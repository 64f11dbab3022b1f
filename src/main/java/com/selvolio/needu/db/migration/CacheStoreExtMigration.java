/*
 * Schema step 22 adds ext_key (text, empty by default) and update_time (integer, 0 by default) to
 * CacheStore. Both statements share one transaction, so a failure on the second also undoes the
 * first.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class CacheStoreExtMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table CacheStore add column ext_key varchar default ''");
        execSql(database, "alter table CacheStore add column update_time INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 22;
    }
}
