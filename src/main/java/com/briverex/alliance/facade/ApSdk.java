package com.briverex.alliance.facade;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.json.ByteCodec;
import app.net.model.LoginSource;
import autopilot.base.Account;
import autopilot.base.log.TaskRunner;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsC;

import com.briverex.alliance.core.ServiceManagerImpl;
import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provider.store.StoreHolder;
import com.briverex.alliance.facade.impl.AbstractTopicImpl;
import com.briverex.alliance.facade.impl.ConfigProviderImpl;
import com.briverex.alliance.facade.impl.ResourceFetchImpl;
import com.briverex.alliance.module.base.callback.SessionRecord;
import com.briverex.alliance.module.base.stats.StatsSnapshot;

import local.topic.cases.LocalCaseModule;

/**
 * The SDK inside the provider: the facade of the current account, plus sessions of named accounts,
 * the identity preferences and the scheduled refresh.
 */
public final class ApSdk extends AbstractTopicImpl {
    private static final ApSdk INSTANCE = new ApSdk();

    private final ServiceManagerImpl serviceManager = new ServiceManagerImpl();

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            AccountService service = findTopic();
            AccountListener listener = service != null ? service.getComponent(AccountListener.class) : null;
            if (listener != null) {
                listener.onLogin(LoginSource.SEVENTH);
            }
        }
    };

    private ApSdk() {
        // Local test cases join the registries before any service starts.
        new LocalCaseModule().registerComponents();
    }

    public static ApSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the services on the disk thread and answers the callback there exactly once, so a
     * caller blocked on the main thread until then can go on.
     */
    public void init(@NonNull final InitOption option, @NonNull final InitCallback callback) {
        TaskRunner.setNetworkThreadName(option.getAppId());
        TaskRunner.setScheduledThreadName(option.getAppKey());
        TaskRunner.setDiskThreadName(option.getChannel());
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    Application app = option.getApplication();
                    success = serviceManager.init(app, ByteCodec.isDebugEnabled(app));
                    if (success) {
                        Account global = serviceManager.getFallbackService();
                        option.getDispatcher().attach(global.getComponent(SessionRecord.class));
                        ModelOptions prefs = global.getComponent(ModelOptions.class);
                        ModelStringsC keys = global.getComponent(ModelStringsC.class);
                        if (option.isUpgradeUser() && prefs != null && keys != null) {
                            prefs.edit().put(keys.upgradeFromNoAutopilotKey(), true).apply();
                        }
                    }
                } finally {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    protected AccountService findTopic() {
        return serviceManager.getCurrentService();
    }

    @NonNull
    public SdkSession createSession(@NonNull String accountId) {
        return new ResourceFetchImpl(serviceManager, accountId);
    }

    @Nullable
    public PreferenceStore getPreferences() {
        StoreHolder store = serviceManager.getFallbackService().getComponent(StoreHolder.class);
        return store != null ? new ConfigProviderImpl(store, serviceManager) : null;
    }

    /**
     * Fetches the config of the current account again every "timer" interval of the SDK settings.
     */
    public void startHeartbeat() {
        AccountService service = findTopic();
        StatsSnapshot settings = service != null ? service.getComponent(StatsSnapshot.class) : null;
        if (settings != null) {
            long interval = settings.getEvictions() * 1000L;
            TaskRunner.postRepeating(heartbeat, interval, interval);
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }
}
