package database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

import model.database.RecentSearchCache;
import model.database.RestCache;

/**
 * ORMLite helper that owns the two cache tables in the DATABASE_NAME file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "Solbenix.sqlite01";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    // the DAO objects we use to access the cache tables
    private Dao<RestCache, Integer> restCacheListDao = null;
    private Dao<RecentSearchCache, Integer> recentSearchCachesDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is created for the first time.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {

            // Tables are created only on first install. A new table for existing installs needs a
            // higher DATABASE_VERSION and a statement in onUpgrade.
            TableUtils.createTable(connectionSource, RestCache.class);
            TableUtils.createTable(connectionSource, RecentSearchCache.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlDb, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {

            // migration statements to run; currently none
            List<String> allSql = new ArrayList<String>();
            for (String sql : allSql) {
                sqlDb.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade", e);
            throw new RuntimeException(e);
        }
    }

    public Dao<RestCache, Integer> getRestCacheListDao() {
        // The DAO is created once and cached. If getDao throws, null is returned and the next call
        // tries again.
        if(restCacheListDao == null) {
            try {
                restCacheListDao = getDao(RestCache.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return restCacheListDao;
    }

    public Dao<RecentSearchCache, Integer> getRecentSearchCacheListDao() {
        if(recentSearchCachesDao == null) {
            try {
                recentSearchCachesDao = getDao(RecentSearchCache.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return recentSearchCachesDao;
    }

}
