/*
 * Schema step 1 adds state and sendCount integer columns to msgHistory, both starting at 0 for
 * existing messages. As version 1, it is the lowest key in MigrationRegistry.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class MsgHistoryStateMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table msgHistory add column state INTEGER  default 0");
        execSql(database, "alter table msgHistory add column sendCount INTEGER  default 0");
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
