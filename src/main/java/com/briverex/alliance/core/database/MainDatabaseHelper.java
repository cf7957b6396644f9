/*
 * Opens AutoPilot.db, prefixed with the given key, at schema version 6 and delegates creation and
 * upgrades to the CacheTable classes listed by DefaultTableRegistry.
 */
package com.briverex.alliance.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public class MainDatabaseHelper extends DatabaseHelperBase {

    /**
     * Package-private, so instances come from this package, such as from
     * DatabaseManager.getSecondaryHelper.
     */
    MainDatabaseHelper(@NonNull Context context, @NonNull String keySec) {
        super(context, keySec, "AutoPilot.db", 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.runCreateTables(DefaultTableRegistry.defaultTables(), db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.runUpgradeTables(DefaultTableRegistry.defaultTables(), db, oldVersion, newVersion);
    }
}
