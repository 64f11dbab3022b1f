/*
 * Schema step 20 adds an operationalImageUrl text column to forumThread. It has no default, so
 * rows that already exist read it as NULL rather than an empty string.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class ForumImageMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table forumThread add column operationalImageUrl varchar");
    }

    @Override
    public int getVersion() {
        return 20;
    }
}
