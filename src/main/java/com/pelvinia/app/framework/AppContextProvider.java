/*
 * Sets up process-wide state for the app. attachBaseContext stores the context and parses the
 * current, first and previous launch records. onCreate then assigns the installation id, records
 * the install time, starts consent handling and runs component setup. The static accessors read
 * fields filled in during these two callbacks, so they return null until attachBaseContext has
 * run. Main-only work, such as push setup and activity counting, runs only in the process whose
 * name matches the package, and consent changes reported by PermissionManager re-run
 * initComponents.
 */
package com.pelvinia.app.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.pelvinia.app.push.impl.PushTokenManager;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.common.data.AppIdentity;
import com.pelvinia.common.data.BuildProfile;
import com.pelvinia.common.data.ComponentStarter;
import com.pelvinia.common.data.DebugLog;
import com.pelvinia.common.data.SessionTimer;
import com.pelvinia.events.EventBus;
import com.pelvinia.prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppContextProvider extends Application {
    /**
     * Set to the Application itself in attachBaseContext, which the framework calls before
     * onCreate, so code run from onCreate can rely on it.
     */
    private static Context appContext;
    public static AppContextProvider instance;
    private static String processName;
    private static String installationUuid;

    public static String baseKey;

    public static Context getAppContext() {
        return appContext;
    }

    private static AppState sessionInfo;
    private static AppState installInfo;
    private static AppState previousInfo;

    public static AppState getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Resolved on first use and cached. An empty result is retried on the next call because the
     * emptiness check runs each time.
     */
    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    /**
     * Annotated for background threads, so callers are expected to call it off the main thread;
     * the id itself comes from AppIdentity.
     */
    @WorkerThread
    public static String getUniqueDeviceId() {
        return AppIdentity.getUniqueId();
    }

    public static AppState getInstallInfo() {
        return installInfo;
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static AppState getPreviousInfo() {
        return previousInfo;
    }

    public static boolean gdprEnabled;

    /**
     * Reuses the id stored under the installation key and creates a random UUID only when none is
     * stored, so later launches read back the same id.
     */
    private void generateInstallationUuid() {
        installationUuid = PreferenceStore.getDefault(appContext).getString("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            PreferenceStore.getDefault(appContext).putString("hs.app.application.installation_uuid", installationUuid);
        }
    }

    /**
     * An empty process name counts as the main process; otherwise the name must equal the package
     * name. For package "a.b", a process named "a.b:push" is not main. The answer is computed once
     * and then cached for the life of the process.
     */
    public static boolean isMainProcess() {
        if (mainProcessCache == null) {
            mainProcessCache = TextUtils.isEmpty(getProcessName()) || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }
        return mainProcessCache;
    }
    private static Boolean mainProcessCache;

    private static String readProcessName() {
        BufferedReader cmdlineReader = null;
        String name = null;

        //read from process cmdline
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(cmdlineFile));
            name = cmdlineReader.readLine();
            // String.trim removes every char up to U+0020 at both ends, which also drops trailing
            // NUL bytes from the cmdline text.
            name = name.trim();

            cmdlineReader.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The fallback scans running processes for one whose pid matches this process; if the list
        // is null or nothing matches, null is returned.
        if (TextUtils.isEmpty(name)) {
            // fallback to process manager
            ActivityManager manager = (ActivityManager)appContext.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            if (processList != null) {
                int pid = android.os.Process.myPid();
                for(ActivityManager.RunningAppProcessInfo info : processList) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }

        }

        return name;
    }

    /**
     * Number of activities created but not yet destroyed, counted only in the main process by the
     * callbacks registered in onCreate.
     */
    private int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        String str = "Application onCreate start, process name = " + getProcessName();

        SessionTimer.markStart();
        BuildProfile.start(this);

        // instance is still null while SessionTimer.markStart and BuildProfile.start run.
        instance = this;

        generateInstallationUuid();

        InstallTracker.recordInstallTime();

        // PermissionManager.init runs before the consent listener below is added, so consent
        // changes it reports during startup do not re-run initComponents; initComponents is called
        // once directly instead.
        PermissionManager.init();

        if (isMainProcess()) {
            PushTokenManager.init();
            ComponentStarter.start();

            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Runs only when no activity is alive, such as for the first activity of a
                    // launch. The send decision is drawn once and stored: a draw of 0..99 below
                    // the configured probability stores true. With the default of 100 it is always
                    // true; with probability 30, a draw of 42 stores false.
                    if (AppContextProvider.this.activityCount == 0) {
                        if (!PreferenceStore.getDefault(appContext).contains("com.ihs.should.send.flyer")) {
                            int randomNum = (new Random(System.currentTimeMillis())).nextInt(100);
                            int flyerSendProbability = ConfigFacade.getInt(100, "libCommons", "Analytics", "FlyerSendProbability");
                            PreferenceStore.getDefault(appContext).putBoolean("com.ihs.should.send.flyer", randomNum < flyerSendProbability);
                        }
                        PreferenceStore.getDefault(appContext).getBoolean("com.ihs.should.send.flyer", true);
                    }
                    AppContextProvider.this.activityCount += 1;
                }

                // Paired with onActivityCreated; the count returns to zero once every created
                // activity is destroyed.
                public void onActivityDestroyed(Activity activity) {
                    AppContextProvider.this.activityCount -= 1;
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {

                }
            });
        }

        initComponents();

        // Fires for every consent change after this point and re-runs the whole component setup in
        // this process.
        PermissionManager.addConsentListener(new PermissionManager.ConsentStateListener() {
            @Override
            public void onConsentStateChanged(PermissionManager.PermissionStatus oldState, PermissionManager.PermissionStatus newConsentState) {
                String msg = "BFApplication onGDPRStateChanged oldState=" + oldState
                        + " newState=" + newConsentState
                        + " process=" + getProcessName();


                if (isMainProcess()) {
                    if (newConsentState == PermissionManager.PermissionStatus.ACCEPTED) {
                    } else if (newConsentState == PermissionManager.PermissionStatus.DECLINED) {
                    }
                }

                AppContextProvider.this.initComponents();
            }
        });

        EventBus.publish("BF_APPLICATION_CREATED");
    }

    /**
     * Main-process steps run before the core and service steps, in a fixed order. Because consent
     * changes call this again, each step may run more than once per process.
     */
    private void initComponents() {
        if (isMainProcess()) {
            // initialize first
            initMainProcessOnly();
            initMainProcessLate();
        }

        initCore();
        initServices();
    }

    private static void initCore() {
    }

    private void initServices() {
    }

    private static void initMainProcessOnly() {
    }

    private static void initMainProcessLate() {
    }

    /**
     * Runs before onCreate, and appContext must be set first because BuildProfile and the later
     * getters read it. Each launch record is turned into JSON text and parsed into AppState, so a
     * record that fails to parse leaves the matching field null.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        appContext = this;

        // data
        baseKey = getAppId();
        BuildProfile.init(this, baseKey);
        BuildProfile.loadLaunchInfo(this);

        sessionInfo = AppState.fromJson(BuildProfile.getCurrentLaunch().toString());
        installInfo = AppState.fromJson(BuildProfile.getFirstLaunch().toString());
        previousInfo = AppState.fromJson(BuildProfile.getLastLaunch().toString());

        gdprEnabled = DebugLog.checkDebuggable();
    }

    /**
     * The base version throws a NullPointerException, so startup gets past attachBaseContext only
     * when a subclass overrides this with the app id used as BuildProfile's key.
     */
    protected String getAppId() {
        throw null;
    }

    /**
     * Launch record holding versions and a launch number. fromJson and toString use the same four
     * keys, so toString output can be parsed back.
     */
    public static class AppState {
        public int appVersionCode;
        public String appVersion;
        public int launchId;
        public String osVersion;

        private static String keyLaunchId = "launchId";
        private static String keyAppVersionCode = "appVersionCode";
        private static String keyAppVersion = "appVersion";
        private static String keyOsVersion = "osVersion";

        /**
         * Returns null for empty input or when launchId, appVersion or osVersion cannot be read;
         * only appVersionCode is optional and defaults to -1. For
         * {"launchId":3,"appVersion":"1.2","osVersion":"13"} the result has appVersionCode -1.
         */
        static AppState fromJson(String v) {
            if (TextUtils.isEmpty(v)) {
                return null;
            }
            try {
                JSONObject j = new JSONObject(v);
                AppState info = new AppState();
                info.launchId = j.getInt(keyLaunchId);
                info.appVersionCode = j.optInt(keyAppVersionCode, -1);
                info.appVersion = j.getString(keyAppVersion);
                info.osVersion = j.getString(keyOsVersion);

                return info;
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Returns an empty string if building the JSON fails, which fromJson then maps to null.
         */
        @Override
        public String toString() {
            try {
                JSONObject j = new JSONObject();
                j.put(keyLaunchId, launchId);
                j.put(keyAppVersionCode, appVersionCode);
                j.put(keyAppVersion, appVersion);
                j.put(keyOsVersion, osVersion);
                return j.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    public interface Callback {
        void onValueReceived(String userId);
    }

}
