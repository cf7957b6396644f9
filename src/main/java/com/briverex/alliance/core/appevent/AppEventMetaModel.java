/*
 * Stores, for each app event name, a list of related topic strings in the SQLite table
 * APP_EVENT_META, one row per name, with the topics saved as a JSON object holding a KEY_TOPICS
 * array. Writes go through insertAll, which updateAll also uses, as REPLACE statements in one
 * transaction. Reads go through get, then getAllByKeys, then queryAppEventMetas, or through
 * getAll, and buildAppEventMeta turns each row back into a payload. SQLite errors are logged and
 * not rethrown, except in clear and getAll, and the boolean methods return true whatever happens.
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

import autopilot.base.log.Logger2;
import app.net.model.StringListPayload;
import d.d.a.j.cache.disk.DiskStringCache;
import app.sdk.base.util.CursorUtils;
import app.config.json.JsonUtils;
import app.config.json.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用事件元数据的数据库
 */

public final class AppEventMetaModel extends DiskStringCache implements CacheTable {

    /**
     * Expands to "APP_EVENT_NAME, RELATED_TOPICS" for the SELECT statements, and must keep naming
     * every column that buildAppEventMeta reads by name.
     */
    private static final String columns = TextUtils.join(", ", Arrays.asList(
            "APP_EVENT_NAME",
            "RELATED_TOPICS"
    ));
    /**
     * Reverses buildRelatedTopicsJson: {"KEY_TOPICS":["a","b"]} gives [a, b], and an object
     * without that array gives an empty list instead of null.
     */
    private List<String> parseRelatedTopics(JsonObject jsonObject){
        List<String> topics = new ArrayList<>();
        JsonArray jsonArray = JsonUtils.getArray(jsonObject, "KEY_TOPICS");
        if( jsonArray != null ){
            for( JsonElement ele : jsonArray ){
                topics.add( JsonUtils.asString(ele) );
            }
        }
        return topics;
    }

    /**
     * Keeps list order, so ["a","b"] becomes {"KEY_TOPICS":["a","b"]}; a null list would fail in
     * the for-each loop.
     */
    private JsonObject buildRelatedTopicsJson(List<String> topics ){
        JsonObject jsonObject = new JsonObject();
        JsonArray topicArray = new JsonArray();
        for( String topic : topics ){
            topicArray.add( topic );
        }
        jsonObject.add("KEY_TOPICS", topicArray );
        return jsonObject;
    }

    /**
     * Reads the cursor's current row by column name, so the query must have selected both columns.
     */
    private StringListPayload buildAppEventMeta(Cursor cursor){
        return new StringListPayload(
                CursorUtils.getString(cursor, "APP_EVENT_NAME"),
                parseRelatedTopics(JsonUtils.parseJsonObject(CursorUtils.getString(cursor, "RELATED_TOPICS" )))
        );
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // APP_EVENT_NAME is the primary key, so the REPLACE in insertAll overwrites the earlier
        // row for a repeated name instead of adding a second row.
        String sql = "CREATE TABLE IF NOT EXISTS APP_EVENT_META (" +
                "APP_EVENT_NAME TEXT PRIMARY KEY, " +
                "RELATED_TOPICS TEXT NOT NULL" +
                ")";
        // A failure is only logged, so the table can be missing and later calls will then log
        // their own errors.
        try {
            database.execSQL(sql);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_AppEventMetaModelImpl", "onCreate err:" + e.getMessage() + "\nsqlStr = "+ sql );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public boolean removeAll(@NonNull List<String> eventNames) {
        // Builds a comma-separated list of quoted SQL literals; sqlEscapeString doubles embedded
        // single quotes, and String.valueOf turns a null name into the text "null". For example,
        // [a, b] gives 'a','b',.
        StringBuilder builder = new StringBuilder();
        for( String name : eventNames ){
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(name))).append(",");
        }
        // An empty list returns before the database is opened, which also avoids building the
        // invalid clause "IN()".
        if (builder.length() <= 0) {
            return true;
        }
        // Drops the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);
        SQLiteStatement sqLiteStatement = null;
        final String sqlStr = "DELETE FROM APP_EVENT_META WHERE APP_EVENT_NAME IN(" + builder.toString() + ")";
        // A failure here is logged and the method still returns true, so callers cannot tell that
        // nothing was deleted.
        try {
            SQLiteDatabase database = getDatabaseHelper().getWritableDatabase();
            sqLiteStatement = database.compileStatement(sqlStr);
            sqLiteStatement.executeUpdateDelete();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_AppEventMetaModelImpl", "delete err:" + e.getMessage() + "\nsqlStr = "+ sqlStr );
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
        return true;
    }

    @NonNull
    @Override
    public List<StringListPayload> getAllByKeys(@NonNull List<String> eventNames) {
        return queryAppEventMetas(eventNames);
    }

