/*
 * Keeps one process-wide manager over DatabaseHelper's ORMLite DAOs for two cache tables: REST
 * results keyed by resource and context, and recent search texts per context. init must run with a
 * Context before getInstance, which otherwise returns null, and later init calls are ignored.
 * Lookups add an equality filter for each non-empty argument. The two upserts read existing rows
 * first and then choose between update and create.
 */
package database;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import model.database.RecentSearchCache;
import model.database.RestCache;

import org.apache.commons.lang3.StringUtils;

public class DatabaseManager {

    private static DatabaseManager instance;

    private DatabaseHelper helper;

    public static void init(Context ctx) {
        if (null == instance) {
            instance = new DatabaseManager(ctx);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    private DatabaseManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    public List<RestCache> getAllRestCacheLists() throws SQLException {
        List<RestCache> listCache = getHelper().getRestCacheListDao().queryForAll();
        return listCache;
    }

    private static final String RESOURCE = "resource";
    private static final String CONTEXT = "context";
    /**
     * Each non-empty argument adds one eq clause and and(filters) joins that many, so with both
     * given the query is resource = ? AND context = ?, and with one given it filters on that
     * column alone.
     */
    public List<RestCache> getRestCacheByResource(String resource, String context) throws SQLException {

        QueryBuilder<RestCache, Integer> qb = getHelper().getRestCacheListDao().queryBuilder();
        Where<RestCache, Integer > where = qb.where();
        int filters = 0;
        if (!StringUtils.isEmpty(resource)) {
            where.eq(RESOURCE, resource );
            filters++;
        }

        if (!StringUtils.isEmpty(context)) {
            where.eq(CONTEXT, context);
            filters++;
        }

        // With both arguments empty, where() has been opened with no clause; if query then throws,
        // the exception ends in the null return below.
        if (filters > 0) {
            where.and(filters);
        }
        List<RestCache> listCache;
        try {
            listCache = qb.query();
        }catch (Exception e){
            String h = e.getMessage();
            // null marks a failed query, unlike an empty list, which means no rows matched;
            // upsertRestCache depends on that difference.
            listCache = null;
        }

        return listCache;
    }

    public void upsertRestCache(RestCache restCache) throws SQLException {
        List<RestCache> listCache = getRestCacheByResource(restCache.resource, restCache.context);
        if (listCache == null) {
            throw new SQLException("Could not look up rest cache rows");
        }
        // When restCache.request is empty, both remaining branches update, so each matching row
        // leads to an update. When it is non-empty, a row triggers one only if its request text
        // hashes differently and its context hashes the same. Example: stored request a, new
        // request b, same context: update; new request a: no write.
        if(!listCache.isEmpty()){

            for (RestCache item: listCache) {
                if(!StringUtils.isEmpty(restCache.request)){
                    if(item.request.hashCode() != restCache.request.hashCode()
                            && item.context.hashCode() == restCache.context.hashCode()){
                        // Dao.update writes the passed object by its own id, so every update in
                        // this loop writes the same row.
                        updateRestCache(restCache);
                    }
                }else if(StringUtils.isEmpty(restCache.request)
                        && restCache.resource.hashCode() == item.resource.hashCode()
                        && item.context.hashCode() == restCache.context.hashCode()){
                    updateRestCache(restCache);
                }else{
                    updateRestCache(restCache);
                }
            }
        }else{
            // No row for this resource and context yet, so the object is inserted.
            addRestCache(restCache);
        }
    }

    public void addRestCache(RestCache restCache) throws SQLException {
        getHelper().getRestCacheListDao().create(restCache);
    }

    public void updateRestCache(RestCache restCache) throws SQLException {
        getHelper().getRestCacheListDao().update(restCache);
    }

    /**
     * Loads every row and deletes that collection, clearing the table.
     */
    public void deleteRestCacheData() throws SQLException {
        List<RestCache> listCache = getAllRestCacheLists();
        getHelper().getRestCacheListDao().delete(listCache);
    }

    public List<RecentSearchCache> getAllRecentSearchCacheList() throws SQLException {
        List<RecentSearchCache> listCache = getHelper().getRecentSearchCacheListDao().queryForAll();
        return listCache;
    }

    public List<String> getRecentSearchCacheByContext(String context) throws SQLException {
        List<String> listData = new ArrayList<>();
        QueryBuilder<RecentSearchCache, Integer> qb = getHelper().getRecentSearchCacheListDao().queryBuilder();
        Where<RecentSearchCache, Integer > where = qb.where();
        int filters = 0;
        if (!StringUtils.isEmpty(context)) {
            where.eq(CONTEXT, context);
            filters++;
        }

        if (filters > 0) {
            where.and(filters);
        } else {
            // A fresh builder drops the where() opened above with no clause, so the query runs
            // unfiltered.
            qb = getHelper().getRecentSearchCacheListDao().queryBuilder();
        }
        List<RecentSearchCache> listCache;
        try {
            String id = "id";
            String limit = "15";
            // Newest first by descending id, capped at 15; with rows of ids 1 to 20 this returns
            // the data of ids 20 down to 6.
            listCache = qb.orderBy(id,false).limit(Long.valueOf(limit)).query();
            if(!listCache.isEmpty()) {
                for (RecentSearchCache item : listCache) {
                    listData.add(item.data);
                }
            }
        }catch (Exception e){
            // Errors are swallowed, and the caller gets whatever was collected, usually an empty
            // list.
            String h = e.getMessage();
        }

        return listData;
    }

    public void addRecentSearchCache(RecentSearchCache recentSearchCache) throws SQLException {
        getHelper().getRecentSearchCacheListDao().create(recentSearchCache);
    }

    public void updateRecentSearchCache(RecentSearchCache recentSearchCache) throws SQLException {
        getHelper().getRecentSearchCacheListDao().update(recentSearchCache);
    }

    public void deleteRecentSearchCache() throws SQLException {
        List<RecentSearchCache> listCache = getAllRecentSearchCacheList();
        getHelper().getRecentSearchCacheListDao().delete(listCache);
    }

    public void upsertRecentSearchCache(RecentSearchCache recentSearchCache) throws SQLException {
        boolean alreadyExist = false;
        List<RecentSearchCache> listCache = getAllRecentSearchCacheList();
        if(!listCache.isEmpty()){
            for (RecentSearchCache item: listCache) {
                // Matches on data compared case-insensitively after trimming, plus the same
                // context hash; for example a stored Paris matches a new input of paris with
                // surrounding spaces in the same context.
                if(item.data.toLowerCase().trim().equals(recentSearchCache.data.toLowerCase().trim())){
                    if(item.context.hashCode() == recentSearchCache.context.hashCode()){
                        alreadyExist = true;
                        break;
                    }
                }
            }
            if(!alreadyExist){
                addRecentSearchCache(recentSearchCache);
            }else{
                // Dao.update writes the passed object by its own id, not by the id of the matched
                // row.
                updateRecentSearchCache(recentSearchCache);
            }
        }else{
            // Empty table: insert without scanning.
            addRecentSearchCache(recentSearchCache);
        }

    }
}
