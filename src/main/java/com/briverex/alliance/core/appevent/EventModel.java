/*
 * Stores TopicConfig events as JSON rows in the SQLite table TABLE_EVENTS, keyed by an
 * autoincrement EVENT_ID and ordered by a TIMESTAMP set at each write. The cache interface methods
 * hand off to private helpers that build SQL strings and run them through the helper
 * DatabaseManager returns for this table. onInit must run first, because it sets the context that
 * this lookup uses. insertAll appends events under fresh ids and prunes old rows, while updateAll
 * rewrites rows under their existing ids. Reads parse each row back into a TopicConfig and return
 * them oldest first.
 */
package com.briverex.alliance.core.appevent;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import app.net.model.TopicConfig;
import autopilot.base.log.Logger2;
import d.d.a.j.cache.disk.DiskIntCache;
import app.config.json.ByteCodec;
import app.config.json.CollectionUtils;
import app.config.json.ConfigJsonUtils;
import app.sdk.base.util.CursorUtils;
import app.config.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 透过保存到数据库，生存周期较长
 */
public class EventModel extends DiskIntCache implements CacheTable {

    @NonNull
    private static String getTableName() {
        return "TABLE_EVENTS";
    }

    /**
     * The comma-separated SELECT list, built once in the static block; it leaves out TIMESTAMP,
     * which the queries still use for ORDER BY.
     */
    private static final String columns;

    /**
     * Set by onInit and passed to DatabaseManager on every database access; it is null until
     * onInit has run.
     */
    private Context context;

