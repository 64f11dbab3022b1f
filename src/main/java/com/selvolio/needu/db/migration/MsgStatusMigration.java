/*
 * Schema step 9 adds an integer status column to msgHistory. Its default is 1, not 0, so every
 * message stored before the upgrade reads 1.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class MsgStatusMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table msgHistory add column status INTEGER default 1");
    }

    @Override
    public int getVersion() {
        return 9;
    }
}
