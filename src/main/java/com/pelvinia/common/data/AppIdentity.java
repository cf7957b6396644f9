/*
 * Provides two cached device identifiers: the advertising ID from Google Play services, and a
 * persisted unique ID that prefers the advertising ID and falls back to the installation UUID.
 * Both are held in static fields, so after the first lookup every call is answered from memory.
 * The unique ID is also stored under one key in the "framework_application" preference file, so it
 * survives restarts. requestUniqueId runs getUniqueId on a background task and hands the result
 * back through a Handler to the calling thread.
 */
package com.pelvinia.common.data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.prefs.PreferenceStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AppIdentity {
    private static String uniqueId = null;
    private static String advertisingId = null;

    @Nullable
    public static String getAdvertisingId(Context context) {
        // A cached empty string also counts as set, so after one failed lookup the method keeps
        // returning "" without asking Play services again.
        if(advertisingId != null) {
            return advertisingId;
        } else {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                if (null != adInfo) {
                    advertisingId = adInfo.getId();
                }
            } catch (GooglePlayServicesNotAvailableException | IOException
                    | GooglePlayServicesRepairableException | SecurityException e) {
                // Google Play services are not available
                String msg = e.toString();
            } catch (Throwable e) {
                // In debuggable builds any other error is rethrown so it surfaces at once.
                // ClassNotFoundException is the exception: it is swallowed just as in release
                // builds.
                String msg = e.toString();
                if(DebugLog.checkDebuggable()) {
                    if (!(e instanceof ClassNotFoundException)) {
                        throw e;
                    }
                }
            }
        }

        if (advertisingId == null) {
            advertisingId = "";
        }

        return advertisingId;
    }

    public static void requestUniqueId(final AppContextProvider.Callback callback) {
        // A cached ID is delivered synchronously, before this method returns.
        if (!TextUtils.isEmpty(uniqueId)) {
            callback.onValueReceived(uniqueId);
            return;
        }

        //fetch in non-ui thread, then post it on ui thread
        final Handler handler = new Handler();
        // The Handler is created on the caller's thread, so that thread must have a Looper, and
        // the callback later runs on it.
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                final String id = getUniqueId();

                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onValueReceived(id);
                        }
                    });
                }
            }
        });
    }

    @Nullable
    public static String getUniqueId() {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        uniqueId = PreferenceStore.forName(AppContextProvider.getAppContext(), "framework_application").getString("bf.app.application.uniqueId", "");
        if (TextUtils.isEmpty(uniqueId)) {
            // Fallback order is the advertising ID first, then the installation UUID when the
            // advertising ID comes back empty.
            String id = AppIdentity.getAdvertisingId(AppContextProvider.getAppContext());

            if (TextUtils.isEmpty(id)) {
                id = AppContextProvider.getInstallationUuid();
            }

            // read the stored id again before writing a new one
            String oldId = PreferenceStore.forName(AppContextProvider.getAppContext(), "framework_application").getString("bf.app.application.uniqueId", "");
            // If another caller stored an ID in the meantime, that one wins, so all callers settle
            // on the same persisted value.
            if (TextUtils.isEmpty(oldId)) {
                uniqueId = id;
                PreferenceStore.forName(AppContextProvider.getAppContext(), "framework_application").putString("bf.app.application.uniqueId", uniqueId);
            } else {
                uniqueId = oldId;
            }
        }

        return uniqueId;
    }
}
