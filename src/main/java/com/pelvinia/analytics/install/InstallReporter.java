/*
 * Collects device and app identifiers and sends them to the configured install-report URL on a
 * background task. The static flag limits attempts to one per process. A persisted preference,
 * written only after a successful request, stops later processes from sending again.
 */
package com.pelvinia.analytics.install;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.common.data.AppIdentity;
import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.request.connection.HttpConnection;
import com.pelvinia.prefs.PreferenceProvider;
import com.pelvinia.request.HttpRequest;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends install identifiers to the install-report server on a background task, at most once per
 * process and skipped once the persisted flag is set.
 */
class InstallReporter {
    /**
     * Set before the task runs, so a failed request is not retried until the process restarts.
     */
    private static volatile boolean reported = false;

    // Runs at most once per process
    public static synchronized void reportServerSide(final Context context) {
        if (reported) {
            return;
        }

        reported = true;
        BackgroundTasks.submit(new Runnable() {
            @Override
            public void run() {
                // The persisted flag survives restarts, so once a request has succeeded every
                // later process returns here without sending.
                if (PreferenceProvider.getDefault(context).getBoolean("BFAnalyticsAppOpenHasReportedKey", false)) {
                    String message = "Already sent successful Server-Side download tracking. Package Name " + context.getPackageName();
                    return;
                }

                String appPackageName = context.getPackageName();
                String appAdvertisingId = AppIdentity.getAdvertisingId(context);

                String macAddress = "";
                // Any failure here, such as a null Wi-Fi service, leaves the MAC field as an empty
                // string instead of aborting the report.
                try {
                    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();
                    macAddress = info.getMacAddress();
                } catch (Exception e) {}

                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                // Google Play services is looked up by reflection, so it stays optional
                String gaId = "";
                Object advertisingIdClient;
                try {
                    // getAdvertisingIdInfo is static, hence the null receiver; its Info result
                    // then supplies getId. Any exception, including a missing class, leaves gaId
                    // empty.
                    Method getAdvertisingIdInfoMethod = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                    advertisingIdClient = getAdvertisingIdInfoMethod.invoke(null, context);
                    Object adInfo = advertisingIdClient;
                    Method getIdMethod = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info").getDeclaredMethod("getId");
                    gaId = (String)getIdMethod.invoke(adInfo);
                } catch (Exception e) {}

                String osVersion = Build.VERSION.RELEASE;
                String os = "Android";
                Map<String, String> params = new HashMap<>();
                params.put("a", appPackageName);
                params.put("d", appAdvertisingId);
                params.put("i", androidId);
                params.put("m", macAddress);
                params.put("p", os);
                params.put("s", osVersion);
                params.put("n", gaId);
                HttpRequest request = new HttpRequest(ConfigFacade.getString("libFramework", "InstallReport", "ServerUrl"), HttpConnection.Method.GET);
                // The request runs synchronously on the background thread, so the success check
                // right after sees its final outcome. Any other result leaves the preference
                // unset, and a later process tries again.
                request.setParams(params).executeSync();
                if (request.isSuccessful()) {
                    PreferenceProvider.getDefault(context).putBoolean("BFAnalyticsAppOpenHasReportedKey", true);
                }
            }
        });
    }
}
