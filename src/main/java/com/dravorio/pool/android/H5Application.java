/*
 * Sets up process-wide services when the app process starts. attachBaseContext installs multidex
 * support and, when AppUtils.isBelowThreshold holds, resets the Autopilot request factory.
 * onCreate initializes IDs, fixes a per-process WebView data directory, starts AutopilotSdk,
 * subscribes three topics whose readiness is passed to SdkManager, initializes SdkManager, and
 * registers a lifecycle callback that reports activity starts to Unity. The static appInstanceId
 * is shared state that UnityPlayerActivity fills in once Firebase returns the ID.
 */
package com.dravorio.pool.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.pelvinia.app.framework.AppContextProvider;
import com.dravorio.pool.android.ids.IDs;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import autopilot.AutopilotSdk;
import autopilot.SdkConfig;
import autopilot.Topic;
import h5adapter.SdkManager;
import h5adapter.util.AppUtils;

import java.util.Collections;

public class H5Application extends AppContextProvider {

    public static final String TAG = H5Application.class.getSimpleName();

    /**
     * Starts empty and is filled in only when the Firebase lookup in
     * UnityPlayerActivity.reportAppInstanceId succeeds, at least five seconds after that activity
     * is created, so readers must handle "".
     */
    public static String appInstanceId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex has to be installed here, before onCreate and before any class in a secondary
        // dex is loaded.
        MultiDex.install(this);
        if (AppUtils.isBelowThreshold()) {
            AutopilotSdk.getInstance().createRequestFactory().newBuilder().reset().apply();
        }
        android.support.multidex.MultiDex.install(this);

    }

    @Override
    protected String getAppId() {
        return "config-r.ya";
    }

    /**
     * Set on the first start of any activity in the process and never cleared, so it tracks the
     * whole process, not one activity.
     */
    private boolean activityStarted = false;

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Only notify Unity on starts after the first one
            if (activityStarted) {
                // Fires on every later start of any activity, including a return from background,
                // and sends the wall-clock time in milliseconds as a decimal string.
                UnityPlayer.UnitySendMessage("PlatformBridge", "OnActivityStart", System.currentTimeMillis() + "");
            }
            activityStarted = true;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/dravorio/pool/android/H5Application;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        IDs.instance.init(this);

        // From API 28 the WebView data directory cannot be shared across processes. The suffix
        // must be set before the first WebView is created. The process name p gives the suffix
        // "p", the same directory on every run of that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // getProcessName may return null or empty, and the suffix must not be empty, so a
            // fixed name is used instead.
            if (TextUtils.isEmpty(processName)) {
                processName = "pre_game";
            }
            WebView.setDataDirectorySuffix(processName);
        }
        SdkConfig sdkConfig = new SdkConfig.Builder(this, Collections.emptyList()).build();
        // start has to come before subscribeTopics, which requests topics from this same instance.
        AutopilotSdk.getInstance().start(sdkConfig);
        subscribeTopics();
        SdkManager.getInstance().init(this);
        this.registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    private void subscribeTopics() {
        subscribeTopic("topic-8u0s6j2b2");
        subscribeTopic("topic-8t3y4gm2s");
        subscribeTopic("topic-8aj8eeltj");
    }

    /**
     * Looks up the topic's request. If its status is not yet active, it installs a callback that
     * reports the topic to SdkManager. A topic that is already active at this point gets no
     * callback and is never reported here.
     */
    private void subscribeTopic(String topic) {
        Topic topicRequest = AutopilotSdk.getInstance().getTopicRequest(topic);
        if (!topicRequest.getStatus().isActive()) {
            topicRequest.setCallback(
                    () -> {
                        SdkManager.getInstance().onTopicReady(topic);
                        // Clearing the callback from inside itself makes it one-shot, so later
                        // status changes do not report the topic twice.
                        topicRequest.setCallback(null);
                    });
        }
    }


}
