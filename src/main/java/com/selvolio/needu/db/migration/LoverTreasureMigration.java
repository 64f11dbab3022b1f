/*
 * Schema step 18 adds initiative, treasure and charm integer columns to WELoversUserInfo, each
 * defaulting to 0. It then asks ChatDbManager to delete stored lover entries of one relation type.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.lover.constant.RelationType;

public class LoverTreasureMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        // The delete runs after these alters in the same upgrade call. If it throws, the
        // transaction is never marked successful, and the new columns roll back too.
        execSql(database, "alter table WELoversUserInfo add column initiative INTEGER default 0");
        execSql(database, "alter table WELoversUserInfo add column treasure INTEGER default 0");
        execSql(database, "alter table WELoversUserInfo add column charm INTEGER default 0");
        // remove stored lover entries of the video friend type
        ChatDbManager.getInstance().deleteLoversInfo(RelationType.VIDEO_FRIEND.code.intValue());
    }

    @Override
    public int getVersion() {
        return 18;
    }
}
