/*
 * Schema step 25 adds lastMessage (text, empty by default) and lastTime to groupDetailInfo. Under
 * SQLite's type rules the declared type Long gives lastTime numeric affinity, so whole numbers are
 * stored as integers.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class GroupLastMessageMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table groupDetailInfo add column lastMessage varchar default ''");
        execSql(database, "alter table groupDetailInfo add column lastTime Long default 0");
    }

    @Override
    public int getVersion() {
        return 25;
    }
}
