/*
 * Schema step 11 adds a msgUniqueId text column, defaulting to the string '0', to msgHistory,
 * groupMsgHistory and msgNotify. The three alters share one transaction, so a failure on any table
 * leaves all three unchanged.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class MsgUniqueIdMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table msgHistory add column msgUniqueId varchar default '0'");
        execSql(database, "alter table groupMsgHistory add column msgUniqueId varchar default '0'");
        execSql(database, "alter table msgNotify add column msgUniqueId varchar default '0'");
    }

    @Override
    public int getVersion() {
        return 11;
    }
}
