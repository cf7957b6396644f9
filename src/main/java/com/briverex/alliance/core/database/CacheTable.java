/*
 * Contract by which a table class creates and upgrades its own schema on a given database.
 */
package com.briverex.alliance.core.database;

import android.database.sqlite.SQLiteDatabase;

public interface CacheTable {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
