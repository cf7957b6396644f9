/*
 * Keeps the current case id and a default flag for each topic id in the CURRENT_CASE table, and
 * serves them through the CacheTable methods keyed by topic id. Each call looks up its
 * SQLiteOpenHelper from DatabaseManager for this table and the config value, so rows are kept per
 * that value. Reads build an IN list of escaped topic ids and map each row through
 * readCurrentCase. Writes use REPLACE on the TOPIC_ID primary key, so a later write for a topic
 * overwrites the earlier one. Outside clear, SQL errors are logged and swallowed, so reads fall
 * back to empty lists and writes still report true.
 */
package com.briverex.alliance.core.storage;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import app.net.model.UrlPayload;
import autopilot.base.log.Logger2;
import d.d.a.j.cache.memory.MemoryStringCache;
import app.config.json.CollectionUtils;
import app.sdk.base.util.CursorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 方案id数据库存储实现
 * 表结构设计如下:
 * TOPIC_ID      CASE_ID      IS_DEFAULT
 * TOPIC_ID为主键
 */
public final class CurrentCaseStore extends MemoryStringCache implements CacheTable {
    /**
     * 当前数据库查询字段
     */
    private static final String columns = TextUtils.join(", ", Arrays.asList(
            "TOPIC_ID",
            "CASE_ID",
            "IS_DEFAULT"
    ));

    /**
     * Maps one CURRENT_CASE row to a UrlPayload; any nonzero IS_DEFAULT reads as true, so 1 and 2
     * both become true, and 0 or a SQL NULL read back as false.
     */
    private UrlPayload readCurrentCase(@NonNull Cursor cursor) {
        int isDefault = CursorUtils.getInt(cursor, "IS_DEFAULT");
        return new UrlPayload(
                CursorUtils.getString(cursor, "TOPIC_ID"),
                CursorUtils.getString(cursor, "CASE_ID"),
                isDefault != 0
        );

    }

