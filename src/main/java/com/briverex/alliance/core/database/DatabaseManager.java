/*
 * Process-wide singleton that hands out helpers per app id: ConfigDatabaseHelper for the config
 * database and MainDatabaseHelper for the secondary one, with getHelperFor choosing by table
 * class. Helpers with write-ahead logging enabled are cached in a per-thread map, so each thread
 * gets its own instance over the same file. Otherwise one helper per id is kept in a concurrent
 * map shared by all threads. Creation holds a lock on the manager and checks the map a second time
 * inside it.
 */
package com.briverex.alliance.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DatabaseManager {

    private volatile Map<String, SQLiteOpenHelper> databases = new ConcurrentHashMap<>();
    private volatile Map<String, SQLiteOpenHelper> secondaryDatabases = new ConcurrentHashMap<>();
    /**
     * Per-thread caches, created lazily the first time each thread calls in; entries only ever
     * hold WAL-enabled helpers.
     */
    private final ThreadLocal<Map<String, DatabaseHelperBase>> threadHelpers = new ThreadLocal<>();
    private final ThreadLocal<Map<String, DatabaseHelperBase>> threadSecondaryHelpers = new ThreadLocal<>();
    /**
     * Table classes that route to the secondary database when matched exactly; the list is built
     * once, when the singleton is created.
     */
    @NonNull
    private List<Class> secondaryHelperClasses = DefaultTableRegistry.defaultTables();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isSecondaryHelperClass(@NonNull Class clazz) {
        return secondaryHelperClasses.contains(clazz);
    }

    public SQLiteOpenHelper getHelper(@NonNull Context context, @NonNull final String appId) {
        String appIdIntern = appId.intern();
        Map<String, DatabaseHelperBase> dbMap = threadHelpers.get();
        if (dbMap == null) {
            dbMap = new HashMap<>();
            threadHelpers.set(dbMap);
        }
        DatabaseHelperBase helper = dbMap.get(appIdIntern);
        if (helper != null) {
            return helper;
        }

        // Only non-WAL helpers reach this shared map, so on a WAL device this check misses and
        // each new thread creates its own helper.
        if (databases.containsKey(appIdIntern)) {
            return databases.get(appIdIntern);
        }
        synchronized (this) {
            if (databases.containsKey(appIdIntern)) {
                return databases.get(appIdIntern);
            } else {
                helper = new ConfigDatabaseHelper(context, appIdIntern);
                // For example, on API 16 or later a thread asking for "app1" twice gets the same
                // helper, but a second thread gets a separate one.
                if (helper.isWriteAheadEnabled()) {
                    dbMap.put(appIdIntern, helper);
                } else {
                    databases.put(appIdIntern, helper);
                }
                return helper;
            }
        }
    }

    public SQLiteOpenHelper getSecondaryHelper(@NonNull Context context, @NonNull final String appId) {
        String appIdIntern = appId.intern();
        Map<String, DatabaseHelperBase> dbMap = threadSecondaryHelpers.get();
        if (dbMap == null) {
            dbMap = new HashMap<>();
            threadSecondaryHelpers.set(dbMap);
        }
        DatabaseHelperBase helper = dbMap.get(appIdIntern);
        if (helper != null) {
            return helper;
        }

        if (secondaryDatabases.containsKey(appIdIntern)) {
            return secondaryDatabases.get(appIdIntern);
        }
        synchronized (this) {
            if (secondaryDatabases.containsKey(appIdIntern)) {
                return secondaryDatabases.get(appIdIntern);
            } else {
                helper = new MainDatabaseHelper(context, appIdIntern);
                if (helper.isWriteAheadEnabled()) {
                    dbMap.put(appIdIntern, helper);
                } else {
                    secondaryDatabases.put(appIdIntern, helper);
                }
                return helper;
            }
        }
    }

    public <T extends CacheTable> SQLiteOpenHelper getHelperFor(
            @NonNull Context context, @NonNull T table, @NonNull String appId) {
        // List.contains compares Class objects by equality, so only the exact listed classes go to
        // the secondary database; subclasses and all other tables use the config database.
        return isSecondaryHelperClass(table.getClass())
                ? getSecondaryHelper(context, appId)
                : getHelper(context, appId);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        static final DatabaseManager instance = new DatabaseManager();
    }
}
