/*
 * Keeps one AccountService per logged-in AccountId plus a default one under AccountId.EMPTY, and
 * switches between them on login and logout. init must run first: it sets up the shared
 * ServiceRegistry, reads the stored login id from its ModelOptions component and creates the
 * matching service, and every other instance method throws until that has happened. Login and
 * logout hold one lock while they swap map entries, persist or clear the stored id and update
 * currentAccount. When a service is newly made current, a task is posted that calls its
 * AccountListener's onLogin.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.LoginResult;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import app.config.json.AppConstants;
import app.config.json.ByteCodec;
import app.net.model.LoginSource;
import autopilot.base.Account;
import autopilot.base.AccountId;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsB;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManagerImpl extends ServiceManagerBase {

    /**
     * Guards currentAccount together with the paired changes to accountServices and the stored
     * login id; the map itself is concurrent, so getServices can read it without this lock.
     */
    private final Object lock = new Object();
    /**
     * Keyed by AccountId, with AccountId.EMPTY holding the default service; a service is stored
     * only after its login call returned true.
     */
    private Map<AccountId, AccountService> accountServices = new ConcurrentHashMap<>();
    @Nullable
    private AccountId currentAccount = null;
    private Context context;
    /**
     * Both components come from globalService during init. The value stored under
     * accountKeys.loginAccountsKey() outlives the process and decides which account the next init
     * restores.
     */
    private ModelOptions accountModule;
    private ModelStringsB accountKeys;
    /**
     * Becomes true only during init and is never reset; each instance method other than init
     * throws a RuntimeException while it is false.
     */
    private boolean initialized = false;
    /**
     * Static, so the flag from the most recent init call is what isDebug reports for every
     * instance.
     */
    private static boolean debug;
    /**
     * Created with the manager, passed to every account service's login, and returned as the
     * fallback service.
     */
    private final ServiceRegistry globalService = new ServiceRegistry();

    /**
     * Creates a DefaultRouter, logs it in with the shared registry and stores it only on success;
     * on false the map is untouched, so callers can return their failure result with nothing to
     * undo.
     */
    private boolean initService(AccountId accountId) {
        AccountService accountService = new DefaultRouter();
        boolean result = accountService
                .login(context, accountId, globalService);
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
    public LoginResult getLoginResult(@NonNull final AccountId accountId) {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            // Ids are compared by their string values. When an account is already logged in, the
            // same id gives B and a different id gives A, and nothing changes; for example, with
            // "u1" current, logging in "u2" returns A and "u1" stays current.
            if (currentAccount != null) {
                if (!TextUtils.equals(currentAccount.getValue(), accountId.getValue())) {
                    return LoginResult.A;
                }
                return LoginResult.B;
            }
            // The DEFAULT service is released before the account's own service is set up, so the
            // two never run side by side; if that setup then fails, C (init failed) is returned with
            // no DEFAULT service left in the map.
            AccountService defaultAccountService = accountServices.remove(AccountId.EMPTY);
            if (defaultAccountService != null) {
                defaultAccountService.logout();
            }

            // A service already in the map for this id is reused, so initService runs only when
            // the id has none.
            AccountService accountService = accountServices.get(accountId);
            if (accountService == null) {
                boolean result = initService(accountId);
                if (!result) {
                    return LoginResult.C;
                }
            }
            Logger2.debug("Ap_Account", "accountLogin login accountId = '%s'", accountId.getValue());
            // The id is persisted before currentAccount changes, so a restart that finds this
            // value makes init restore this account.
            ModelOptions.OptionsEditor accountBuilder = this.accountModule.edit().put(accountKeys.loginAccountsKey(), accountId.getValue());
            accountBuilder.apply();
            currentAccount = accountId;
            // getService inside the task takes the same lock again. Java monitors are reentrant,
            // so this works whether the task runs on this thread or waits on another one until the
            // lock is free.
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    final Account account = getService(AccountId.of(accountId.getValue()));
                    if (account != null) {
                        AccountListener accountListener = account.getComponent(AccountListener.class);
                        if (accountListener != null) {
                            accountListener.onLogin(LoginSource.FOURTH);
                        }
                    }
                }
            });
        }
        // Null means the login went through; each lettered result marks an early exit.
        return null;
    }

    @Override
    @Nullable
    public LoginResult getLogoutResult(@NonNull final AccountId accountId) {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }

        synchronized (lock) {
            // Logging out an id other than the current account returns D and changes nothing; with
            // no current account, any id passes this check.
            if (currentAccount != null) {
                if (!TextUtils.equals(accountId.getValue(), currentAccount.getValue())) {
                    return LoginResult.D;
                }
            }
            // The given id's service is removed and logged out even when it is not the current
            // one. For example, logging out AccountId.EMPTY with no current account tears down the
            // default service, and the next step builds a fresh one.
            AccountService accountService = accountServices.remove(accountId);
            if (accountService != null) {
                accountService.logout();
            }

            // The default service is created only when it is missing, and only a newly created one
            // gets the posted onLogin call.
            AccountService defaultAccountService = accountServices.get(AccountId.EMPTY);
            if (defaultAccountService == null) {
                boolean result = initService(AccountId.EMPTY);
                if (!result) {
                    // Returning C here leaves the account's service already removed, while the
                    // stored id and currentAccount are unchanged.
                    return LoginResult.C;
                }
                TaskRunner.postDisk(new Runnable() {
                    @Override
                    public void run() {
                        final Account account = getService(AccountId.EMPTY);
                        if (account != null) {
                            AccountListener accountListener = account.getComponent(AccountListener.class);
                            if (accountListener != null) {
                                accountListener.onLogin(LoginSource.FOURTH);
                            }
                        }
                    }
                });
            }
            Logger2.debug("Ap_Account", "accountLogout logout accountIds = '%s'", accountId.getValue());
            // Storing null under the login key makes the next init start with only the default
            // service.
            ModelOptions.OptionsEditor accountBuilder = this.accountModule.edit().put(accountKeys.loginAccountsKey(), null);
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
        // Returns the map's live values view, read without the lock, so it reflects later logins
        // and logouts instead of being a snapshot.
        return accountServices.values();
    }

    @Override
    @Nullable
    public AccountService getCurrentService() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        synchronized (lock) {
            // Both branches go through getService, which logs an error and returns null when the
            // map has no entry for the id.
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
            return getService(AccountId.EMPTY);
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
            // A missing entry is only logged. The message depends on whether the default id was
            // asked for and whether any account is logged in, and the caller still receives null.
            if (accountService == null) {
                if (accountId.equals(AccountId.EMPTY)) {
                    Logger2.error("Ap_Account",
                            "err: call api with AutopilotSDK.getInstance(), "
                                    + "but the current login account is '%s'.",
                            currentAccount);
                } else {
                    if (currentAccount == null) {
                        Logger2.error("Ap_Account",
                                "err: call api with AutopilotSDK.getInstance().getAccount(\"%s\")\uff0cbut there is no login account.",
                                accountId.getValue());
                    } else {
                        Logger2.error("Ap_Account",
                                "err: call api with AutopilotSDK.getInstance().getAccount(\"%s\")\uff0c"
                                        + "but the current login account is '%s'.",
                                accountId.getValue(), currentAccount.getValue());
                    }
                }
            }
            return accountService;
        }
    }

    @Override
    @NonNull
    public AccountService getFallbackService() {
        if (!initialized) {
            throw new RuntimeException("ServiceManager is not init!");
        }
        // The shared registry itself is returned; no method here removes it or logs it out.
        return globalService;
    }

    @Override
    public boolean init(@NonNull Context context, boolean d) {
        // Checked before taking the lock, so a call after a successful init returns false at once.
        if (initialized) {
            return false;
        }
        synchronized (lock) {
            this.context = context;
            debug = d;

            // Any false returned before initialized is set leaves it false, so init can be tried
            // again; the context and debug flag keep the values set here.
            if (!globalService.initialize(context, AccountId.EMPTY)) {
                return false;
            }

            accountModule = globalService.getComponent(ModelOptions.class);
            accountKeys = globalService.getComponent(ModelStringsB.class);
            if (accountModule == null || accountKeys == null) {
                return false;
            }

            // An absent or empty stored id restores no account, and only the default service is
            // created.
            String accountId = accountModule.get(accountKeys.loginAccountsKey(), FieldType.STRING);
            if (accountId != null && accountId.length() > 0) {
                AccountId accountId1 = AccountId.of(accountId);
                boolean result = initService(accountId1);
                if (!result) {
                    return false;
                }
                // currentAccount is set only after the restored service is stored, so a failed
                // restore leaves no current account.
                currentAccount = accountId1;
            } else {
                boolean result = initService(AccountId.EMPTY);
                if (!result) {
                    return false;
                }
            }

            // Set before the record update, so a false returned below still leaves the manager
            // usable, and any later init call returns false.
            initialized = true;

            EventRecord accountRecord = getFallbackService().getComponent(EventRecord.class);
            DeviceInfoBase deviceInfo = getFallbackService().getComponent(DeviceInfoBase.class);
            if (accountRecord == null || deviceInfo == null) {
                return false;
            }
            // The SDK version is the one the manifest's meta-data declares.
            String version = ByteCodec.getMetaData(context).getString(AppConstants.getVersionKey());
            // Changes collected on this builder are stored only when apply is called after the
            // always-refreshed fields are set.
            EventRecord.Builder accountBuilder = accountRecord.newBuilder();
            // First launch time and first SDK version are written only once, while no first SDK
            // version is stored yet; the remaining fields are refreshed on every start.
            if (accountRecord.getRegion() == null) {
                accountBuilder.setModified(System.currentTimeMillis());
                accountBuilder.setThumbnail(version);
            }
            accountBuilder
                    .setOs(deviceInfo.getOsVersion())
                    .setModel(deviceInfo.getModel())
                    .setBadge(version)
                    .setLanguage(deviceInfo.getLanguage());
            accountBuilder.apply();
            return true;
        }
    }

}