    /**
     * 根据topicId 从caseId表中获取特定的caseId
     *
     * @param topicId 方案id
     *                对当前系统生效的方案id
     * @return 对当前系统生效的方案id。如果没有，则返回null
     */
    @Nullable
    private UrlPayload findByTopicId(@NonNull String topicId) {
        // An empty id returns null before any query runs, the same answer as a missing row.
        if (TextUtils.isEmpty(topicId)) {
            return null;
        }

        // Reuses the list query with one id; TOPIC_ID is the primary key, so at most one row can
        // match.
        List<UrlPayload> result = queryByTopicIds(Collections.singletonList(topicId));
        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    /**
     * 根据topicId 从caseId表中获取特定的caseId
     *
     * @param topicIds 方案idlist
     * @return 对当前系统生效的方案id。如果没有，则返回空列表
     */
    @NonNull
    private List<UrlPayload> queryByTopicIds(@NonNull List<String> topicIds) {
        List<UrlPayload> result = new ArrayList<>();
        // Returning here keeps an empty list from producing the invalid SQL "IN ()".
        if(CollectionUtils.isEmpty(topicIds)){
            return result;
        }

        StringBuilder topicId = new StringBuilder();
        for(String it: topicIds){
            // Each id is quoted and escaped inline, so ids a and o'b give 'a','o''b', here;
            // String.valueOf turns a null element into the text null.
            topicId.append(DatabaseUtils.sqlEscapeString(String.valueOf(it)));
            topicId.append(",");
        }

        if(topicId.length() <= 0){
            return result;
        }
        // Drops the trailing comma, so 'a','b', becomes 'a','b'.
        topicId.deleteCharAt(topicId.length() - 1);

        String sqlStr = "SELECT " + columns + " FROM " + "CURRENT_CASE" + " WHERE " + "TOPIC_ID" + " IN (" + topicId.toString() + ")";
        Cursor mCursor = null;
        try {
            // No bind arguments are passed because the values are already escaped into the SQL
            // text.
            mCursor = getDatabaseHelper().getReadableDatabase().rawQuery(sqlStr, null);
            while (mCursor.moveToNext()) {
                result.add(readCurrentCase(mCursor));
            }
        } catch (SQLiteException | IllegalStateException e) {
            // Rows read before a failure stay in the result, so an error can yield a partial list.
            Logger2.error("AP_CurrentCaseModelImpl", "getCurrentCases err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return result;
    }

    private SQLiteOpenHelper getDatabaseHelper() {
        // The helper is fetched on every call, keyed by the context, this table and the current
        // config value.
        return DatabaseManager.getInstance().getHelperFor(getContext(),this,getConfig().getValue());
    }

    /**
     * 存入方案id。
     * 如果此topic方案id已经存在，则更新之
     *
     * @param casesList 当前生效的方案id数组
     */
    private void replaceCurrentCases(@NonNull List<UrlPayload> casesList) {
        if (CollectionUtils.isEmpty(casesList)) {
            return;
        }
        SQLiteStatement sqLiteStatement = null;
        SQLiteDatabase db = null;
        try {
            db = getDatabaseHelper().getWritableDatabase();
            // The whole batch runs in one transaction, so the rows that succeed are committed
            // together.
            db.beginTransactionNonExclusive();
            // The statement is compiled once and rebound for each row.
            sqLiteStatement = db.compileStatement("REPLACE INTO  " + "CURRENT_CASE" + "(TOPIC_ID, CASE_ID, IS_DEFAULT) VALUES (?, ?, ?)");
            for (UrlPayload currentCase : casesList) {
                if(null == currentCase){
                    continue;
                }
                try {
                    // The tag fills TOPIC_ID, the url fills CASE_ID, and the enabled flag is
                    // stored as 1 or 0 in IS_DEFAULT.
                    sqLiteStatement.bindString(1, currentCase.getTag());
                    sqLiteStatement.bindString(2, currentCase.getUrl());
                    sqLiteStatement.bindLong(3, currentCase.isEnabled() ? 1L : 0L);
                    sqLiteStatement.execute();
                    sqLiteStatement.clearBindings();
                } catch (SQLiteException | IllegalStateException e) {
                    Logger2.error("AP_CurrentCaseModelImpl", "replaceCurrentCases err:" + e.getMessage() + "\ntopicId =" + currentCase.getTag() +"\nsqlStr = REPLACE INTO  " + "CURRENT_CASE" + "(TOPIC_ID, CASE_ID, IS_DEFAULT) VALUES (?, ?, ?)");
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_CurrentCaseModelImpl", "replaceCurrentCases err:" + e.getMessage());
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            if (db != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached, and
                    // rolls back otherwise; its own errors are ignored.
                    db.endTransaction();
                } catch (Exception e){
                    // 异常不处理
                }
            }
        }
    }

    /**
     * Create current case table
     *
     * @param db Database
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        // Making TOPIC_ID the primary key is what turns the REPLACE in replaceCurrentCases into an
        // overwrite per topic; IS_DEFAULT falls back to 0.
        String sqlStr = "CREATE TABLE IF NOT EXISTS " + "CURRENT_CASE" + " (" +
                "TOPIC_ID" + " TEXT PRIMARY KEY, " +
                "CASE_ID" + " TEXT NOT NULL, " +
                "IS_DEFAULT" + " INTEGER DEFAULT 0" +
                ")";
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_CurrentCaseModelImpl", "onCreate err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        }
    }


    public void initData() {
    }

    @Override
    public boolean clear() {
        // Deletes every row with no catch, so a database error reaches the caller instead of being
        // logged.
        getDatabaseHelper().getWritableDatabase().delete("CURRENT_CASE", null, null);
        return true;
    }

    @Override
    public boolean updateAll(@NonNull List<UrlPayload> casesList) {
        // Updates and inserts share the same REPLACE path, so updating a topic that is not stored
        // yet inserts it.
        return insertAll(casesList);
    }

    @NonNull
    @Override
    public List<UrlPayload> getAll() {
        List<UrlPayload> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Null columns selects every column; readCurrentCase reads them by name, so column
            // order does not matter.
            cursor = getDatabaseHelper().getReadableDatabase().query("CURRENT_CASE", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                result.add(readCurrentCase(cursor));
            }
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_CurrentCaseModelImpl", "getAll err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void execute() {
    }

    /**
     * Delete topics from the table
     *
     * @param topicIds topic ids
     * @return always true
     */
    @Override
    public boolean removeAll(@NonNull List<String> topicIds) {
        // As in the query, an empty list returns before any SQL runs, so the builder below is never
        // empty when the trailing comma is removed.
        if (CollectionUtils.isEmpty(topicIds)) {
            return true;
        }
        StringBuilder cases = new StringBuilder();
        for(String it: topicIds){
            cases.append(DatabaseUtils.sqlEscapeString(String.valueOf(it)));
            cases.append(",");
        }
        cases.deleteCharAt(cases.length() - 1);

        // The count of deleted rows is ignored, so the method returns true whether zero rows
        // matched or the statement failed.
        String sqlStr = "DELETE FROM " + "CURRENT_CASE" + " WHERE " + "TOPIC_ID" + " IN(" + cases + ")";
        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = getDatabaseHelper().getWritableDatabase().compileStatement(sqlStr);
            sqLiteStatement.executeUpdateDelete();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.error("AP_CurrentCaseModelImpl", "delete err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
        return true;
    }

    /**
     * 存入对当前系统生效的方案id
     *
     * @param casesList 对当前系统生效的方案id
     * @return true
     */
    @Override
    public boolean insertAll(@NonNull List<UrlPayload> casesList) {
        // Returns true even when rows were skipped or the transaction failed, because
        // replaceCurrentCases only logs errors.
        replaceCurrentCases(casesList);
        return true;
    }

    /**
     * 根据topicId 从caseId表中获取特定的caseId
     *
     * @param topicId 方案id
     *                对当前系统生效的方案id
     * @return 对当前系统生效的方案id。如果没有，则返回null
     */
    @Nullable
    @Override
    public UrlPayload get(@NonNull String topicId) {
        return findByTopicId(topicId);
    }

    /**
     * 根据topicId 从caseId表中获取特定的caseId
     *
     * @param topicIds 方案idlist
     * @return 对当前系统生效的方案id。如果没有，则返回空列表
     */
    @NonNull
    @Override
    public List<UrlPayload> getAllByKeys(@NonNull List<String> topicIds) {
        return queryByTopicIds(topicIds);
    }

    @Override
    public void onUpgrade(@NonNull SQLiteDatabase sqLiteDatabase, int i, int i1) {
        //do nothing
    }

}
