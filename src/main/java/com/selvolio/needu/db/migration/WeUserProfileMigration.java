/*
 * Schema step 2 adds hobbies_json, mood and photos_json text columns to WEUserInfo. None has a
 * default, so existing users read all three as NULL. A failure on any alter rolls back the others.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class WeUserProfileMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column hobbies_json varchar");
        execSql(database, "alter table WEUserInfo add column mood varchar");
        execSql(database, "alter table WEUserInfo add column photos_json varchar");
    }

    @Override
    public int getVersion() {
        return 2;
    }
}
