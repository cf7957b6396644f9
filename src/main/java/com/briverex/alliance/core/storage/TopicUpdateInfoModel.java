/*
 * Keeps one row per topic id in TOPIC_UPDATE_INFO, holding a case id, the last successful fetch
 * time and a default flag. TextPayload's id, text, length and isEnabled map to those columns in
 * order. insertAll and updateAll write through replaceTopicUpdateInfos. removeAll deletes through
 * deleteTopicUpdateInfos and archiveTopics inside one transaction. get, getAllByKeys and getAll
 * all read through queryTopicUpdateInfos, where buildTopicUpdateInfo reverses the mapping.
 * onUpgrade adds IS_DEFAULT to tables created at version 1. SQLite errors are logged, except in
 * clear.
 */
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

import autopilot.base.log.Logger2;
import app.net.model.TextPayload;
import d.d.a.j.cache.memory.MemoryKeyCache;
import app.sdk.base.util.CursorUtils;
import app.config.json.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 记录主题拉取信息的数据库
 */

public final class TopicUpdateInfoModel extends MemoryKeyCache implements CacheTable {
    /**
     * Column list for every SELECT; buildTopicUpdateInfo reads these same names from the cursor.
     */
    private static final String columns = TextUtils.join(", ", Arrays.asList(
            "TOPIC_ID",
            "CASE_ID",
            "LAST_FETCH_SUCCESS_TIME",
            "IS_DEFAULT"
            ));

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A newly created table gets IS_DEFAULT with default 1, while onUpgrade adds the column
        // with default 0.
        String sql = "CREATE TABLE IF NOT EXISTS TOPIC_UPDATE_INFO (TOPIC_ID TEXT PRIMARY KEY, CASE_ID TEXT NOT NULL, LAST_FETCH_SUCCESS_TIME LONG DEFAULT 0, IS_DEFAULT INTEGER NOT NULL DEFAULT 1)";
        try {
            database.execSQL(sql);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicUpdateInfoModelImp", "onCreate err:" + e.getMessage() + "\nsqlStr = "+ sql );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug("AP_TopicUpdateInfoModelImp", "try to upgrade db from oldVersion:" + oldVersion + " to newVersion:" + newVersion);
        // Only the step from version 1 is handled. Going from 1 to 2 runs both statements, while
        // going from 2 to 3 does nothing.
        if (oldVersion == 1) {
            // Rows that already exist get IS_DEFAULT 0 from the column default.
            String sql11 = "ALTER TABLE TOPIC_UPDATE_INFO ADD COLUMN IS_DEFAULT INTEGER NOT NULL DEFAULT 0";
            try {
                db.execSQL(sql11);
            } catch (SQLException e) {
                Logger2.error("AP_TopicUpdateInfoModelImp", "onUpgrade err:" + e.getMessage() + "\nsql11 = " + sql11);
            }

            // Depends on the ALTER above; if that failed, this statement fails too and is logged
            // on its own.
            String sql12 = "UPDATE TOPIC_UPDATE_INFO SET IS_DEFAULT = 1 WHERE CASE_ID = ''";
            try {
                db.execSQL(sql12);
            } catch (SQLException e) {
                Logger2.error("AP_TopicUpdateInfoModelImp", "onUpgrade err:" + e.getMessage() + "\nsql12 = " + sql12);
            }

            // Logged even when one or both statements above failed.
            Logger2.debug("AP_TopicUpdateInfoModelImp", "upgrade to 2 succeed.");
        }
    }

    @Override
    public void execute() {

    }

    @Override
    public boolean clear() {
        // No try block here, so a SQLite exception reaches the caller.
        getDatabaseHelper().getWritableDatabase().delete("TOPIC_UPDATE_INFO", null, null);
        return true;
    }

    @Override
    public boolean updateAll(@NonNull List<TextPayload> topicUpdateInfos) {
        return insertAll(topicUpdateInfos);
    }

    @Override
    @Nullable
    public TextPayload get(@NonNull String topicId) {
        // TOPIC_ID is the primary key, so at most one row matches; no row gives null.
        List<TextPayload> topicUpdateInfos = getAllByKeys( Collections.singletonList(topicId));
        if (topicUpdateInfos.size() <= 0) {
            return null;
        }
        return topicUpdateInfos.get(0);
    }

    @Override
    public boolean insertAll(@NonNull List<TextPayload> topicUpdateInfos) {
        replaceTopicUpdateInfos(topicUpdateInfos);
        return true;
    }

    @Override
    public boolean removeAll(@NonNull List<String> topicIDs) {
        deleteTopicUpdateInfos(topicIDs);
        return true;
    }

    @Override
    @NonNull
    public List<TextPayload> getAllByKeys(@NonNull List<String> topicIds) {
        return findByTopicIds( topicIds );
    }

    @Override
    @NonNull
    public List<TextPayload> getAll() {
        return loadAllTopicUpdateInfos();
    }

