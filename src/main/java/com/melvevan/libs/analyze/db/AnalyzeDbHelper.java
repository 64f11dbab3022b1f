/*
 * Opens the SQLite database that stores the Env row and Stat records, and offers the queries and
 * deletes run on them. The single instance takes its Context from WeAnalysis's config, so
 * WeAnalysis.init must have run before getInstance is first called. The DAOs are fetched lazily
 * and cached in static fields, which close clears so they are fetched again on next use.
 */
package com.melvevan.libs.analyze.db;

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
import com.melvevan.libs.analyze.WeAnalysis;
import com.selvolio.needu.lib.analyze.model.Env;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.model.StatParam;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class AnalyzeDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "we_ana";
    private static final int DATABASE_VERSION = 3;
    /**
     * Static caches, shared by every use of the helper and reset in close.
     */
    private static Dao<Env,Integer> envDao;
    private static Dao<Stat,Integer> statDao;

    private static class AnalyzeDbHolder{
        private static final AnalyzeDbHelper INSTANCE = new AnalyzeDbHelper(WeAnalysis.getInstance().getConfig().getContext());
    }

    private AnalyzeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static AnalyzeDbHelper getInstance(){
        return AnalyzeDbHolder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        createTable(connectionSource, Env.class);
        createTable(connectionSource, Stat.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Upgrading from version 2 or earlier drops both tables and all their rows. Upgrading from
        // version 3 or later keeps them, because onCreate creates only the tables that are
        // missing.
        if(i <= 2){
            dropTable(connectionSource, Env.class, true);
            dropTable(connectionSource, Stat.class, true);
        }
        onCreate(sqLiteDatabase,connectionSource);
    }

    /**
     * Errors are printed and swallowed, so onUpgrade goes on to onCreate even when a drop fails.
     */
    private void dropTable(ConnectionSource connectionSource,Class cls,boolean ignoreTableNotFound){
        try {
            TableUtils.dropTable( connectionSource,cls, ignoreTableNotFound);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createTable(ConnectionSource connectionSource,Class cls){
        try {
            TableUtils.createTableIfNotExists(connectionSource, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<Env,Integer> getEnvDao() throws SQLException{
        if(envDao == null){
            envDao = getDao(Env.class);
        }
        return envDao;
    }

    public Dao<Stat,Integer> getStatDao() throws SQLException{
        if(statDao == null){
            statDao = getDao(Stat.class);
        }
        return statDao;
    }

    /**
     * Deletes rows whose tm is strictly less than the given time. It returns false on any error,
     * in which case no rows count as removed.
     */
    public boolean deleteStatsBefore(long tm){
        try{
            DeleteBuilder<Stat,Integer> deleteBuilder = getStatDao().deleteBuilder();
            deleteBuilder.where().lt("tm", tm);
            deleteBuilder.delete();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteStats(Set<Integer> ids){
        try{
            DeleteBuilder<Stat,Integer> deleteBuilder = getStatDao().deleteBuilder();
            deleteBuilder.where().in("id", ids);
            deleteBuilder.delete();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filters are joined with AND and skipped when unset: an id of 0 or an empty type adds no
     * clause. For example, id 0 with pType "a" and cType "b" gives ptype = 'a' AND ctype = 'b',
     * limited to maxRows rows. It returns null for a null param or on error, which differs from an
     * empty result list.
     */
    public List<Stat> queryStats(final StatParam statParam){
        if(statParam == null)return null;
        try{
            QueryBuilder<Stat,Integer> queryBuilder = getStatDao().queryBuilder();
            queryBuilder.limit(statParam.maxRows);
            Where<Stat,Integer> where = queryBuilder.where();
            boolean prev = false;
            if(statParam.id != 0){
                where.eq("id",statParam.id);
                prev = true;
            }
            if(!TextUtils.isEmpty(statParam.pType)){
                if(prev){
                    where.and();
                }
                where.eq("ptype",statParam.pType);
                // No prev = true after the ctype clause, since it is the last filter.
                prev = true;
            }
            if(!TextUtils.isEmpty(statParam.cType)){
                if(prev){
                    where.and();
                }
                where.eq("ctype",statParam.cType);
            }
            return queryBuilder.query();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 on failure, so an error cannot be told apart from an empty table.
     */
    public long countStats(){
        try {
            QueryBuilder<Stat,Integer> queryBuilder = getStatDao().queryBuilder();
            return queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the first Env row is read. It returns null both when the table is empty and on error,
     * and WeAnalysis treats either case as no stored environment.
     */
    public Env getEnv(){
        Env env = null;
        try {
            QueryBuilder<Env,Integer> envQueryBuilder = getEnvDao().queryBuilder();
            env = envQueryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return env;
    }

    @Override
    public void close() {
        super.close();
        // Cleared after super.close so the next getEnvDao or getStatDao call fetches a DAO again.
        envDao = null;
        statDao = null;
    }
}
