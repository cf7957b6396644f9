/*
 * Tracks app usage sessions by counting started activities: the first start begins a session, and
 * the stop that brings the count back to zero ends it. If the Home or back key caused that last
 * stop, the session ends at once. Otherwise an alarm or a main-thread timer ends it after a
 * configured delay, and any new activity start cancels that pending end. Each start and end
 * persists counters and timestamps in PreferenceStore, toggles Analytics tracking and sends
 * package-scoped broadcasts carrying the session id. A single lazily created instance holds all
 * this state.
 */
package com.pelvinia.app.framework.inner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.analytics.Analytics;
import com.pelvinia.timer.HandlerTimer;
import com.pelvinia.prefs.PreferenceStore;
import com.pelvinia.common.data.BuildProfile;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.packageinfo.AppVersionInfo;

public class SessionManager {

    private static SessionManager instance;

    private Context context;

    private boolean sessionActive = false;
    /**
     * Counts activities that have started and not yet stopped. It is clamped at zero and reset by
     * forceEndSession.
     */
    private int activityCounter;
    private AlarmManager alarmManager;
    private HandlerTimer taskScheduler;
    private PendingIntent sessionEndIntent;

    private int sessionId;
    /**
     * Wall-clock millis used by saveSessionInfo to work out how long this session lasted.
     */
    private long sessionStartMillis; // 本次启动时间

    private long firstSessionStartTime; // 首次启动时间
    private long lastSessionEndTime; // 上次关闭时间
    private float totalUsageSeconds; // App使用总市场
    /**
     * Set after the first session end in this process, so the version info is written at most once
     * per instance.
     */
    private boolean versionInfoSaved;

    private HomeKeyReceiver homeKeyMonitor;

    private Boolean broadcastsEnabled = true;

    private Object sessionLock = null;

