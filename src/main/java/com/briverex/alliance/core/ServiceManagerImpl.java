package com.briverex.alliance.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.LoginResult;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.component.account.listener.AccountListener;
import com.briverex.alliance.module.base.data.store.account.AccountStore;
import com.briverex.alliance.module.base.data.store.device.DeviceInfoBase;
import autopilot.sdk.client.internal.Account;
import autopilot.sdk.client.internal.AccountId;
import autopilot.sdk.client.internal.component.service.EventNamesService;
import autopilot.sdk.client.internal.constant.LoginSource;
import autopilot.sdk.client.internal.util.Logger2;
import autopilot.sdk.client.internal.util.TaskRunner;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the per-account service instances and tracks which account is logged in. At most one named
 * account is current; while none is, the DEFAULT account's service stands in for it, and login and
 * logout swap one for the other.
 */
public final class ServiceManagerImpl extends ServiceManagerBase {

    /**
     * Guards currentAccount and the login/logout swap of entries in accountServices; the map being
     * concurrent only covers single reads such as getServices.
     */
    private final Object lock = new Object();
    private Map<AccountId, AccountService> accountServices = new ConcurrentHashMap<>();
    @Nullable
    private AccountId currentAccount = null;
    private Context context;
    private AccountStore accountModule;
    private boolean initialized = false;
    private static boolean debug;
    private final ServiceRegistry globalService = new ServiceRegistry();

    /**
     * Registers the new router only when setup succeeds, so every value in accountServices has
     * been set up; on failure nothing is stored and the caller must report it.
     */
    private boolean initService(AccountId accountId) {
        AccountService accountService = new DefaultRouter();
        boolean result = accountService
                .setup(context, accountId, globalService);
        if (result) {
            accountServices.put(accountId, accountService);
        }
        return result;
    }

    public static boolean isDebug() {
        return debug;
    }

