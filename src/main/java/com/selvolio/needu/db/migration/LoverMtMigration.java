/*
 * Schema step 4 adds mt_id (integer, default 0) and mt_name (text, no default) to
 * WELoversUserInfo. Existing rows read mt_id as 0 and mt_name as NULL.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class LoverMtMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WELoversUserInfo add column mt_id INTEGER default 0");
        execSql(database, "alter table WELoversUserInfo add column mt_name varchar ");
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
