/*
 * Keeps a list of event names for each topic id in the SQLite table TOPIC_EVENT_META, one row per
 * TOPIC_ID, with the names stored as a JSON object. Writes turn a StringListData into a
 * {"KEY_EVENTS": [...]} string and REPLACE it under its id, and reads parse that string back into
 * a StringListData. Lookups and deletes by id build an IN list of SQL-escaped strings. Every
 * access goes through the helper that DatabaseManager returns for this table and getContext().
 */
package com.briverex.alliance.core.appevent;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import app.net.model.StringListData;
import autopilot.base.log.Logger2;
import d.d.a.j.cache.disk.DiskStreamCache;
import app.config.json.CollectionUtils;
import app.sdk.base.util.CursorUtils;
import app.config.json.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TopicEventMetaModel extends DiskStreamCache implements CacheTable {

    /**
     * The SELECT list of TOPIC_ID and EVENT_NAMES, joined once in the static block.
     */
    private static final String columns;

    static {
        List<String> columnList = Arrays.asList(
                "TOPIC_ID",
                "EVENT_NAMES"
        );
        columns = TextUtils.join(", ", columnList);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // TOPIC_ID is the primary key, so each topic has at most one row, and a REPLACE with the
        // same id overwrites it.
        String createTableStr = "CREATE TABLE IF NOT EXISTS TOPIC_EVENT_META" +
                " (" +
                "TOPIC_ID" +
                " TEXT PRIMARY KEY, " +
                "EVENT_NAMES" +
                " TEXT NOT NULL" +
                ")";
        try {
            db.execSQL(createTableStr);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicEventMetaModelImpl", "onCreate err:" + e.getMessage() + "\nsqlStr = " + createTableStr);
        }
    }

    @Override
    public boolean removeAll(@NonNull List<String> topicIds) {
        // Always reports true, because failures inside are only logged.
        deleteByTopicIds(topicIds);
        return true;
    }

    @Override
    @NonNull
    public List<StringListData> getAllByKeys(@NonNull List<String> topicIds) {
        return queryTopicEventMetas(topicIds);
    }

    @Override
    public boolean insertAll(@NonNull List<StringListData> topicEventMetas) {
        replaceTopicEventMetas(topicEventMetas);
        return true;
    }

    @Override
    public boolean updateAll(@NonNull List<StringListData> topicEventMetas) {
        return insertAll(topicEventMetas);
    }

    @Override
    public boolean clear() {
        // A null where clause deletes every row; exceptions are not caught here.
        getDatabaseHelper().getWritableDatabase().delete("TOPIC_EVENT_META", null, null);
        return true;
    }

    @Override
    @NonNull
    public List<StringListData> getAll() {
        List<StringListData> eventMetaList = new ArrayList<>();
        // There is no try block here, so a query error reaches the caller.
        Cursor cursor = getDatabaseHelper().getReadableDatabase().rawQuery("SELECT " + columns + " FROM TOPIC_EVENT_META", null);
        while (cursor.moveToNext()) {
            eventMetaList.add(readTopicEventMeta(cursor));
        }
        cursor.close();
        return eventMetaList;
    }

    private void deleteByTopicIds(List<String> topicIds) {
        StringBuilder sbIds = new StringBuilder();
        for (String id : topicIds) {
            // sqlEscapeString wraps each id in single quotes and doubles any quote inside, so it's
            // becomes 'it''s'. A null id becomes the text null through String.valueOf and is
            // matched as that text.
            sbIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
        }
        // An empty list leaves the builder empty, and returning here avoids running "IN()".
        if (sbIds.length() == 0) {
            return;
        }
        sbIds.deleteCharAt(sbIds.length() - 1);
        String sqlStr = "DELETE FROM TOPIC_EVENT_META" +
                " WHERE TOPIC_ID IN" +
                "(" + sbIds.toString() + ")";

        SQLiteStatement deleteStatement = null;
        try {
            deleteStatement = getDatabaseHelper().getWritableDatabase().compileStatement(sqlStr);
            // Errors are logged and swallowed, so removeAll still reports true.
            deleteStatement.executeUpdateDelete();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicEventMetaModelImpl", "deleteTopicEventMetas err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (deleteStatement != null) {
                deleteStatement.close();
            }
        }
    }

    /**
     * There are no version steps, so every upgrade leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    private List<String> readEventNames(JsonObject json) {
        List<String> eventNames = new ArrayList<>();
        // Reads the KEY_EVENTS array, giving an empty list when getArray returns null; for
        // example, {"KEY_EVENTS":["open","close"]} gives [open, close].
        JsonArray array = JsonUtils.getArray(json, "KEY_EVENTS");
        if (array != null) {
            for (JsonElement e : array) {
                eventNames.add(JsonUtils.asString(e));
            }
        }
        return eventNames;
    }


    /**
     * The inverse of readEventNames: [open, close] becomes {"KEY_EVENTS":["open","close"]}, which
     * is the text stored in EVENT_NAMES.
     */
    private JsonObject buildEventNamesJson(List<String> eventNames) {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();

        for (String eventName : eventNames) {
            array.add(eventName);
        }

        json.add("KEY_EVENTS", array);
        return json;
    }

    private SQLiteOpenHelper getDatabaseHelper() {
        return DatabaseManager.getInstance().getHelperFor(getContext(), this, "");
    }

    /**
     * Both column lookups go by name, so they need the SELECT list in columns to contain TOPIC_ID
     * and EVENT_NAMES.
     */
    private StringListData readTopicEventMeta(Cursor cursor) {
        return new StringListData(
                CursorUtils.getString(cursor, "TOPIC_ID"),
                readEventNames(JsonUtils.parseJsonObject(CursorUtils.getString(cursor, "EVENT_NAMES")))
        );
    }

    @NonNull
    private List<StringListData> queryTopicEventMetas(List<String> topicIds) {
        // Null or empty input returns an empty list without running a query.
        if (CollectionUtils.isEmpty(topicIds)) {
            return Collections.emptyList();
        }
        StringBuilder sbIds = new StringBuilder();
        for (String topicId : topicIds) {
            sbIds.append(DatabaseUtils.sqlEscapeString(String.valueOf(topicId))).append(",");
        }

        if (sbIds.length() <= 0) {
            return Collections.emptyList();
        }
        List<StringListData> eventMetaList = new ArrayList<>();

        sbIds.deleteCharAt(sbIds.length() - 1);
        // For example, ids [a, b] give "WHERE TOPIC_ID IN ('a','b')". With no ORDER BY, rows come
        // back in no set order, and ids that have no row are simply missing.
        String sql = "SELECT " + columns + " FROM TOPIC_EVENT_META" +
                " WHERE TOPIC_ID IN (" + sbIds.toString() + ")";

        Cursor cursor = null;
        try {
            SQLiteOpenHelper helper = getDatabaseHelper();
            cursor = helper.getReadableDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                eventMetaList.add(readTopicEventMeta(cursor));
            }
        } catch (SQLiteException | IllegalStateException e) {
            // The error is logged and any rows read before it are still returned.
            Logger2.error("AP_TopicEventMetaModelImpl", "getTopicEventMetas err:" + e.getMessage() + "\nsqlStr = " + sql);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventMetaList;
    }

    private void replaceTopicEventMetas(List<StringListData> topicEventMetas) {
        SQLiteDatabase db = null;
        SQLiteStatement replaceStatement = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            // All rows are written in one transaction, and REPLACE on the TOPIC_ID key overwrites
            // any existing row for the same id.
            db.beginTransactionNonExclusive();

            String sqlStr = "REPLACE INTO  TOPIC_EVENT_META" +
                    "(TOPIC_ID, " +
                    "EVENT_NAMES) VALUES (?, ?)";
            replaceStatement = db.compileStatement(sqlStr);
            for (StringListData eventMeta : topicEventMetas) {
                try {
                    replaceStatement.bindString(1, eventMeta.getId());
                    JsonObject jo = buildEventNamesJson(eventMeta.getValues());
                    String jsonStr = jo.toString();
                    replaceStatement.bindString(2, jsonStr);
                    replaceStatement.execute();
                    replaceStatement.clearBindings();
                } catch (SQLiteException | IllegalStateException e) {
                    // A failed row is logged and skipped while the loop continues, so the commit
                    // below still keeps every other row.
                    Logger2.error("AP_TopicEventMetaModelImpl", "replaceTopicEventMetas err:" + e.getMessage() + "\ntopicId =" + eventMeta.getId() + "\nsqlStr = " + sqlStr);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicEventMetaModelImpl", "replaceTopicEventMetas err:" + e.getMessage());
        } finally {
            if (replaceStatement != null) {
                replaceStatement.close();
            }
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
    public @Nullable StringListData get(@NonNull String topicId) {
        // Looks up a single id through getAllByKeys and returns the first row, or null when the id
        // has no row.
        List<StringListData> configList = getAllByKeys(Collections.singletonList(topicId));
        if (configList.size() > 0) {
            return configList.get(0);
        } else {
            return null;
        }
    }
}
