/*
 * Stores topic metadata in the SQLite table TOPIC_META, one row per topic id, and exposes it
 * through the CacheTable operations as ContentPayload objects. Writes, deletes and reads go
 * through private helpers that each take a database from getHelper, so the class keeps no
 * connection of its own. A payload's id, mime and source fill TOPIC_ID, TOPIC_NAME and TOPIC_TYPE,
 * and its extra is converted with ConfigJsonUtils.paramsToJson into TOPIC_PARAMS; readTopicMeta
 * builds payloads back from those columns. Most SQLite errors are logged and swallowed inside the
 * helpers, so callers get empty or partial results rather than exceptions.
 */
package com.briverex.alliance.core.appevent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;

import app.config.json.CollectionUtils;
import app.config.json.ConfigJsonUtils;
import app.sdk.base.util.CursorUtils;
import app.net.model.ContentPayload;

import autopilot.base.log.Logger2;

import d.d.a.j.cache.disk.DiskEntryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TopicMetaModelImpl extends DiskEntryCache implements CacheTable {

  private static final String TAG = "AP_TopicMetaModelImpl";

  /**
   * Column list shared by both SELECTs, joined as "TOPIC_ID, TOPIC_NAME, TOPIC_TYPE, TOPIC_PARAMS,
   * IS_SP_LAN"; readTopicMeta looks columns up by name, so the order here does not matter to it.
   */
  private static final String columns = TextUtils.join(
      ", ",
      Arrays.asList(
          "TOPIC_ID",
          "TOPIC_NAME",
          "TOPIC_TYPE",
          "TOPIC_PARAMS",
          "IS_SP_LAN"
      )
  );

  /**
   * TOPIC_ID as primary key is what lets REPLACE INTO in writeTopicMetas overwrite an existing
   * topic instead of adding a second row; a failure here is logged with the statement text and not
   * rethrown.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS TOPIC_META "
              + "(TOPIC_ID TEXT PRIMARY KEY, "
              + "TOPIC_NAME TEXT NOT NULL, "
              + "TOPIC_TYPE TEXT NOT NULL, "
              + "TOPIC_PARAMS TEXT NOT NULL, "
              + "IS_SP_LAN INTEGER DEFAULT 0)"
      );
    } catch (SQLiteException | IllegalStateException e) {
      String sqlStr =
          "CREATE TABLE IF NOT EXISTS TOPIC_META (TOPIC_ID TEXT PRIMARY KEY, TOPIC_NAME TEXT NOT NULL, TOPIC_TYPE TEXT NOT NULL, TOPIC_PARAMS TEXT NOT NULL, IS_SP_LAN INTEGER DEFAULT 0)";
      Logger2.wtf(TAG + " onCreate err1:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    }
  }

  /**
   * Nothing runs on a version change, so an existing TOPIC_META table is left exactly as it is.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * Returns true once writeTopicMetas finishes; per-row and transaction errors are only logged
   * there, so true does not mean every row was stored.
   */
  @Override public boolean insertAll(@NonNull List<ContentPayload> payloads) {
    writeTopicMetas(payloads);
    return true;
  }

  @Override public boolean removeAll(@NonNull List<String> keys) {
    removeTopicMetas(keys);
    return true;
  }

  @Override @NonNull public List<ContentPayload> getAllByKeys(@NonNull List<String> keys) {
    return queryTopicMetas(keys);
  }

  @Override @NonNull public List<ContentPayload> getAll() {
    return queryAllTopicMetas();
  }

  /**
   * Same as insertAll: REPLACE INTO removes any row with the same TOPIC_ID before inserting, so
   * inserting also updates.
   */
  @Override public boolean updateAll(@NonNull List<ContentPayload> payloads) {
    return insertAll(payloads);
  }

  @Override public boolean clear() {
    // A null where clause deletes every row; exceptions from opening the database or deleting are
    // not caught here.
    getHelper().getWritableDatabase().delete("TOPIC_META", null, null);
    return true;
  }

  /**
   * TOPIC_ID is the primary key, so the list holds at most one row; an unknown id gives an empty
   * list and therefore null.
   */
  @Override @Nullable public ContentPayload get(@NonNull String topicId) {
    List<ContentPayload> topicMetas = getAllByKeys(Collections.singletonList(topicId));
    if (topicMetas.size() <= 0) {
      return null;
    }
    return topicMetas.get(0);
  }

  private void writeTopicMetas(List<ContentPayload> topicMetas) {
    // Nothing to write: returns before opening the database or starting a transaction.
    if (CollectionUtils.isEmpty(topicMetas)) {
      return;
    }
    String sqlStr =
        "REPLACE INTO TOPIC_META(TOPIC_ID, TOPIC_NAME, TOPIC_TYPE, TOPIC_PARAMS, IS_SP_LAN) VALUES (?, ?, ?, ?, ?)";
    SQLiteDatabase writeDb = null;
    SQLiteStatement statement = null;
    try {
      writeDb = getHelper().getWritableDatabase();
      // One transaction covers the whole batch so the rows commit together in endTransaction; the
      // statement is compiled once and rebound per row.
      writeDb.beginTransactionNonExclusive();
      statement = writeDb.compileStatement(sqlStr);
      for (ContentPayload topicMeta : topicMetas) {
        // Errors on a single row are caught here so the rest of the batch still runs and the
        // transaction is still marked successful; the failed row is simply absent.
        try {
          statement.bindString(1, topicMeta.getId());
          statement.bindString(2, topicMeta.getMime());
          statement.bindString(3, ConfigJsonUtils.topicTypeName(topicMeta.getSource()));
          // TOPIC_PARAMS is declared NOT NULL, so a missing extra is stored as an empty string
          // rather than bound as null.
          if (topicMeta.getExtra() != null) {
            statement.bindString(4, ConfigJsonUtils.paramsToJson(topicMeta.getExtra()));
          } else {
            statement.bindString(4, "");
          }
          // IS_SP_LAN is written as 0 for every row.
          statement.bindLong(5, 0);
          statement.execute();
          statement.clearBindings();
        } catch (SQLiteException | IllegalStateException e) {
          Logger2.wtf(
              TAG + " replaceTopicMetas err:" + e.getMessage() + "\ntopicId = " + topicMeta.getId() + "\nsqlStr = " +
                  sqlStr);
        }
      }
      // Reached only if the outer block did not throw; otherwise endTransaction below rolls back
      // everything written in this call.
      writeDb.setTransactionSuccessful();
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.wtf(TAG + " replaceTopicMetas err:" + e.getMessage());
    } finally {
      if (statement != null) {
        statement.close();
      }
      // endTransaction commits or rolls back; it can throw if beginTransactionNonExclusive itself
      // failed, and that is swallowed so the finally block still completes.
      if (writeDb != null) {
        try {
          writeDb.endTransaction();
        } catch (Exception ignored) {
        }
      }
    }
  }

  private void removeTopicMetas(List<String> topicIds) {
    if (CollectionUtils.isEmpty(topicIds)) {
      return;
    }
    StringBuilder ids = new StringBuilder();
    for (String topicId : topicIds) {
      ids.append("'");
      // quotes are doubled so the id stays inside the SQL literal
      ids.append(String.valueOf(topicId).replace("'", "''"));
      ids.append("'");
      ids.append(",");
    }
    // Drops the trailing comma: for ids a and b the text goes from 'a','b', to 'a','b'.
    ids.deleteCharAt(ids.length() - 1);
    // Opening the database sits outside the try, so a failure to open propagates to the caller of
    // removeAll.
    SQLiteDatabase db = getHelper().getWritableDatabase();
    SQLiteStatement deleteStatement = null;
    String sqlStr = "DELETE FROM TOPIC_META WHERE TOPIC_ID IN(" + ids.toString() + ")";
    try {
      deleteStatement = db.compileStatement(sqlStr);
      deleteStatement.executeUpdateDelete();
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.wtf(TAG + " deleteTopicMetas err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    } finally {
      if (deleteStatement != null) {
        deleteStatement.close();
      }
    }
  }

  /**
   * Empty input returns an immutable empty list without a query; otherwise the result is a new
   * ArrayList.
   */
  @NonNull private List<ContentPayload> queryTopicMetas(List<String> topicIds) {
    if (CollectionUtils.isEmpty(topicIds)) {
      return Collections.emptyList();
    }
    StringBuilder ids = new StringBuilder();
    for (String botId : topicIds) {
      ids.append("'");
      // quotes are doubled so the id stays inside the SQL literal
      ids.append(String.valueOf(botId).replace("'", "''"));
      ids.append("'");
      ids.append(",");
    }
    ids.deleteCharAt(ids.length() - 1);
    List<ContentPayload> mTopicMetas = new ArrayList<>();
    Cursor topicMetasCursor = null;
    // Rows come back in SQLite's order, not the order of topicIds; ids with no row are left out,
    // and a repeated id still yields one row because each stored row matches IN once.
    String sqlStr = "SELECT " + columns + " FROM TOPIC_META" + " WHERE TOPIC_ID IN(" + ids.toString() + ")";
    try {
      topicMetasCursor = getHelper().getReadableDatabase().rawQuery(sqlStr, null);
      // If an error stops the loop partway, the rows read so far stay in the returned list.
      while (topicMetasCursor.moveToNext()) {
        mTopicMetas.add(readTopicMeta(topicMetasCursor));
      }
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.wtf(TAG + " getTopicMetas err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    } finally {
      if (topicMetasCursor != null) {
        topicMetasCursor.close();
      }
    }
    return mTopicMetas;
  }

  @NonNull private List<ContentPayload> queryAllTopicMetas() {
    List<ContentPayload> mTopicMetas = new ArrayList<>();
    Cursor topicMetasCursor = null;
    String sqlStr = "SELECT " + columns + " FROM TOPIC_META";
    try {
      topicMetasCursor = getHelper().getReadableDatabase().rawQuery(sqlStr, null);
      while (topicMetasCursor.moveToNext()) {
        ContentPayload topicMeta = readTopicMeta(topicMetasCursor);
        mTopicMetas.add(topicMeta);
      }
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.wtf(TAG + " getAllTopicMetas err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    } finally {
      if (topicMetasCursor != null) {
        topicMetasCursor.close();
      }
    }
    return mTopicMetas;
  }

  /**
   * Each column is read by name; TOPIC_TYPE is parsed with parseTopicType and TOPIC_PARAMS with
   * parseParams before the payload is built.
   */
  @NonNull private ContentPayload readTopicMeta(Cursor metaCursor) {
    String topicId = CursorUtils.getString(metaCursor, "TOPIC_ID");
    String topicName = CursorUtils.getString(metaCursor, "TOPIC_NAME");
    String topicType = CursorUtils.getString(metaCursor, "TOPIC_TYPE");
    String topicParams = CursorUtils.getString(metaCursor, "TOPIC_PARAMS");
    ContentPayload topicMeta =
        new ContentPayload(topicId, ConfigJsonUtils.parseTopicType(topicType), topicName,
            ConfigJsonUtils.parseParams(topicParams));
    return topicMeta;
  }

  /**
   * Fetches the helper from DatabaseManager on every call, passing this table and the context
   * inherited from DiskEntryCache.
   */
  private SQLiteOpenHelper getHelper() {
    return DatabaseManager.getInstance().getHelperFor(getContext(), this, "");
  }
}
