/*
 * Schema step 24 adds follow_cnt and fans_cnt integer columns to WEUserInfo, both defaulting to 0
 * for existing rows. The pair runs in one transaction, so either both columns appear or neither
 * does.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class FollowCountMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column follow_cnt INTEGER default 0");
        execSql(database, "alter table WEUserInfo add column fans_cnt INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 24;
    }
}
