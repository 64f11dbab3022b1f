/*
 * Schema step 26 adds an integer circleCount column to redPoint. Every existing row starts with a
 * count of 0 through the column default.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class RedPointCircleMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table redPoint add column circleCount INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 26;
    }
}
