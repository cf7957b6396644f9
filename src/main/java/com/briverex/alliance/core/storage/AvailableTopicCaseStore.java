/*
 * Stores RequestData topic cases in a table kept per config value, by passing each cache call to
 * the inner BaseDatabaseHelper subclass held in repository. onInit must run before any data
 * method, because it creates that helper from getConfig().getValue(); until then repository is
 * null. The schema callbacks onCreate and onUpgrade build a separate short-lived helper from
 * AutopilotConfig's context and hand it the database.
 */
package com.briverex.alliance.core.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.database.CacheTable;
import com.briverex.alliance.core.topic.BaseDatabaseHelper;
import com.briverex.alliance.core.topic.AvailableTopicCaseRepository;

import app.net.model.RequestData;
import d.d.a.j.cache.memory.MemoryUrlCache;

import java.util.ArrayList;
import java.util.List;

public final class AvailableTopicCaseStore extends MemoryUrlCache implements CacheTable {
    private BaseDatabaseHelper repository;

    @Override
    public void onCreate(SQLiteDatabase db) {
        new AvailableTopicCaseDbHelper(AutopilotConfig.getContext()).onCreate(db);
    }


    public void initData() {
        // there is no data for initialization
    }

    @Override
    public boolean removeAll(@NonNull List<String> topicIds) {
        repository.removeTopicCases(topicIds);
        // The helper's outcome is not checked, so removal reports true whatever it did.
        return true;
    }

    @Override
    public boolean clear() {
        List<String> topicIds = new ArrayList<>();
        // Clear collects the id of every stored case and deletes them through removeAll, so an
        // empty table gives an empty id list.
        for (RequestData topicCase : repository.getAllTopicCases()) {
            topicIds.add(topicCase.getId());
        }
        return removeAll(topicIds);
    }

    @Override
    public boolean updateAll(@NonNull List<RequestData> topicNodes) {
        // Updates take the same save path as inserts.
        return insertAll(topicNodes);
    }

    @NonNull
    @Override
    public List<RequestData> getAll() {
        return repository.getAllTopicCases();
    }

    @NonNull
    @Override
    public List<RequestData> getAllByKeys(@NonNull List<String> topicIds) {
        return repository.getTopicCases(topicIds);
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean onInit() {
        // The config value becomes routerId, which getDatabaseName returns, so each value gets its
        // own database.
        repository = new AvailableTopicCaseDbHelper(getContext(), getConfig().getValue());

        return super.onInit();
    }

    @Override
    public boolean insertAll(@NonNull List<RequestData> topicNodes) {
        repository.saveTopicCases(topicNodes);
        return true;
    }

    @Nullable
    @Override
    public RequestData get(@NonNull String topicId) {
        return repository.getTopicCase(topicId);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new AvailableTopicCaseDbHelper(AutopilotConfig.getContext()).onUpgrade(db, oldVersion, newVersion);
    }


    /**
     * Supplies the table name AVAILABLE_TOPIC_CASE, the database name from routerId, and marks the
     * database as not shared.
     */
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
        public String getDatabaseName() {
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
