/*
 * Schema step 30 adds a bindPhone text column to WEUserInfo, and existing rows get an empty
 * string. Running the step again fails because the column already exists.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class BindPhoneMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column bindPhone varchar default ''");
    }

    @Override
    public int getVersion() {
        return 30;
    }
}
