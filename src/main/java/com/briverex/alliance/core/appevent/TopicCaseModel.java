package com.briverex.alliance.core.appevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.storage.AvailableTopicCaseRepository;
import com.briverex.alliance.core.storage.BaseDatabaseHelper;

import sdk.common.lib.core.entity.TopicCase;
import sdk.common.lib.local.topic.cases.BaseTopicCaseModel;

import java.util.List;

/**
 * Model for {@link TopicCase}.
 */
public final class TopicCaseModel extends BaseTopicCaseModel implements CacheTable {

    private AvailableTopicCaseRepository store;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh TopicCaseTable builds the schema. This path does not use the store field, so it
        // does not depend on initialize().
        new TopicCaseTable(AutopilotConfig.getContext()).onCreate(db);
    }

    @Override
    public boolean deleteTopicCases(@NonNull List<String> topicCaseIds) {
        // The store is assigned only in initialize(), so every store-backed method requires
        // initialize() to have run first. This method always reports success.
        store.delete(topicCaseIds);
        return true;
    }

    @NonNull
    @Override
    public List<TopicCase> getAllTopicCases() {
        return store.getAll();
    }

    @Override
    public boolean initialize() {
        // The store is created before the parent class is initialized.
        store = new TopicCaseTable(getContext());
        return super.initialize();
    }

    @Override
    public boolean saveTopicCases(@NonNull List<TopicCase> events) {
        store.save(events);
        return true;
    }

    @Nullable
    @Override
    public TopicCase getTopicCase(@NonNull String id) {
        return store.get(id);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new TopicCaseTable(AutopilotConfig.getContext()).onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Table holding {@link TopicCase} entries.
     */
    final static class TopicCaseTable extends BaseDatabaseHelper {

        @NonNull
        private final String prefix;

        TopicCaseTable(@NonNull Context context) {
            super(context);
            this.prefix = "";
        }

        @NonNull
        @Override
        public String getTablePrefix() {
            return prefix;
        }

        @Override
        @NonNull
        public String getTableName() {
            return "LOCAL_LIFE_TIMETOPIC_CASE";
        }

        /**
         * Returning false keeps existing rows instead of rebuilding the table.
         */
        @Override
        public boolean shouldRecreate() {
            return false;
        }
    }
}
