/*
 * Schema step 28 adds an integer verifyState column to WEUserInfo. Its default is -1, not 0, so
 * users stored before the upgrade read as -1.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class VerifyStateMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column verifyState INTEGER default -1");
    }

    @Override
    public int getVersion() {
        return 28;
    }
}
