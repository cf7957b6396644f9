/*
 * Shared SQLiteOpenHelper base that derives the file name from a key, turns on write-ahead logging
 * where the platform supports it, and routes both database accessors through one softly cached
 * writable connection. Subclasses pass a list of table classes to runCreateTables and
 * runUpgradeTables from their onCreate and onUpgrade. Each CacheTable class in that list is
 * instantiated and run in list order.
 */
package com.briverex.alliance.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.ref.SoftReference;
import java.util.List;

public abstract class DatabaseHelperBase extends SQLiteOpenHelper {

    protected final Context context;
    /**
     * Held softly, so the garbage collector may drop it under memory pressure; obtainDatabase then
     * opens it again.
     */
    private SoftReference<SQLiteDatabase> cachedDatabase;
    private boolean writeAheadEnabled;

    DatabaseHelperBase(@NonNull Context context, @NonNull String keySec, String dbName, int version) {
        // A key of "app1" with "AutoPilot.db" gives "app1_AutoPilot.db"; a null or empty key uses
        // the bare name.
        super(context, !TextUtils.isEmpty(keySec) ? (keySec + "_" + dbName) : dbName, null, version);
        this.context = context.getApplicationContext();
        // WAL needs API 16; the flag lets DatabaseManager cache WAL helpers per thread instead of
        // in a shared map.
        if (Build.VERSION.SDK_INT >= 16) {
            setWriteAheadLoggingEnabled(true);
            writeAheadEnabled = true;
        }
    }

    private SQLiteDatabase obtainDatabase() {
        SQLiteDatabase database = null;
        if (cachedDatabase != null) {
            database = cachedDatabase.get();
        }

        if (database != null && database.isOpen()) {
            return database;
        }

        // Must call super here, because the overrides below route back to this method and would
        // recurse without end; this call may also trigger onCreate or onUpgrade.
        database = super.getWritableDatabase();
        cachedDatabase = new SoftReference<>(database);
        return database;
    }

    boolean isWriteAheadEnabled() {
        return writeAheadEnabled;
    }

    void runCreateTables(List<Class> cacheTables, SQLiteDatabase database) {
        // The first class that cannot be instantiated ends the loop, so later tables in the list
        // are skipped and no error reaches the caller.
        try {
            for (Class tableClass : cacheTables) {
                if (!CacheTable.class.isAssignableFrom(tableClass)) {
                    continue;
                }
                CacheTable cacheTable = (CacheTable) tableClass.newInstance();
                cacheTable.onCreate(database);
            }
        } catch (InstantiationException | IllegalAccessException e) {
        }
    }

    void runUpgradeTables(List<Class> cacheTables, SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            for (Class tableClass : cacheTables) {
                if (!CacheTable.class.isAssignableFrom(tableClass)) {
                    continue;
                }
                CacheTable cacheTable = (CacheTable) tableClass.newInstance();
                cacheTable.onUpgrade(db, oldVersion, newVersion);
            }
        } catch (InstantiationException | IllegalAccessException e) {
        }
    }


    /**
     * Both accessors return the cached writable database, reopening it when it was
     * collected or closed.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return obtainDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return obtainDatabase();
    }
}
