/*
 * Schema step 12 adds an integer circle_category column to groupDetailInfo. SQLite fills existing
 * rows with the column default of 0 when it adds the column.
 */
package com.selvolio.needu.db.migration;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public class CircleCategoryMigration extends BaseMigration {

    @Override
    protected void migrate(SQLiteDatabase database, ConnectionSource connectionSource,
                           int oldVersion, int newVersion) throws SQLException {
        execSql(database, "alter table groupDetailInfo add column circle_category INTEGER default 0");
    }

    @Override
    public int getVersion() {
        return 12;
    }
}
