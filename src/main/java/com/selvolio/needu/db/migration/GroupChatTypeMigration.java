/*
 * Schema step 17 adds chatType, defaulting to 3, to groupMsgAction, then sets chatType to 3 on
 * every groupMsgHistory row. The update needs that column to exist there already, or the whole
 * step rolls back.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class GroupChatTypeMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table groupMsgAction add column chatType INTEGER default 3");
        execSql(database, "update groupMsgHistory set chatType=3");
    }

    @Override
    public int getVersion() {
        return 17;
    }
}
