package com.briverex.alliance.core.storage;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import app.net.model.TopicConfig;
import autopilot.base.log.Logger2;
import d.d.a.j.cache.memory.MemoryIntCache;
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
 * 本类提供了针对NewUserEvent table的操作方法
 */
public class NewUserEventStore extends MemoryIntCache implements CacheTable {

    /**
     * One table name is shared by every statement in this class, including the create and upgrade
     * paths.
     */
    private static final String TABLE_NAME = "TABLE_NEW_USER_EVENTS";

    private static final String columns = TextUtils.join(", ", Arrays.asList(
            "EVENT_ID",
            "EVENT_JSON"
    ));

    private void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps EVENT_ID values from being reused after a delete, so an id held by a
        // caller never points at a later event; TIMESTAMP gives the order for reads and trimming.
        String creationSql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " (EVENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, EVENT_JSON TEXT, TIMESTAMP LONG)";
        try {
            db.execSQL(creationSql);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_NewUserEventModelImpl", "createTable err:" + e.getMessage() + "\nsql = " + creationSql);
        }
    }

    /**
     * Delete events from the table
     *
     * @return true if operate successfully, false otherwise
     */
    private boolean deleteAllEvents() {
        // Removes every row; EVENT_ID counting still goes on from its old high value because of
        // AUTOINCREMENT.
        String sqlStr = "DELETE FROM " + getTableName();
        try {
            getDatabaseHelper().getWritableDatabase().execSQL(sqlStr);
        } catch (SQLException e) {
            Logger2.error("AP_NewUserEventModelImpl", "deleteAllEvents err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
            return false;
        }
        return true;
    }

    /**
     * Delete events from the table
     *
     * @param eventIds Event ids
     * @return true if operate successfully, false otherwise
     */
    private boolean deleteEvents(List<Integer> eventIds) {
        String tableName = getTableName();
        // Nothing to delete counts as success, and this check also keeps the trailing comma
        // removal below from failing on an empty builder.
        if (eventIds == null || eventIds.size() == 0) {
            return true;
        }

        StringBuilder eventIdsSelector = new StringBuilder();
        // The ids are ints appended straight into the SQL, so no quoting is needed; ids 3 and 7
        // give IN(3,7).
        for (int i : eventIds) {
            eventIdsSelector.append(i).append(",");
        }
        eventIdsSelector.deleteCharAt(eventIdsSelector.length() - 1);
        String sqlStr = "DELETE FROM " + tableName + " WHERE EVENT_ID IN(" + eventIdsSelector + ")";
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransactionNonExclusive();
            db.execSQL(sqlStr);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger2.error("AP_NewUserEventModelImpl", "deleteEvents err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e){
                    // 异常不处理
                }
            }
        }

        return false;
    }

    /**
     * Deletes the excess cache events: if there are at least 3300 events,
     * deletes all but the newest 3000 events
     */
    private void deleteExcessEvents() {
        String tableName = getTableName();
        // Runs only when the table holds 3300 rows or more; it then sorts newest first, skips 3000
        // and deletes the rest. With 3350 rows, 350 go and 3000 remain; with 3299 nothing is
        // removed, so the table can grow up to 3299 rows before a trim.
        String deleteCacheExcessEventSqlStr = "DELETE FROM " + tableName + " " +
                "WHERE (SELECT COUNT(" + "EVENT_ID" + ") FROM " + tableName + ")" + ">= 3300 " +
                "AND " + "EVENT_ID" + " " +
                "IN (SELECT " + "EVENT_ID" + " FROM " + tableName + " ORDER BY TIMESTAMP desc LIMIT " +
                "(SELECT COUNT (" + "EVENT_ID" + ") FROM " + tableName + ") " +
                "OFFSET 3000)";
        try {
            getDatabaseHelper().getWritableDatabase().execSQL(deleteCacheExcessEventSqlStr);
        } catch (SQLException e) {
            Logger2.error("AP_NewUserEventModelImpl", "deleteExcessEvent err:" + e.getMessage() + "\nsql = " + deleteCacheExcessEventSqlStr + "\nrouterId = " +getConfig().getValue());
        }
    }

    /**
     * Return all cached events
     *
     * @return List of {@link TopicConfig} object or empty list if there are no events
     */
    @NonNull
    private List<TopicConfig> queryAllEvents() {
        String tableName = getTableName();
        // Oldest first, by insert time.
        String selectSql = "SELECT " + columns + " FROM " + tableName + " ORDER BY TIMESTAMP";
        return queryEvents(selectSql);
    }

    /**
     * Return all cached events from the table
     *
     * @param sqlStr SQL string
     * @return List of {@link TopicConfig} object or empty list if there are no events or err to query
     */
    @NonNull
    private List<TopicConfig> queryEvents(String sqlStr) {
        List<TopicConfig> eventList = new ArrayList<>();
        Cursor mCursor = null;
        try {
            // Reads go through the writable handle, so this uses the same connection as inserts;
            // each row is rebuilt with its EVENT_ID attached, which updates rely on.
            mCursor = getDatabaseHelper().getWritableDatabase().rawQuery(sqlStr, null);
            while (mCursor.moveToNext()) {
                TopicConfig userEvent = ConfigJsonUtils.parseTopicConfig(CursorUtils.getLong(mCursor, "EVENT_ID"), CursorUtils.getString(mCursor, "EVENT_JSON"), getConfig().getValue());
                eventList.add(userEvent);
            }
        } catch (SQLException e) {
            Logger2.error("AP_NewUserEventModelImpl", "getEvents err:" + e.getMessage() + "\nrouterId = " + getConfig().getValue() + "\nsqlStr = " + sqlStr);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return eventList;
    }

    private SQLiteOpenHelper getDatabaseHelper() {
        return DatabaseManager.getInstance().getHelperFor(getContext(),this,getConfig().getValue());
    }

    /**
     * Insert events to database<p>
     * The excess events are deleted before inserting
     *
     * @param events Common Events list
     * @return true if the events were stored, false otherwise
     */
    private boolean insertEvents(List<TopicConfig> events) {

        if (CollectionUtils.isEmpty(events)) {
            return true;
        }

        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            // The trim and the inserts share one transaction, so a failed insert also rolls back
            // the trim.
            db.beginTransactionNonExclusive();
            //Before inserting the events, we need to delete the excess events
            deleteExcessEvents();
            String sqlStr = "INSERT INTO " + getTableName() + "(" + "EVENT_JSON" + "," + "TIMESTAMP" + ") " + "VALUES(?,?)";
            SQLiteStatement sqLiteStatement = db.compileStatement(sqlStr);
            for (TopicConfig event : events) {
                if (ByteCodec.isDebugEnabled(getContext())) {
                    Logger2.debug("AP_NewUserEventModelImpl ", "Insert a event:\n" + JsonUtils.prettyPrintJson(ConfigJsonUtils.topicConfigToJson(event)));
                }
                String json = ConfigJsonUtils.topicConfigToJson(event);
                try {
                    sqLiteStatement.bindString(1, json);
                    // Each event gets the current time, so events in one batch may share a
                    // timestamp and their relative order is then not fixed by TIMESTAMP.
                    sqLiteStatement.bindLong(2, System.currentTimeMillis());
                    sqLiteStatement.executeInsert();
                } catch (SQLException e) {
                    Logger2.error("AP_NewUserEventModelImpl", "replaceEvent err:" + e.getMessage() + "\nsqlStr = " + sqlStr + "\njson: " + JsonUtils.prettyPrintJson(json));
                    // a failed insert ends the transaction without committing it
                    return false;
                } finally {
                    sqLiteStatement.clearBindings();
                }
            }

            sqLiteStatement.close();
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            Logger2.error("AP_NewUserEventModelImpl", "replaceEvent err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e){
                    // 异常不处理
                }
            }
        }
        return false;
    }

    /**
     * Update events in the table
     *
     * @param eventList List of event
     * @return true if operate successfully, false otherwise
     */
    private boolean updateEvents(List<TopicConfig> eventList) {
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            db.beginTransactionNonExclusive();
            // All updates share one transaction; a failed row is logged and skipped while the rest
            // are still committed.
            for (TopicConfig event : eventList) {
                if (ByteCodec.isDebugEnabled(getContext())) {
                    Logger2.debug("AP_NewUserEventModelImpl ", "Update a event:\n" + event.toString());
                }
                // Events without an id were never read from the table, so there is no row to match
                // and they are skipped.
                if (null == event.getCode()) {
                    continue;
                }

                // The JSON is quoted with sqlEscapeString, and the id is a value taken from the
                // event itself, not user text.
                String updateNewViewSqlStr = "UPDATE " + getTableName() + " SET " + "EVENT_JSON" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(ConfigJsonUtils.topicConfigToJson(event)))
                        + " WHERE " + "EVENT_ID" + " = " + event.getCode();
                try {
                    db.execSQL(updateNewViewSqlStr);
                } catch (SQLiteException | IllegalStateException e) {
                    Logger2.error("AP_NewUserEventModelImpl", "updateEvents err:" + e.getMessage() + "\nsqlStr = " + updateNewViewSqlStr);
                }

            }

            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_NewUserEventModelImpl", "updateEvents err:" + e.getMessage());
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e){
                    // 异常不处理
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }


    public void initData() {
        // there is no data for initialization
    }

    @Override
    public void execute() {
    }


    /**
     * Delete needless events from the table
     *
     * @param counts Event ids
     * @return true if operate successfully, false otherwise
     */
    @Override
    public boolean removeAll(@NonNull List<Integer> counts) {
        return deleteEvents(counts);
    }

    /**
     * delete all common events
     *
     * @return true if operate successfully, false otherwise
     */
    @Override
    public boolean clear() {
        return deleteAllEvents();
    }

    /**
     * Return customize events with eventId indicated
     *
     * @param eventIds List of event id
     * @return List of topic config
     */
    @NonNull
    @Override
    public List<TopicConfig> getAllByKeys(@NonNull List<Integer> eventIds) {
        String tableName = getTableName();
        // An empty list leaves the opening parenthesis of IN( as the last char; it is removed and
        // the result is invalid SQL, which queryEvents logs before returning an empty list.
        StringBuilder eventIdsSelector = new StringBuilder("SELECT " + columns + " FROM " + tableName);
        eventIdsSelector.append(" WHERE ").append("EVENT_ID").append(" IN(");
        for (int i : eventIds) {
            eventIdsSelector.append(i).append(",");
        }
        eventIdsSelector.deleteCharAt(eventIdsSelector.length() - 1);
        String sqlStr = eventIdsSelector.append(") ").append(" ORDER BY TIMESTAMP").toString();
        return queryEvents(sqlStr);
    }

    /**
     * @return List of topic config
     */
    @NonNull
    @Override
    public List<TopicConfig> getAll() {
        return queryAllEvents();
    }

    /**
     * Insert events to database<p>
     * The excess events are deleted before inserting
     *
     * @param events Common Events list
     * @return true if the events were stored, false otherwise
     */
    @Override
    public boolean insertAll(@NonNull List<TopicConfig> events) {
        return insertEvents(events);
    }

    /**
     * Update events in the table
     *
     * @param eventList List of events
     * @return true if operate successfully, false otherwise
     */
    @Override
    public boolean updateAll(@NonNull List<TopicConfig> eventList) {
        return updateEvents(eventList);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stores created below version 6 had no table; IF NOT EXISTS makes running the create
        // again harmless.
        if (oldVersion < 6) {
            createTable(db);
        }
    }

    @Nullable
    @Override
    public TopicConfig get(@NonNull Integer key) {
        // EVENT_ID is the primary key, so at most one event can match.
        List<TopicConfig> eventList = getAllByKeys(Collections.singletonList(key));
        if (eventList.size() > 0) {
            return eventList.get(0);
        }
        return null;
    }

    private static String getTableName() {
        return TABLE_NAME;
    }


}
