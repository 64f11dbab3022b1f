/*
 * Schema step 14 adds a myJid text column to msgNotify. Its default is the quoted string '0', not
 * a number.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class MsgNotifyMyJidMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table msgNotify add column myJid varchar default '0'");
    }

    @Override
    public int getVersion() {
        return 14;
    }
}
