/*
 * Keeps the analytics tables in a local SQLite database through ORMLite: one env row, tracked
 * stats, and love-god CP records. A single helper opened on the application context serves every
 * caller, and each table's DAO is created on first use and cached in a static field until close.
 * The query and delete helpers catch errors and return null, false or 0, so callers get a fallback
 * value rather than an exception.
 */
package com.selvolio.needu.lib.analyze.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.analyze.model.Env;
import com.selvolio.needu.lib.analyze.model.Stat;
import com.selvolio.needu.lib.analyze.model.StatLoveGodCP;
import com.selvolio.needu.lib.analyze.model.StatParam;
import com.selvolio.needu.module.common.helper.UserSession;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class StatDatabase extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "needu_ana";
    private static final int DB_VERSION = 1;

    /**
     * Static, so the cached DAOs outlive any one call; close clears them so the next getter
     * fetches fresh ones.
     */
    private static Dao<Env, Integer> envDao;
    private static Dao<Stat, Integer> statDao;
    private static Dao<StatLoveGodCP, Integer> loveGodDao;

    private static class SingletonHolder {
        /**
         * Built from the application object on the first getInstance call, so that object must
         * exist by then.
         */
        private static final StatDatabase instance = new StatDatabase(AppInitializer.getInstance().getApplication());
    }

    public static StatDatabase getInstance() {
        return StatDatabase.SingletonHolder.instance;
    }

    private StatDatabase(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Each table is created only if it is missing, so onUpgrade can call this again to rebuild
        // what it dropped.
        createTable(connectionSource, Env.class);
        createTable(connectionSource, Stat.class);
        createTable(connectionSource,StatLoveGodCP.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // With any old version up to 2, the env and stat tables are dropped along with their rows;
        // the love-god table is kept, and onCreate then recreates what was dropped.
        if (oldVersion <= 2) {
            dropTable(connectionSource, Env.class, true);
            dropTable(connectionSource, Stat.class, true);
        }
        onCreate(database, connectionSource);
    }

    private void dropTable(ConnectionSource connectionSource, Class clazz, boolean ifExist) {
        try {
            TableUtils.dropTable(connectionSource, clazz, ifExist);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createTable(ConnectionSource connectionSource, Class clazz) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<Env, Integer> getEnvDao() throws SQLException {
        if (envDao == null) {
            envDao = getDao(Env.class);
        }
        return envDao;
    }

    public Dao<Stat, Integer> getStatDao() throws SQLException {
        if (statDao == null) {
            statDao = getDao(Stat.class);
        }
        return statDao;
    }

    public Dao<StatLoveGodCP,Integer> getLoveGodDao() throws SQLException{
        if (loveGodDao == null) {
            loveGodDao = getDao(StatLoveGodCP.class);
        }
        return loveGodDao;
    }
    /**
     * 删除指定时间前的统计数据
     *
     * @param time ms timestamp
     * @return true删除成功，false删除失败
     */
    public boolean deleteStatsBefore(long time) {
        try {
            DeleteBuilder<Stat, Integer> deleteBuilder = getStatDao().deleteBuilder();
            // Removes rows whose tm is strictly below time; a row stamped exactly at time stays.
            deleteBuilder.where().lt("tm", time);
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteStats(Set<Integer> ids) {
        try {
            DeleteBuilder<Stat, Integer> deleteBuilder = getStatDao().deleteBuilder();
            // The caller's ids are matched against the id column; the result reports only whether
            // the delete ran without error, not how many rows went.
            deleteBuilder.where().in("id", ids);
            deleteBuilder.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据查询条件查询数据
     *
     * @param param 查询参数
     * @return 查询数据
     */
    public List<Stat> queryStats(StatParam param) {
        if (param == null) {
            return null;
        }
        List<Stat> stats = null;
        try {
            QueryBuilder<Stat, Integer> queryBuilder = getStatDao().queryBuilder();
            // Rows are capped at maxRows, and the filters that follow are joined with AND; an id
            // of 0 or an empty pType or cType adds no filter. For example, id 0, pType "a" and
            // cType "b" give ptype = a AND ctype = b.
            queryBuilder.limit(param.maxRows);
            Where<Stat, Integer> where = queryBuilder.where();
            boolean hasCondition = false;
            if (param.id != 0) {
                where.eq("id", param.id);
                hasCondition = true;
            }
            if (!TextUtils.isEmpty(param.pType)) {
                if (hasCondition) {
                    where.and();
                }
                where.eq("ptype", param.pType);
                hasCondition = true;
            }
            if (!TextUtils.isEmpty(param.cType)) {
                if (hasCondition) {
                    where.and();
                }
                where.eq("ctype", param.cType);
            }

            stats = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the query failed, the same as for a null param.
        return stats;
    }

    public long countStats() {
        try {
            return getStatDao().queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An error returns 0, the same as an empty table.
        return 0;
    }

    public Env getEnv() {
        Env env = null;
        try {
            // Only the first env row is read, and updateEnv writes back to that row, which keeps a
            // single env record.
            env = getEnvDao().queryBuilder().queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return env;
    }

    public StatLoveGodCP getLoveGodCP(int toUid){
        StatLoveGodCP param = null;
        try {
            // Matches toUid together with the signed-in user's uid from UserSession, returning
            // null when there is no such row or the query fails.
            param = getLoveGodDao().queryBuilder().where().eq("toUid", toUid).and().eq("myUid", UserSession.getUid()).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void close() {
        super.close();
        envDao = null;
        statDao = null;
        loveGodDao = null;
    }

}
