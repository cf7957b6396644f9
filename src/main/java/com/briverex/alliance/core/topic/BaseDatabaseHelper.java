/*
 * Stores RequestData topic cases in one SQLite table per subclass, with one row per TOPIC_ID.
 * Saves run as a batch of REPLACE statements in a single transaction, and deletes use an IN list
 * of escaped ids. Reads build a SELECT with an optional WHERE clause and rebuild each row through
 * TopicCaseBuilder. Most SQLiteException and IllegalStateException errors are logged with
 * Logger2.wtf and swallowed, so callers see empty results or no-ops instead of exceptions.
 * Subclasses supply the database name, the table name and the shared flag stored on each built
 * case.
 */
package com.briverex.alliance.core.topic;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.base.data.topic.x.TopicVariation;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import autopilot.base.log.Logger2;
import app.net.model.RequestData;
import app.config.json.CollectionUtils;
import app.config.json.ConfigJsonUtils;
import app.sdk.base.util.CursorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseHelper extends AvailableTopicCaseRepository implements CacheTable {

    /**
     * Joined once into the SELECT column list used by queryTopicCases. It has to name the same
     * columns that onCreate defines.
     */
    private final static String columns = TextUtils.join(", ", Arrays.asList("TOPIC_ID", "CASE_ID", "CASE_TYPE", "CASE_LAN", "VARIATIONS"));

    @NonNull
    private final Context context;

    /**
     * 返回当前使用的数据库名
     */
    @NonNull
    public abstract String getDatabaseName();

    /**
     * 返回数据库表名
     */
    @NonNull
    public abstract String getTableName();

    /**
     * 当前helper是否用于共享数据
     *
     */
    public abstract boolean isShared();

    public BaseDatabaseHelper(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The TOPIC_ID primary key allows one row per topic. REPLACE INTO in replaceTopicCases
        // relies on it to overwrite an existing case instead of adding a second row. IF NOT EXISTS
        // lets onUpgrade run this again on an existing table without error.
        String sqlStr = "CREATE TABLE IF NOT EXISTS " + getTableName() +
                " (" +
                "TOPIC_ID TEXT PRIMARY KEY, " +
                "CASE_ID TEXT NOT NULL, " +
                "CASE_TYPE TEXT NOT NULL, " +
                "CASE_LAN TEXT NOT NULL, " +
                "VARIATIONS TEXT NOT NULL" +
                ")";
        try {
            db.execSQL(sqlStr);
        } catch (SQLiteException | IllegalStateException e) {
            // A failure is only logged. The table then stays missing, and later reads log their
            // own errors and return empty lists.
            Logger2.wtf("AP_TopicCaseModelImpl onCreate err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        }
    }

    @Override
    public void removeTopicCases(List<String> topicIds) {
        //数组判空
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        //拼接语句
        StringBuilder sb = new StringBuilder();
        // Skips null and empty ids and quotes each of the others with sqlEscapeString, which
        // doubles any embedded quote. For example, ["a", "", "b"] becomes 'a','b', and after the
        // trailing comma is dropped the clause is TOPIC_ID IN('a','b').
        for (String topicId : topicIds) {
            if (!TextUtils.isEmpty(topicId)) {
                sb.append(DatabaseUtils.sqlEscapeString(topicId));
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String field = sb.toString();
        String clause = "TOPIC_ID IN(" + field + ")";
        // Opening the writable database is not inside a try, so a failure to open reaches the
        // caller. Errors in the DELETE itself are logged inside deleteTopicCasesWhere.
        SQLiteDatabase database = openDatabase().getWritableDatabase();
        deleteTopicCasesWhere(database, clause);
    }

    @Override
    @NonNull
    public List<RequestData> getAllTopicCases() {
        List<RequestData> result = new ArrayList<>();
        try {
            SQLiteDatabase database = openDatabase().getReadableDatabase();
            // An empty clause makes queryTopicCases select every row. If opening fails, the empty
            // list is returned.
            result = queryTopicCases(database, "");
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.wtf("AP_TopicCaseModelImpl getAllTopicCases err:" + e.getMessage());
            return result;
        }
        return result;
    }

    @Override
    @Nullable
    public RequestData getTopicCase(String topicId) {
        // A null or empty topicId is skipped by getTopicCases and yields null. The primary key
        // means at most one row can match.
        List<RequestData> topicCases = getTopicCases(Collections.singletonList(topicId));
        if (topicCases.isEmpty()) {
            return null;
        }
        return topicCases.get(0);
    }

    @Override
    public void saveTopicCases(List<RequestData> topicCases) {
        // Writes a full row for each topic id, replacing any existing one. A null or empty list
        // does nothing.
        replaceTopicCases(topicCases);
    }

    /**
     * 根据topicIds查找TopicCase列表
     *
     * @param topicIds 需要查找topicCase的topicId
     * @return TopicCase列表，若不存在或无法取到时为空列表
     */
    @NonNull
    public List<RequestData> getTopicCases(List<String> topicIds) {
        List<RequestData> resultList = new ArrayList<>();
        try {
            SQLiteDatabase database = null;
            // Runs one SELECT per non-empty id, so results follow the order of topicIds. Ids with
            // no row add nothing, and a duplicate id adds its case twice.
            for (String id : topicIds) {
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                if (database == null) {
                    database = openDatabase().getReadableDatabase();
                }
                String clause = "TOPIC_ID = " + DatabaseUtils.sqlEscapeString(id);
                List<RequestData> topicCases = queryTopicCases(openDatabase().getReadableDatabase(), clause);
                resultList.addAll(topicCases);
            }
        } catch (SQLiteException | IllegalStateException e) {
            // An exception stops the loop over the remaining ids, but the cases already collected
            // are still returned.
            Logger2.wtf("AP_TopicCaseModelImpl getTopicCases err:" + e.getMessage());
        }
        return resultList;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs onCreate for any old version below 3, which creates the table only if it is
        // absent and leaves existing rows as they are. For example, upgrading from 2 to 4 runs it,
        // and upgrading from 3 to 4 does nothing.
        if (oldVersion < 3) {
            onCreate(db);
        }
    }

    private void replaceTopicCases(List<RequestData> topicCases) {
        if (CollectionUtils.isEmpty(topicCases)) {
            return;
        }
        SQLiteDatabase database = null;
        SQLiteStatement statement = null;
        try {
            database = openDatabase().getWritableDatabase();
            // All rows commit together when endTransaction runs. Non-exclusive mode starts an
            // IMMEDIATE transaction.
            database.beginTransactionNonExclusive();
            String sqlStr = "REPLACE INTO " + getTableName() +
                    "(TOPIC_ID, CASE_ID, CASE_TYPE, CASE_LAN, VARIATIONS) VALUES (?, ?, ?, ?, ?)";
            statement = database.compileStatement(sqlStr);
            for (RequestData topicCase : topicCases) {
                if (topicCase == null) {
                    continue;
                }
                // A failing row is logged and skipped, and the transaction is still marked
                // successful. For example, if the second of three cases throws, the first and
                // third are saved.
                try {
                    statement.bindString(1, topicCase.getId());
                    statement.bindString(2, topicCase.getName());
                    statement.bindString(3, ConfigJsonUtils.caseTypeName(topicCase.getExtra()));
                    // CASE_LAN is stored as "" on every save, and readTopicCase does not read it
                    // back.
                    statement.bindString(4, "");
                    String variationStr = ConfigJsonUtils.variationsToJson(topicCase.getParams());
                    statement.bindString(5, variationStr);
                    statement.execute();
                    // Clears the bound values so the compiled statement can be reused for the next
                    // row.
                    statement.clearBindings();
                } catch (SQLiteException | IllegalStateException e) {
                    Logger2.wtf("AP_TopicCaseModelImpl replaceTopicCasesInner err:" + e.getMessage() + "\ntopicId =" + topicCase.getId() + "\nsqlStr = " + sqlStr);
                }
            }
            // Reached only when no outer exception was thrown. Otherwise endTransaction rolls back
            // the whole batch.
            database.setTransactionSuccessful();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.wtf("AP_TopicCaseModelImpl replaceTopicCasesInner err:" + e.getMessage());
        } finally {
            if (statement != null) {
                statement.close();
            }
            if (database != null) {
                try {
                    // Errors from endTransaction are swallowed so that nothing is thrown out of
                    // the finally block.
                    database.endTransaction();
                } catch (Exception e) {
                }
            }
        }
    }

    private void deleteTopicCasesWhere(SQLiteDatabase database, String clause) {
        // An empty clause would delete every row. removeTopicCases always passes a TOPIC_ID
        // IN(...) clause.
        StringBuilder builder = new StringBuilder("DELETE FROM " + getTableName());
        if (!TextUtils.isEmpty(clause)) {
            builder.append(" WHERE ");
            builder.append(clause);
        }
        String sqlStr = builder.toString();
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sqlStr);
            statement.executeUpdateDelete();
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.wtf("AP_TopicCaseModelImpl deleteTopicCases err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    @NonNull
    private List<RequestData> queryTopicCases(SQLiteDatabase database, String clause) {
        List<RequestData> resultList = new ArrayList<>();
        Cursor cursor = null;
        // clause is raw SQL appended after WHERE, so callers must escape any values in it, as
        // getTopicCases does with sqlEscapeString.
        StringBuilder builder = new StringBuilder("SELECT " + columns + " FROM " + getTableName());
        if (!TextUtils.isEmpty(clause)) {
            builder.append(" WHERE ");
            builder.append(clause);
        }
        String sql = builder.toString();
        try {
            cursor = database.rawQuery(sql, null);
            // Each row becomes one RequestData. If an error happens partway through, the rows read
            // so far are returned.
            while (cursor.moveToNext()) {
                resultList.add(readTopicCase(cursor));
            }
        } catch (SQLiteException | IllegalStateException e) {
            Logger2.wtf("AP_TopicCaseModelImpl getTopicCases err:" + e.getMessage() + "\nsqlStr = " + sql);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

    @NonNull
    private RequestData readTopicCase(Cursor cursor) {
        // 当找到此topicCase时，尝试构建一个
        String topicId = CursorUtils.getString(cursor, "TOPIC_ID");

        String variationStr = CursorUtils.getString(cursor, "VARIATIONS");
        // Turns the VARIATIONS text, written by variationsToJson in replaceTopicCases, back into
        // the parameter map.
        Map<String, TopicVariation<?>> paramMap = ConfigJsonUtils.parseVariations(variationStr);
        // CASE_LAN is not read, so language stays at the builder default, Strategy.A.
        return new TopicCaseBuilder(topicId, paramMap, isShared())
                .setCaseId(CursorUtils.getString(cursor, "CASE_ID"))
                .setCaseType(ConfigJsonUtils.parseCaseType(CursorUtils.getString(cursor, "CASE_TYPE")))
                .build();
    }

    private SQLiteOpenHelper openDatabase() {
        // Each read and write gets its helper from DatabaseManager, passing this object and
        // getDatabaseName().
        return DatabaseManager.getInstance().getHelperFor(context, this, getDatabaseName());
    }
}
