/*
 * Reads and clears topic case rows in the SQLite table TOPIC_CASE, turning each row into a
 * RequestData through TopicCaseBuilder. getTopicCases and clear each fetch a database from
 * getHelper and hand it to a private helper that runs the statement. The Context given to the
 * constructor is stored and passed to DatabaseManager each time a helper is fetched. Statement
 * errors are logged at debug level and turned into empty or partial results.
 */
package com.briverex.alliance.core.topic.casedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.database.DatabaseManager;
import com.briverex.alliance.core.topic.TopicCaseBuilder;

import app.config.json.ConfigJsonUtils;
import app.sdk.base.util.CursorUtils;
import app.net.model.RequestData;

import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TopicCaseModelImpl extends TopicCaseBase implements CacheTable {
  private static final String TAG = "AP_TopicCaseModelImpl";

  /**
   * Stays null when the no-argument constructor is used; it is passed as-is to getHelperFor.
   */
  private Context context;

  public TopicCaseModelImpl() {
  }

  public TopicCaseModelImpl(@NonNull Context context) {
    this.context = context;
  }

  /**
   * Creates nothing, so TOPIC_CASE is not created by this class; a query on a missing table throws
   * SQLiteException, which the helpers log.
   */
  @Override public void onCreate(SQLiteDatabase db) {
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private void deleteTopicCases(SQLiteDatabase db) {
    String sqlStr = "DELETE FROM TOPIC_CASE";
    SQLiteStatement deleteStatement = null;
    try {
      deleteStatement = db.compileStatement(sqlStr);
      deleteStatement.executeUpdateDelete();
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.debug(TAG, " deleteTopicCases err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    } finally {
      if (deleteStatement != null) {
        deleteStatement.close();
      }
    }
  }

  @NonNull
  private List<RequestData> queryTopicCases(SQLiteDatabase database) {
    List<RequestData> cases = new ArrayList<>();
    Cursor topicCursor = null;
    String sqlStr = "SELECT * FROM TOPIC_CASE";
    try {
      topicCursor = database.rawQuery(sqlStr, null);
      while (topicCursor.moveToNext()) {
        RequestData topicCase = readTopicCase(topicCursor);
        if (topicCase != null) {
          cases.add(topicCase);
        }
      }
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.debug(TAG, " getTopicCases err:" + e.getMessage() + "\nsqlStr = " + sqlStr);
    } finally {
      if (topicCursor != null) {
        topicCursor.close();
      }
    }
    return cases;
  }

  @NonNull
  private RequestData readTopicCase(Cursor caseCursor) {
    String topicId = CursorUtils.getString(caseCursor, "TOPIC_ID");
    String extras = CursorUtils.getString(caseCursor, "VARIATIONS");
    // Only an IS_DEFAULT value of exactly 1 gives true; 0 or any other stored value gives false.
    boolean mutable = CursorUtils.getInt(caseCursor, "IS_DEFAULT") == 1;
    TopicCaseBuilder builder = new TopicCaseBuilder(topicId, ConfigJsonUtils.parseVariations(extras), mutable);
    String caseId = CursorUtils.getString(caseCursor, "CASE_ID");
    String caseType = CursorUtils.getString(caseCursor, "CASE_TYPE");
    return builder.setCaseId(caseId).setCaseType(ConfigJsonUtils.parseCaseType(caseType)).build();
  }

  /**
   * Failures of the DELETE are logged inside deleteTopicCases, but a failure to open the writable
   * database propagates to the caller.
   */
  public void clear() {
    deleteTopicCases(getHelper().getWritableDatabase());
  }

  @NonNull
  public List<RequestData> getTopicCases() {
    // Starts as an immutable empty list, which is returned when opening the database fails; query
    // errors are handled inside queryTopicCases, which returns whatever rows it read before the
    // error.
    List<RequestData> topicCases = Collections.emptyList();
    try {
      topicCases = queryTopicCases(getHelper().getReadableDatabase());
    } catch (SQLiteException | IllegalStateException e) {
      Logger2.debug(TAG, " getTopicCases err:" + e.getMessage(), e);
    }
    return topicCases;
  }

  private SQLiteOpenHelper getHelper() {
    return DatabaseManager.getInstance().getHelperFor(context, this, "");
  }
}
