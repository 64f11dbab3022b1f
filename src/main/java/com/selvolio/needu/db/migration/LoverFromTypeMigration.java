/*
 * Schema step 23 adds fromType (default 0) to WELoversUserInfo and cpValue (default 1) to
 * msgHistory. Existing lover rows read fromType as 0, and existing message rows read cpValue as 1.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class LoverFromTypeMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WELoversUserInfo add column fromType INTEGER default 0");
        execSql(database, "alter table msgHistory add column cpValue INTEGER default 1");
    }

    @Override
    public int getVersion() {
        return 23;
    }
}
