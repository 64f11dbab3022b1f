/*
 * Schema step 27 adds award_json text columns to both user tables, a name_card column to
 * groupDetailInfo, and integer columns at and atId to groupMsgAction. All of them have defaults,
 * so existing rows are filled in. All five statements share one transaction, so a failure on any
 * of them undoes the rest.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class AwardJsonMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table WEUserInfo add column award_json varchar default ''");
        execSql(database, "alter table WELoversUserInfo add column award_json varchar default ''");
        execSql(database, "alter table groupDetailInfo add column name_card varchar default ''");
        execSql(database, "alter table groupMsgAction add column at INTEGER default 0");
        execSql(database, "alter table groupMsgAction add column atId INTEGER default 0");
    }

    @Override
    public int getVersion() {
        // MigrationRegistry stores this step under this key.
        return 27;
    }
}
