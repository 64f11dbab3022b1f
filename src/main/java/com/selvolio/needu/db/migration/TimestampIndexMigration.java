/*
 * Schema step 13 builds indexes on the timestamp column of msgHistory and groupMsgHistory. The
 * statements lack IF NOT EXISTS, so an index that is already present makes execSql throw and
 * undoes both.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class TimestampIndexMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "create index `msgHistory_timestamp` on `msgHistory` (`timestamp`)");
        execSql(database, "create index `groupMsgHistory_timestamp` on `groupMsgHistory` (`timestamp`)");
    }

    @Override
    public int getVersion() {
        return 13;
    }
}