    private void replaceTopicUpdateInfos(List<TextPayload> topicUpdateInfos) {
        if (CollectionUtils.isEmpty(topicUpdateInfos)) {
            return;
        }
        SQLiteDatabase database = null;
        // TOPIC_ID is the primary key, so REPLACE overwrites an existing row for the same topic.
        final String sqlStr = "REPLACE INTO  TOPIC_UPDATE_INFO(TOPIC_ID, CASE_ID, LAST_FETCH_SUCCESS_TIME, IS_DEFAULT) VALUES (?, ?, ?, ?)";
        SQLiteStatement sqLiteStatement = null;
        try {
            database = getDatabaseHelper().getWritableDatabase();
            //开启事务
            database.beginTransactionNonExclusive();
            sqLiteStatement = database.compileStatement(sqlStr);
            for (TextPayload info : topicUpdateInfos) {
                if (info == null) {
                    continue;
                }
                try {
                    // bindString throws IllegalArgumentException for a null value, which is why
                    // the catch below includes it. A null id or text skips only that row.
                    sqLiteStatement.bindString(1, info.getId());
                    sqLiteStatement.bindString(2, info.getText());
                    sqLiteStatement.bindLong(3, info.getLength());
                    // The boolean is stored as 1 or 0, and buildTopicUpdateInfo reads any value
                    // above 0 as true.
                    sqLiteStatement.bindLong(4, info.isEnabled() ? 1 : 0);
                    sqLiteStatement.execute();
                    sqLiteStatement.clearBindings();
                } catch (SQLiteException | IllegalStateException | IllegalArgumentException e) {
                    Logger2.error("AP_TopicUpdateInfoModelImp", "replaceTopicUpdateInfos err:" + e.getMessage()
                            + "\ntopicId ="+ info.getId() + "\nsqlStr = "+ sqlStr);
                }
            }
            // Skipped when an outer exception occurs, so endTransaction then rolls back the whole
            // batch.
            database.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicUpdateInfoModelImp", "replaceTopicUpdateInfos err:" + e.getMessage() );
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            if( database != null ){
                try{
                    database.endTransaction();
                }catch (Exception e){
                }
            }
        }
    }

    @NonNull
    private List<TextPayload> loadAllTopicUpdateInfos(){
        String sqlStr = "";
        return queryTopicUpdateInfos( sqlStr );
    }

    @NonNull
    private List<TextPayload> findByTopicIds(List<String> topicIds) {
        // For [t1, t2] the suffix becomes WHERE TOPIC_ID IN ('t1','t2'), with quotes escaped by
        // sqlEscapeString.
        ArrayList<TextPayload> topicUpdateInfos = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for( String id : topicIds ){
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
        }
        // An empty id list returns a new empty list without querying, which also avoids the
        // invalid clause "IN ()".
        if( builder.length() <= 0 ){
            return topicUpdateInfos;
        }
        builder.deleteCharAt(builder.length() -1 );
        final String sqlStr = "WHERE TOPIC_ID IN (" + builder.toString() + ")";
        return queryTopicUpdateInfos(sqlStr);
    }

    private void deleteTopicUpdateInfos(List<String> topicIDs) {
        SQLiteDatabase database = null;
        try {
            database = getDatabaseHelper().getWritableDatabase();
            // archiveTopics catches its own SQLite errors, so the transaction is still marked
            // successful even if the delete failed.
            database.beginTransactionNonExclusive();
            archiveTopics( database, topicIDs);
            database.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicUpdateInfoModelImp", "deleteTopicUpdateInfos err:" + e.getMessage());
        } finally {
            if( database != null ){
                try{
                    database.endTransaction();
                }catch (Exception e){
                }
            }
        }
    }

    private void archiveTopics(SQLiteDatabase database, List<String> topicIDs) {
        // An early return for empty ids also keeps deleteCharAt from running on an empty builder.
        if (database == null || CollectionUtils.isEmpty(topicIDs)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String topicId : topicIDs) {
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(topicId))).append(",");
        }

        // Drops the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);
        final String sqlStr = "DELETE FROM TOPIC_UPDATE_INFO WHERE TOPIC_ID IN(" + builder.toString() + ")";
        SQLiteStatement stmt = null;
        try {
            stmt = database.compileStatement(sqlStr);
            stmt.executeUpdateDelete();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_TopicUpdateInfoModelImp", "archiveTopics err:" + e.getMessage() + "\nsqlStr = "+ sqlStr );
        }
        finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * The suffix is appended right after the table name and a space, so it must be a complete
     * clause such as a WHERE clause.
     */
    private List<TextPayload> queryTopicUpdateInfos(String sqlInfix){
        List<TextPayload> topicUpdateInfos = new ArrayList<>();
        final String sqlStr = "SELECT "+columns+" FROM TOPIC_UPDATE_INFO "+sqlInfix ;
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = getDatabaseHelper().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sqlStr, null);
            while( cursor.moveToNext() ){
                topicUpdateInfos.add( buildTopicUpdateInfo( cursor ));
            }
        } catch (SQLiteException|IllegalStateException e) {
            Logger2.error("AP_TopicUpdateInfoModelImp", "getTopicUpdateInfos err:" + e.getMessage() + "\nsqlStr = "+ sqlStr);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return topicUpdateInfos;
    }

    /**
     * Reverses the write mapping: TOPIC_ID becomes id, CASE_ID becomes text,
     * LAST_FETCH_SUCCESS_TIME becomes length, and IS_DEFAULT above 0 becomes true.
     */
    private TextPayload buildTopicUpdateInfo(Cursor cursor){
        return new TextPayload(
                CursorUtils.getString(cursor, "TOPIC_ID"),
                CursorUtils.getString(cursor, "CASE_ID"),
                CursorUtils.getLong(cursor, "LAST_FETCH_SUCCESS_TIME"),
                CursorUtils.getInt(cursor, "IS_DEFAULT") > 0
        );
    }

    /**
     * The helper is looked up on every call, with getConfig().getValue() as the third argument to
     * DatabaseManager.
     */
    private SQLiteOpenHelper getDatabaseHelper(){
        return DatabaseManager.getInstance().getHelperFor(getContext(), this, getConfig().getValue());
    }
}