    static {
        List<String> columnList = Arrays.asList(
                "EVENT_ID", "EVENT_JSON", "ACCOUNT_ID");
        columns = TextUtils.join(", ", columnList);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public boolean removeAll(@NonNull List<Integer> ids) {
        return deleteEventsById(ids);
    }

    @Override
    public boolean clear() {
        return clearTable();
    }

    @Override
    @NonNull
    public List<TopicConfig> getAllByKeys(@NonNull List<Integer> ids) {
        // Builds an IN list from the ids, so [4, 7] gives "WHERE EVENT_ID IN(4,7)" once the
        // trailing comma is removed; rows come back by TIMESTAMP, not in the order of ids.
        String tableName = getTableName();
        StringBuilder sql = new StringBuilder("SELECT " + columns + " FROM " + tableName);
        sql.append(" WHERE ").append("EVENT_ID").append(" IN(");
        for (int id : ids) {
            sql.append(id).append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(") ").append(" ORDER BY TIMESTAMP");
        return queryEvents(sql.toString());
    }

    @Override
    @NonNull
    public List<TopicConfig> getAll() {
        return queryAllEvents();
    }

    @Override
    public boolean onInit() {
        this.context = getContext();
        return true;
    }

    @Override
    public boolean insertAll(@NonNull List<TopicConfig> events) {
        // Always reports true, because replaceEvents only logs its failures.
        replaceEvents(events);
        return true;
    }

    @Override
    public boolean updateAll(@NonNull List<TopicConfig> events) {
        if (CollectionUtils.isEmpty(events)) {
            return true;
        }
        // REPLACE with an explicit EVENT_ID overwrites the row with that id and resets TIMESTAMP
        // to now, so an updated event moves to the newest end for both ordering and pruning.
        String sql = "REPLACE INTO " + getTableName() +
                "(EVENT_ID,EVENT_JSON,ACCOUNT_ID,TIMESTAMP) VALUES(?,?,?,?)";
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransactionNonExclusive();
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (TopicConfig event : events) {
                    statement.clearBindings();
                    // An event without a stored id is bound as NULL and gets a new one.
                    if (event.getCode() != null) {
                        statement.bindLong(1, event.getCode());
                    }
                    statement.bindString(2, ConfigJsonUtils.topicConfigToJson(event));
                    // getTitle fills ACCOUNT_ID, which the table declares NOT NULL.
                    statement.bindString(3, event.getTitle());
                    statement.bindLong(4, System.currentTimeMillis());
                    statement.executeInsert();
                }
            } finally {
                statement.close();
            }
            // Reached only when every row was written; an SQLException from any row skips this, so
            // endTransaction rolls back the whole batch and false is returned.
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "updateEvents err:" + e.getMessage() + "\nsqlStr = " + sql);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // do nothing here
                }
            }
        }
        return false;
    }

    private boolean clearTable() {
        String sql = "DELETE FROM " +
                getTableName();
        try {
            getDatabaseHelper().getWritableDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "deleteAllEvents err:" + e.getMessage() + "\nsqlStr = " + sql);
            return false;
        }
        return true;
    }

    private boolean deleteEventsById(List<Integer> ids) {
        String tableName = getTableName();
        String sql;
        // A null or empty list returns true without opening the database.
        if (ids == null || ids.size() == 0) {
            return true;
        }
        StringBuilder sbIds = new StringBuilder();
        for (int id : ids) {
            sbIds.append(id);
            sbIds.append(",");
        }
        sbIds.deleteCharAt(sbIds.length() - 1);
        // The ids are ints, so they are concatenated directly into the IN list; for example, [3,
        // 9] gives "EVENT_ID IN(3,9)".
        sql = "DELETE FROM " + tableName +
                " WHERE EVENT_ID IN(" + sbIds + ")";

        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransactionNonExclusive();
            db.execSQL(sql);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "deleteEvents err:" + e.getMessage() + "\nsqlStr = " + sql);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // do nothing here
                }
            }
        }
        return false;
    }

    private void createTable(SQLiteDatabase db) {
        AutopilotConfig.getContext();
        final String tableName = getTableName();
        // Because EVENT_ID is AUTOINCREMENT, SQLite does not reuse the ids of deleted rows;
        // because ACCOUNT_ID is NOT NULL, every insert must bind it.
        String createTableStr = "CREATE TABLE IF NOT EXISTS " +
                tableName +
                " (EVENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, EVENT_JSON TEXT, TIMESTAMP LONG, ACCOUNT_ID TEXT NOT NULL)";
        try {
            db.execSQL(createTableStr);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_EventModel", "onCreate err:" + e.getMessage() + "\nsql1 = " + createTableStr);
        }
    }

    // once the table holds 3300 events, only the newest 3000 are kept
    private void deleteExcessEvents() {
        // Worked case: with 3300 rows, the inner select orders newest first with LIMIT 3300 OFFSET
        // 3000, which yields the 300 oldest ids, and those rows are deleted. With 3299 rows the
        // COUNT test fails and nothing is deleted.
        String tableName = getTableName();
        String sql = "DELETE FROM " +
                tableName +
                " WHERE (SELECT COUNT(EVENT_ID) FROM " +
                tableName + ")>= 3300" +
                " AND EVENT_ID IN " +
                "(SELECT EVENT_ID FROM " + tableName +
                " ORDER BY TIMESTAMP desc LIMIT " +
                "(SELECT COUNT (EVENT_ID) FROM " + tableName + ") OFFSET " +
                "3000" + ")";
        try {
            getDatabaseHelper().getWritableDatabase().execSQL(sql);
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "deleteExcessEvent err:" + e.getMessage() + "\nsql = " + sql);
        }
    }


    @NonNull
    private List<TopicConfig> queryAllEvents() {
        String tableName = getTableName();
        // Results come oldest first, since TIMESTAMP is set to the current time on each write.
        String sql = "SELECT " + columns + " FROM " + tableName +
                " ORDER BY TIMESTAMP";
        return queryEvents(sql);
    }

    @NonNull
    private List<TopicConfig> queryEvents(String sql) {
        List<TopicConfig> events = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteOpenHelper helper = getDatabaseHelper();
            cursor = helper.getWritableDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TopicConfig topicConfig = ConfigJsonUtils.parseTopicConfig(CursorUtils.getLong(cursor, "EVENT_ID"),
                        CursorUtils.getString(cursor, "EVENT_JSON"),
                        CursorUtils.getString(cursor, "ACCOUNT_ID"));
                events.add(topicConfig);
            }
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "getEvents err:" + e.getMessage() + "\nsqlStr = " + sql);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    private SQLiteOpenHelper getDatabaseHelper() {
        // Each call repeats this lookup with the context that onInit stored.
        return DatabaseManager.getInstance().getHelperFor(context, this, "");
    }

    private void replaceEvents(@NonNull List<TopicConfig> events) {
        String sql;
        // An empty list returns before any transaction is opened.
        if (CollectionUtils.isEmpty(events)) {
            return;
        }
        SQLiteDatabase db = null;
        SQLiteStatement replaceStatement = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransactionNonExclusive();
            // Pruning runs before the new rows are written and counts only rows already stored.
            // For example, 3299 stored rows plus 100 new ones leave 3399 rows until the next
            // insertAll prunes them.
            deleteExcessEvents();

            // EVENT_ID is not bound, so each event gets a new autoincrement id and is added as a
            // new row even when its getCode is set.
            sql = "REPLACE INTO " + getTableName() +
                    "(EVENT_JSON,ACCOUNT_ID,TIMESTAMP) VALUES(?,?,?)";

            replaceStatement = db.compileStatement(sql);
            for (TopicConfig topicConfig : events) {
                // With debug logging on, each event is serialized twice: once for the log and once
                // for storage.
                if (ByteCodec.isDebugEnabled(context)) {
                    Logger2.debug("AP_EventModel ", "replace a event:\n" + JsonUtils.prettyPrintJson(ConfigJsonUtils.topicConfigToJson(topicConfig)));
                }

                String eventJsonStr = ConfigJsonUtils.topicConfigToJson(topicConfig);
                try {
                    replaceStatement.bindString(1, eventJsonStr);
                    replaceStatement.bindString(2, topicConfig.getTitle());
                    replaceStatement.bindLong(3, System.currentTimeMillis());
                    replaceStatement.executeInsert();
                } catch (SQLException e) {
                    Logger2.error("AP_EventModel", "replaceEvent err:" + e.getMessage() + "\nsqlStr = " + sql + "\njson: " + JsonUtils.prettyPrintJson(eventJsonStr));
                    // a failed insert leaves the transaction uncommitted
                    return;
                } finally {
                    if (replaceStatement != null) {
                        replaceStatement.clearBindings();
                    }
                }
            }
            if (replaceStatement != null) {
                replaceStatement.close();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.error("AP_EventModel", "replaceEvent err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // do nothing here
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AutopilotConfig.getContext();
        Logger2.debug("AP_EventModel ", "try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);
        /*
         原来版本需要一直升级到新版本:6
         */
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5) {
            // 4. 删除旧的TABLE_USER_PROPERTY_HISTORY
            String sql = "DROP TABLE IF EXISTS TABLE_USER_PROPERTY_HISTORY";
            // Each step catches its own SQLException, so a failed drop is logged and the column is
            // still added; versions from 6 on skip both steps.
            try {
                database.execSQL(sql);
            } catch (SQLException ex) {
                Logger2.error("AP_EventModel", "onUpgrade err:" + ex.getMessage() + "\nsql = " + sql);
            }

            // 5. 为EVENT增加ACCOUNT列
            String sql51 = "ALTER TABLE " +
                    getTableName() +
                    " ADD COLUMN " +
                    "ACCOUNT_ID" +
                    " TEXT NOT NULL DEFAULT ''";
            // The '' default lets a NOT NULL column be added to a table that already holds rows;
            // if the column already exists, the error is only logged.
            try {
                database.execSQL(sql51);
            } catch (SQLException ex) {
                Logger2.error("AP_EventModel", "onUpgrade err:" + ex.getMessage() + "\nsql51 = " + sql51);
            }
            Logger2.debug("AP_EventModel ", "upgrade to 6 succeed.");
        }
    }

    @Override
    @Nullable
    public TopicConfig get(@NonNull Integer id) {
        // Reuses the IN query with a single id; an id with no row gives an empty list, and so
        // null.
        List<TopicConfig> configList = getAllByKeys(Collections.singletonList(id));
        if (configList.size() > 0) {
            return configList.get(0);
        } else {
            return null;
        }
    }

    public List<TopicConfig> getEventsToFix() {
        String tableName = getTableName();
        // Matches the exact text "needToFix":true inside the stored JSON, so it depends on the
        // serializer writing no space after the colon; results come oldest first.
        String sql = "SELECT " + columns + " FROM " + tableName + " WHERE EVENT_JSON LIKE '%\"needToFix\":true%'" +
                " ORDER BY TIMESTAMP";
        return queryEvents(sql);
    }

}
