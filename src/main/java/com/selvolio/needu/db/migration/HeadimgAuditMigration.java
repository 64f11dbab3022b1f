/*
 * Schema step 29 adds an integer headimg_audit column to WEUserInfo, defaulting to 0 for existing
 * rows. If the statement fails, execSql reports it and the step rolls back.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class HeadimgAuditMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column headimg_audit INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 29;
    }
}