    @Override
    @Nullable
    public StringListPayload get(@NonNull String eventName) {
        // The primary key allows at most one matching row, so the first element is the whole
        // result; no row gives null.
        List<StringListPayload> eventItems = getAllByKeys(Collections.singletonList(eventName));
        if (eventItems.size() <= 0) {
            return null;
        }
        return eventItems.get(0);
    }

    @Override
    public boolean updateAll(@NonNull List<StringListPayload> appEventMetas) {
        // REPLACE both inserts and overwrites, so updating is the same operation as inserting.
        return insertAll(appEventMetas);
    }

    @Override
    public boolean clear() {
        // Unlike the other writes, this has no try block, so a SQLite exception reaches the
        // caller.
        getDatabaseHelper().getWritableDatabase().delete("APP_EVENT_META", null, null);
        return true;
    }

    @NonNull
    @Override
    public List<StringListPayload> getAll() {
        List<StringListPayload> eventItems = new ArrayList<>();
        // Reads every row with the same column list and row mapping as queryAppEventMetas.
        Cursor cursor = getDatabaseHelper().getReadableDatabase().rawQuery("SELECT " + columns + " FROM APP_EVENT_META", null);
        while (cursor.moveToNext()) {
            eventItems.add(buildAppEventMeta(cursor));
        }
        cursor.close();
        return eventItems;
    }

    @Override
    public boolean insertAll(@NonNull List<StringListPayload> appEventMetas) {
        // An empty list returns true without opening the database.
        if (CollectionUtils.isEmpty(appEventMetas)) {
            return true;
        }

        final String sqlStr = "REPLACE INTO APP_EVENT_META(APP_EVENT_NAME, RELATED_TOPICS) VALUES (?, ?)" ;
        SQLiteDatabase database = null;
        SQLiteStatement sqLiteStatement = null;
        try{
            database = getDatabaseHelper().getWritableDatabase();
            // All rows go into one transaction, so they are committed together when endTransaction
            // runs.
            database.beginTransactionNonExclusive();

            sqLiteStatement = database.compileStatement(sqlStr);
            // Null entries are skipped. A row that fails is logged and the loop continues, so the
            // other rows are still written and committed.
            for( StringListPayload eventItem : appEventMetas ){
                if( eventItem == null ){
                    continue;
                }
                try{
                    sqLiteStatement.bindString(1, eventItem.getName());
                    sqLiteStatement.bindString(2, buildRelatedTopicsJson( eventItem.getItems()).toString() );
                    sqLiteStatement.execute();
                    // Clears the bound values before the compiled statement is reused for the next
                    // item.
                    sqLiteStatement.clearBindings();
                }catch (SQLiteException|IllegalStateException e){
                    Logger2.error("AP_AppEventMetaModelImpl", "replace err:" + e.getMessage()
                            + "\nevent name ="+ eventItem.getName() + "\nsqlStr = "+ sqlStr );
                }
            }
            // Reached only when nothing outside the per-row try threw; otherwise endTransaction
            // rolls back every row in the batch.
            database.setTransactionSuccessful();
        }catch (SQLiteException | IllegalStateException e){
            Logger2.error("AP_AppEventMetaModelImpl", "replace err:" + e.getMessage() );
        }finally {
            if(sqLiteStatement != null){
                sqLiteStatement.close();
            }
            // endTransaction always runs once a database was obtained, and exceptions from it are
            // dropped.
            if( database != null ){
                try{
                    database.endTransaction();
                }catch (Exception e){
                }
            }
        }
        return true;
    }

    @NonNull
    private List<StringListPayload> queryAppEventMetas(List<String> eventNames){
        // Returns an immutable empty list without querying.
        if( CollectionUtils.isEmpty(eventNames) ){
            return Collections.emptyList() ;
        }
        StringBuilder builder = new StringBuilder();
        for( String name : eventNames ){
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(name))).append(",");
        }
        if (builder.length() <= 0) {
            return Collections.emptyList();
        }
        builder.deleteCharAt(builder.length() - 1);
        List<StringListPayload> eventItems = new ArrayList<>();
        // For [open] this gives SELECT APP_EVENT_NAME, RELATED_TOPICS FROM APP_EVENT_META WHERE
        // APP_EVENT_NAME IN ('open').
        final String sqlStr = "SELECT "+columns+" FROM APP_EVENT_META WHERE APP_EVENT_NAME IN (" + builder.toString() + ")";
        Cursor cursor = null;
        // On an error, the rows read before it are returned and the cursor is still closed.
        try{
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sqlStr, null);
            while( cursor.moveToNext() ){
                eventItems.add( buildAppEventMeta(cursor) );
            }
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_AppEventMetaModelImpl", "getAppEventMetas err:" + e.getMessage() + "\nsqlStr = "+ sqlStr);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return eventItems;
    }

    /**
     * Asks the DatabaseManager singleton for the helper on every call and passes this table, so
     * onCreate and onUpgrade can be driven from that helper.
     */
    private SQLiteOpenHelper getDatabaseHelper(){
        return DatabaseManager.getInstance().getHelperFor(getContext(), this, "");
    }
}
