package com.briverex.alliance.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.db.CacheTable;
import com.briverex.alliance.core.storage.BaseDatabaseHelper;
import com.briverex.alliance.core.storage.TopicCaseRepository;

import app.autopilot.sdk.internal.entity.TopicNode;
import app.autopilot.sdk.internal.model.base.AvailableTopicCaseModel;

import java.util.List;

/**
 * Table callbacks are passed on to AvailableTopicCaseDbHelper; reads and writes go through the
 * repository, which exists only once init() has run, so calls before that throw
 * NullPointerException.
 */
public final class AvailableTopicCaseStore extends AvailableTopicCaseModel implements CacheTable {
    private TopicCaseRepository repository;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Schema work uses a helper built with an empty router id; only the table name and create
        // logic are needed here, not a router-specific database.
        new AvailableTopicCaseDbHelper(AutopilotConfig.getContext()).onCreate(db);
    }


    @Override
    public void initData() {
        // there is no data for initialization
    }

    @Override
    public boolean delete(@NonNull List<String> topicIds) {
        // Returns true whatever the repository did.
        repository.delete(topicIds);
        return true;
    }

    @Override
    public boolean init() {
        // Built with the real router id, so data calls reach that router's table, unlike the
        // schema helper.
        repository = new AvailableTopicCaseDbHelper(getContext(), getConfig().getRouterId());

        return super.init();
    }

    @Override
    public boolean save(@NonNull List<TopicNode> topicNodes) {
        repository.save(topicNodes);
        return true;
    }

    @Nullable
    @Override
    public TopicNode get(@NonNull String topicId) {
        return repository.get(topicId);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new AvailableTopicCaseDbHelper(AutopilotConfig.getContext()).onUpgrade(db, oldVersion, newVersion);
    }


    static class AvailableTopicCaseDbHelper extends BaseDatabaseHelper {
        @NonNull
        private final String routerId;

        /**
         * Constructor
         *
         * @param context context
         */
        AvailableTopicCaseDbHelper(@NonNull Context context) {
            super(context);
            routerId = "";
        }

        @NonNull
        @Override
        public String getRouterId() {
            return routerId;
        }

        /**
         * Constructor
         *
         * @param context  context
         * @param routerId routerId
         */
        AvailableTopicCaseDbHelper(@NonNull Context context, @NonNull String routerId) {
            super(context);
            this.routerId = routerId;
        }

        @NonNull
        @Override
        public String getTableName() {
            return "AVAILABLE_TOPIC_CASE";
        }

        @Override
        public boolean isShared() {
            return false;
        }
    }
}
