/*
 * Schema step 15 adds an integer intimacy column to WELoversUserInfo. Every stored lover row
 * starts at 0 through the column default, under registry key 15.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class LoverIntimacyMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WELoversUserInfo add column intimacy INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 15;
    }
}
