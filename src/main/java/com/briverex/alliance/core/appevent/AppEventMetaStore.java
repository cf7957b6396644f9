/*
 * Meets the cache table contract for RequestData items by passing each call to a DefaultCaseStore,
 * a BaseDatabaseHelper fixed to the table DEFAULT_TOPIC_CASE and marked shared. onInit must run
 * before any data method, because it creates the model those methods use. The schema hooks each
 * build their own DefaultCaseStore from AutopilotConfig's context. clear gathers the id of every
 * item that getAll returns and deletes them through removeAll.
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
import d.d.a.j.cache.disk.DiskFileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用事件存储，委托给默认主题用例的存储
 */

public final class AppEventMetaStore extends DiskFileCache implements CacheTable {

    /**
     * Null until onInit runs, so calling a data method earlier throws a NullPointerException.
     */
    private BaseDatabaseHelper model;

    @Override
    public boolean onInit() {
        // Uses the cache's own context, while the schema hooks below use AutopilotConfig's.
        this.model = new DefaultCaseStore( getContext() );
        return super.onInit();
    }

    /**
     * Builds a fresh store for each call, so creating the schema does not depend on onInit having
     * run.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Context context = AutopilotConfig.getContext();
        DefaultCaseStore defaultCaseStore = new DefaultCaseStore( context );
        defaultCaseStore.onCreate( database );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DefaultCaseStore defaultCaseStore = new DefaultCaseStore(AutopilotConfig.getContext());
        defaultCaseStore.onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public boolean removeAll(@NonNull List<String> eventNames) {
        // The store's result is not checked, and true is always returned.
        model.removeTopicCases(eventNames);
        return true;
    }

    @Override
    public boolean insertAll(@NonNull List<RequestData> appEventItems) {
        model.saveTopicCases(appEventItems);
        return true;
    }

    @Override
    @Nullable
    public RequestData get(@NonNull String s) {
        return model.getTopicCase(s);
    }

    @Override
    public boolean updateAll(@NonNull List<RequestData> items) {
        // Updating and inserting both go through saveTopicCases.
        return insertAll(items);
    }

    @NonNull
    @Override
    public List<RequestData> getAll() {
        return model.getAllTopicCases();
    }

    @NonNull
    @Override
    public List<RequestData> getAllByKeys(@NonNull List<String> keys) {
        return model.getTopicCases(keys);
    }

    @Override
    public boolean clear() {
        // Removes rows by the ids that getAll returned instead of emptying the table, so only rows
        // that getAll can read are deleted.
        List<String> keys = new ArrayList<>();
        for (RequestData item : getAll()) {
            keys.add(item.getId());
        }
        return removeAll(keys);
    }

    /**
     * Gives BaseDatabaseHelper its table name and shared flag; the data methods of the outer class
     * run against this table.
     */
    static final class DefaultCaseStore extends BaseDatabaseHelper {

        @NonNull
        private final String caseKey;

        DefaultCaseStore(@NonNull Context context){
            super(context);
            this.caseKey = "";
        }

        @NonNull
        @Override
        public String getDatabaseName() {
            return caseKey;
        }


        @NonNull
        @Override
        public String getTableName() {
            return "DEFAULT_TOPIC_CASE";
        }

        @Override
        public boolean isShared() {
            return true;
        }
    }
}
