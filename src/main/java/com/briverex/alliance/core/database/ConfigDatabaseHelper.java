/*
 * Opens the AutoPilotConfig.db database, prefixed with the given key, and delegates schema
 * creation and upgrades to each CacheTable class that TableRegistry lists.
 */
package com.briverex.alliance.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public class ConfigDatabaseHelper extends DatabaseHelperBase {

    public ConfigDatabaseHelper(@NonNull Context context, @NonNull String keySec) {
        // Raising this version makes SQLiteOpenHelper run onUpgrade for the registered tables when
        // an existing file has an older version.
        super(context, keySec, "AutoPilotConfig.db", 3);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.runCreateTables(TableRegistry.allTables(), database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.runUpgradeTables(TableRegistry.allTables(), db, oldVersion, newVersion);
    }
}
