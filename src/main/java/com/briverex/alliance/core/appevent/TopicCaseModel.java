/*
 * Adapts the cache interface for RequestData items to a TopicCaseTable backed by
 * LOCAL_LIFE_TIMETOPIC_CASE, passing each call to the BaseDatabaseHelper methods that table
 * inherits. onInit creates that table object, so every data call needs onInit first. onCreate and
 * onUpgrade build their own instance from AutopilotConfig's context and do not use the stored one.
 */
package com.briverex.alliance.core.appevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.topic.BaseDatabaseHelper;

import app.net.model.RequestData;
import app.cache.base.TaskCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for {@link RequestData}.
 */
public final class TopicCaseModel extends TaskCache implements CacheTable {

    /**
     * Null until onInit runs; all reads and writes go through it.
     */
    private BaseDatabaseHelper store;

    @Override
    public void onCreate(SQLiteDatabase db) {
        new TopicCaseTable(AutopilotConfig.getContext()).onCreate(db);
    }

    @Override
    public boolean removeAll(@NonNull List<String> topicCaseIds) {
        // Always reports true, since the store call returns nothing to check.
        store.removeTopicCases(topicCaseIds);
        return true;
    }

    @NonNull
    @Override
    public List<RequestData> getAll() {
        return store.getAllTopicCases();
    }

    @Override
    public boolean onInit() {
        store = new TopicCaseTable(getContext());
        return super.onInit();
    }

    @Override
    public boolean insertAll(@NonNull List<RequestData> events) {
        store.saveTopicCases(events);
        return true;
    }

    @Nullable
    @Override
    public RequestData get(@NonNull String id) {
        return store.getTopicCase(id);
    }

    @Override
    public boolean updateAll(@NonNull List<RequestData> items) {
        // Same as insertAll, so updates and inserts take one path.
        return insertAll(items);
    }

    @NonNull
    @Override
    public List<RequestData> getAllByKeys(@NonNull List<String> keys) {
        return store.getTopicCases(keys);
    }

    @Override
    public boolean clear() {
        // Reads every item, collects its id and then removes those ids; an empty table passes an
        // empty list to removeAll.
        List<String> keys = new ArrayList<>();
        for (RequestData item : getAll()) {
            keys.add(item.getId());
        }
        return removeAll(keys);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new TopicCaseTable(AutopilotConfig.getContext()).onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Table holding {@link RequestData} entries.
     */
    final static class TopicCaseTable extends BaseDatabaseHelper {

        @NonNull
        private final String prefix;

        /**
         * The prefix is fixed here and returned as the database name.
         */
        TopicCaseTable(@NonNull Context context) {
            super(context);
            this.prefix = "";
        }

        @NonNull
        @Override
        public String getDatabaseName() {
            return prefix;
        }

        @Override
        @NonNull
        public String getTableName() {
            return "LOCAL_LIFE_TIMETOPIC_CASE";
        }

        @Override
        public boolean isShared() {
            return false;
        }
    }
}