    private SessionManager(Context context) {
        this.context = context;
        // 读取Session相关汇总信息
        firstSessionStartTime = PreferenceStore.getDefault(context).getLong("hs.app.session.first_session_start_time", 0L);
        lastSessionEndTime = PreferenceStore.getDefault(context).getLong("hs.app.session.last_session_end_time", 0L);
        totalUsageSeconds = PreferenceStore.getDefault(context).getFloat("hs.app.session.total_usage_seconds", 0.0F);
        homeKeyMonitor = new HomeKeyReceiver(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        taskScheduler = new HandlerTimer();
        Intent intent = new Intent("bf.app.session.PENDING_SESSION_END");
        intent.setPackage(context.getPackageName());
        // The same PendingIntent is used both to set and to cancel the delayed-end alarm, so each
        // cancel matches the alarm that was set.
        sessionEndIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Only the context from the first call is kept, and later context arguments are ignored. A
     * null context falls back to AppContextProvider.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                context = AppContextProvider.getAppContext();
            }
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Increments the persisted session count and uses the new value as this session's id; a stored
     * count of 4 gives id 5. The first-session start time is written only while it is still zero
     * or less.
     */
    private void updateSessionCount() {
        sessionStartMillis = System.currentTimeMillis();
        sessionId = PreferenceStore.getDefault(context).getInt("hs.app.session.total_session_count", 0) + 1;
        PreferenceStore.getDefault(context).putInt("hs.app.session.total_session_count", sessionId);

        if (firstSessionStartTime <= 0) {
            firstSessionStartTime = sessionStartMillis;
            PreferenceStore.getDefault(context).putLong("hs.app.session.first_session_start_time", firstSessionStartTime);
        }
    }

    private void broadcastSafely(Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 汇总该次App使用时常
     */
    private void saveSessionInfo() {
        long now = System.currentTimeMillis();
        // The division runs on long milliseconds before the float conversion, so fractions of a
        // second are dropped: 2500 ms adds 2.0 seconds.
        float thisTimeUsageSeconds = (now - sessionStartMillis) / 1000;
        totalUsageSeconds += thisTimeUsageSeconds;
        PreferenceStore.getDefault(context).putFloat("hs.app.session.total_usage_seconds", totalUsageSeconds);
        lastSessionEndTime = now;
        PreferenceStore.getDefault(context).putLong("hs.app.session.last_session_end_time", now);

        // Until this runs in the current process, isVersionUpgraded still compares against the
        // version info saved by an earlier run.
        if (!versionInfoSaved) {
            BuildProfile.LaunchInfo versionInfo = new BuildProfile.LaunchInfo();
            versionInfo.versionCode = AppVersionInfo.getVersionCode();
            versionInfo.version = AppVersionInfo.getVersionName();
            versionInfo.osVersion = AppVersionInfo.getOsVersion();
            PreferenceStore.getDefault(context).putString("bf.app.session.LAST_VERSION_INFO", versionInfo.toString());
            versionInfoSaved = true;
        }
    }

    private void startSession() {
        // A second start while a session is already running does nothing, so the count and
        // broadcasts are not repeated.
        if (sessionActive) {
            return;
        }
        sessionActive = true;

        updateSessionCount();
        // start report tracking interface statistics info
        Analytics.startTracking();

        synchronized (broadcastsEnabled) {
            // The start broadcast carries the new session id. The second broadcast is skipped when
            // the DiverseSession config value read here is true.
            if (broadcastsEnabled) {
                Intent intent = new Intent("bf.app.session.SESSION_START");
                intent.setPackage(context.getPackageName());
                intent.putExtra("bf.app.session.SESSION_ID", sessionId);
                broadcastSafely(intent);
                if (!ConfigFacade.getBoolean(false, "libCommons", "DiverseSession", "AppManageDiverseSession")) {
                    intent = new Intent("bf.diverse.session.SESSION_START");
                    intent.setPackage(context.getPackageName());
                    broadcastSafely(intent);
                }
                sessionLock = null;
            } else {
                sessionLock = new Object();
            }
        }
    }

    /**
     * Does nothing without an active session. Otherwise it saves usage totals and version info,
     * stops Analytics tracking and broadcasts the end with the same id as the start. It then
     * cancels any pending delayed end.
     */
    public synchronized void endSession() {
        if (!sessionActive) {
            return;
        }
        // update data
        saveSessionInfo();
        // stop report tracking interface statistics info
        Analytics.stopTracking();

        sessionActive = false;
        synchronized (broadcastsEnabled) {
            if (broadcastsEnabled) {
                Intent intent = new Intent("bf.app.session.SESSION_END");
                intent.setPackage(context.getPackageName());
                intent.putExtra("bf.app.session.SESSION_ID", sessionId);
                broadcastSafely(intent);
                if (!ConfigFacade.getBoolean(false, "libCommons", "DiverseSession", "AppManageDiverseSession")) {
                    intent = new Intent("bf.diverse.session.SESSION_END");
                    intent.setPackage(context.getPackageName());
                    broadcastSafely(intent);
                }
            }
            sessionLock = null;
        }
        // cancel pending jobs
        alarmManager.cancel(sessionEndIntent);
        taskScheduler.cancel();
    }

    public synchronized void forceEndSession() {
        // Resetting the counter makes the next activity start count as the app coming to the
        // front, which begins a new session.
        activityCounter = 0;
        // With no active session there is nothing to record or broadcast, but pending jobs are
        // still cancelled so cleanup always runs.
        if (!sessionActive) {
            alarmManager.cancel(sessionEndIntent);
            taskScheduler.cancel();
            return;
        }
        endSession();
    }

    // --> getters

    public int getSessionId() {
        return sessionId;
    }

    public long getFirstSessionStartTime() {
        return firstSessionStartTime;
    }

    public float getTotalUsageSeconds() {
        return totalUsageSeconds;
    }

    /**
     * Returns true only while a session is active and the stored launch info parses to a version
     * code lower than the current one. A null parse result gives false.
     */
    public boolean isVersionUpgraded() {
        if (!isSessionActive())
            return false;
        String preVersion = PreferenceStore.getDefault(context).getString("bf.app.session.LAST_VERSION_INFO", null);
        BuildProfile.LaunchInfo preInfo = BuildProfile.LaunchInfo.parse(preVersion);
        if (preInfo != null && AppVersionInfo.getVersionCode() > preInfo.versionCode) {
            return true;
        }
        return false;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    // --> activity life cycle

    public synchronized void onActivityStart(Activity activity) {
        // cancel pending session-end jobs
        try {
            // A delayed end left pending by the last stop is cancelled so that it cannot end the
            // session the user has just returned to. The timer is replaced with a new instance.
            taskScheduler.cancel();
            taskScheduler = new HandlerTimer();
            alarmManager.cancel(sessionEndIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if an activity is created, means application goes to front now
        if (activityCounter == 0) {
            // The Home-key monitor watches only while at least one activity is started. Its flag
            // is cleared here and read when the count drops back to zero.
            homeKeyMonitor.register();
            // application goes to front (come from home part)
            startSession();
        }

        activityCounter++;
    }

    public synchronized void onActivityStop(Activity activity, boolean activityBackPressed) {
        activityCounter--;
        // Stops can outnumber starts, for example after forceEndSession has reset the counter, so
        // the count is clamped at zero.
        if (activityCounter < 0) {
            activityCounter = 0;
        }
        if (activityCounter == 0) {
            // Unregistering before reading is fine because the Home-key flag keeps its value after
            // unregister.
            homeKeyMonitor.unregister();

            if (homeKeyMonitor.isHomeKeyPressed() || activityBackPressed) {
                // the activity goes into background (Home part) exactly,
                // because of home or back key pressed on this activity.
                // Don't need to trigger end session with alarm.
                endSession();
            } else {
                // neither key was seen, so end the session after a configurable timeout
                int timeout = ConfigFacade.getInt(10, "System", "SessionEndConfig", "Timeout") * 1000;
                // The timeout is configured in seconds and defaults to 10, which gives 10000 ms.
                // Trigger type 1, the default, sets an elapsed-realtime wakeup alarm that fires
                // sessionEndIntent. Any other type runs forceEndSession on the main looper after
                // the timeout.
                int triggerType = ConfigFacade.getInt(1, "System", "SessionEndConfig", "TriggerType");
                if (triggerType == 1) {
                    try {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + timeout, sessionEndIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    taskScheduler.runOnce(new Runnable() {
                        @Override
                        public void run() {
                            forceEndSession();
                        }
                    }, timeout, handler);
                }
            }
        }
    }

}
