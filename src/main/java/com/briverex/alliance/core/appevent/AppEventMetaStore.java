package com.briverex.alliance.core.appevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.AutopilotConfig;
import com.briverex.alliance.core.db.CacheTable;
import com.briverex.alliance.core.storage.AvailableTopicCaseRepository;
import com.briverex.alliance.core.storage.BaseDatabaseHelper;

import sdk.lib.base.core.model.AppEventItem;
import sdk.lib.base.core.store.event.BaseAppEventItemStore;

import java.util.List;

/**
 * 应用事件存储，委托给默认主题用例的存储
 */

public final class AppEventMetaStore extends BaseAppEventItemStore implements CacheTable {

    private AvailableTopicCaseRepository model;

    /**
     * The delegate is created only in init. Calls to delete, replace or query before init would
     * hit a null model.
     */
    @Override
    public boolean init() {
        this.model = new DefaultCaseStore( getContext() );
        return super.init();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Table creation and upgrade are passed to a new default-case helper, built from the
        // global context rather than getContext().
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
    public boolean delete(@NonNull List<String> eventNames) {
        // This always returns true, whatever the delegate returns.
        model.delete(eventNames);
        return true;
    }

    @Override
    public boolean replace(@NonNull List<AppEventItem> appEventItems) {
        model.replace(appEventItems);
        return true;
    }

    @Override
    @Nullable
    public AppEventItem query(@NonNull String s) {
        return model.query(s);
    }

    /**
     * A helper bound to the default topic case, which has an empty case key and always reports
     * isDefaultCase as true.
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
        public String getCaseKey() {
            return caseKey;
        }


        @NonNull
        @Override
        public String getCaseName() {
            return "DEFAULT_TOPIC_CASE";
        }

        @Override
        public boolean isDefaultCase() {
            return true;
        }
    }
}
