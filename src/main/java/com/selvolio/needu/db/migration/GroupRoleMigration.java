/*
 * Schema step 21 adds an integer role column to groupMsgHistory. Every stored group message gets
 * role 0 until its row is written with another value.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class GroupRoleMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table groupMsgHistory add column role INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 21;
    }
}