    @Override
    @Nullable
    public LoginResult login(@NonNull final AccountId accountId) {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            if (currentAccount != null) {
                if (!TextUtils.equals(currentAccount.getId(), accountId.getId())) {
                    return LoginResult.OTHER_ACCOUNT_LOGGED_IN;
                }
                return LoginResult.ALREADY_LOGGED_IN;
            }
            // The DEFAULT service is released before the account's own service is set up, so the
            // two never run side by side; if that setup then fails, INIT_FAILED is returned with
            // no DEFAULT service left in the map.
            AccountService defaultAccountService = accountServices.remove(AccountId.DEFAULT);
            if (defaultAccountService != null) {
                defaultAccountService.release();
            }

            AccountService accountService = accountServices.get(accountId);
            if (accountService == null) {
                boolean result = initService(accountId);
                if (!result) {
                    return LoginResult.INIT_FAILED;
                }
            }
            Logger2.info("Ap_Account", "accountLogin login accountId = '%s'", accountId.getId());
            // The id is persisted so that init restores this account on the next start.
            AccountStore.Editor accountBuilder = this.accountModule.edit().setAccountId(accountId.getId());
            accountBuilder.apply();
            currentAccount = accountId;
            // The listener is notified later on the task runner, after the lock is released, so
            // the callback cannot block or re-enter login while it is held.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    final Account account = getService(AccountId.of(accountId.getId()));
                    if (account != null) {
                        AccountListener accountListener = account.getComponent(AccountListener.class);
                        if (accountListener != null) {
                            accountListener.onAccountChanged(LoginSource.ACCOUNT_CHANGE);
                        }
                    }
                }
            });
        }
        return null;
    }

    @Override
    @Nullable
    public LoginResult logout(@NonNull final AccountId accountId) {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }

        synchronized (lock) {
            if (currentAccount != null) {
                if (!TextUtils.equals(accountId.getId(), currentAccount.getId())) {
                    return LoginResult.ACCOUNT_NOT_LOGGED_IN;
                }
            }
            AccountService accountService = accountServices.remove(accountId);
            if (accountService != null) {
                accountService.release();
            }

            // The account-changed notice is posted only when a DEFAULT service had to be created;
            // if one already existed no listener is told.
            AccountService defaultAccountService = accountServices.get(AccountId.DEFAULT);
            if (defaultAccountService == null) {
                boolean result = initService(AccountId.DEFAULT);
                if (!result) {
                    return LoginResult.INIT_FAILED;
                }
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        final Account account = getService(AccountId.DEFAULT);
                        if (account != null) {
                            AccountListener accountListener = account.getComponent(AccountListener.class);
                            if (accountListener != null) {
                                accountListener.onAccountChanged(LoginSource.ACCOUNT_CHANGE);
                            }
                        }
                    }
                });
            }
            Logger2.info("Ap_Account", "accountLogout logout accountIds = '%s'", accountId.getId());
            // Clearing the stored id makes the next init start with the DEFAULT account.
            AccountStore.Editor accountBuilder = this.accountModule.edit().setAccountId(null);
            accountBuilder.apply();
            currentAccount = null;
        }
        return null;
    }

    @Override
    @NonNull
    public Collection<AccountService> getServices() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        // Live view of the concurrent map, read without the lock; it can change while the caller
        // iterates.
        return accountServices.values();
    }

    @Override
    @Nullable
    public AccountService getCurrentService() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            if (currentAccount == null) {
                return getDefaultService();
            } else {
                return getService(currentAccount);
            }
        }
    }

    @Override
    @NonNull
    public AccountService getDefaultService() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            return getService(AccountId.DEFAULT);
        }
    }

    @Override
    @Nullable
    public AccountService getService(@NonNull AccountId accountId) {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            AccountService accountService = accountServices.get(accountId);
            if (accountService == null) {
                if (accountId.equals(AccountId.DEFAULT)) {
                    Logger2.error(
                            "err: call api with AutopilotSDK.getInstance(), "
                                    + "but the current login account is '%s'.",
                            currentAccount);
                } else {
                    if (currentAccount == null) {
                        Logger2.error(
                                "err: call api with AutopilotSDK.getInstance().getAccount(\"%s\")\uff0cbut there is no login account.",
                                accountId.getId());
                    } else {
                        Logger2.error(
                                "err: call api with AutopilotSDK.getInstance().getAccount(\"%s\")\uff0c"
                                        + "but the current login account is '%s'.",
                                accountId.getId(), currentAccount);
                    }
                }
            }
            return accountService;
        }
    }

    @Override
    @NonNull
    public AccountService getGlobalService() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        return globalService;
    }

    @Override
    public boolean init(@NonNull Context context, boolean d) {
        if (initialized) {
            return false;
        }
        synchronized (lock) {
            this.context = context;
            debug = d;

            // The global registry is set up first because the account store it provides decides
            // which account to restore.
            if (!globalService.initialize(context, AccountId.DEFAULT)) {
                return false;
            }

            accountModule = globalService.getComponent(AccountStore.class);
            if (accountModule == null) {
                return false;
            }

            String accountId = accountModule.getAccountId();
            if (accountId != null && accountId.length() > 0) {
                AccountId accountId1 = AccountId.of(accountId);
                boolean result = initService(accountId1);
                if (!result) {
                    return false;
                }
                currentAccount = accountId1;
            } else {
                boolean result = initService(AccountId.DEFAULT);
                if (!result) {
                    return false;
                }
            }

            // Set before the metadata writes, so a missing component below returns false while the
            // manager is already usable.
            initialized = true;

            accountModule = getGlobalService().getComponent(AccountStore.class);
            DeviceInfoBase deviceInfo = getGlobalService().getComponent(DeviceInfoBase.class);
            EventNamesService eventModule = getGlobalService().getComponent(EventNamesService.class);
            if (accountModule == null || deviceInfo == null || eventModule == null) {
                return false;
            }
            AccountStore.Editor accountBuilder = accountModule.edit();
            // First launch time and first version are written only once, while no launch time is
            // stored yet; the remaining fields are refreshed on every start.
            if (accountModule.getFirstLaunchTime() == null) {
                accountBuilder.setFirstLaunchTime(System.currentTimeMillis());
                accountBuilder.setFirstVersion(eventModule.getVersion());
            }
            accountBuilder
                    .setOsVersion(deviceInfo.getOsVersion())
                    .setDeviceModel(deviceInfo.getDeviceModel())
                    .setVersion(eventModule.getVersion())
                    .setLanguage(deviceInfo.getLanguage())
                    .apply();
            return true;
        }
    }

}
