/*
 * Fetches the advertising identifier through AdvertisingIdClient and falls back to an empty string
 * on the main thread or on any failure. requestAdId runs that blocking lookup through
 * TaskRunner.schedule and passes only a non-empty result to the callback.
 */
package com.briverex.alliance.core.device;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;

import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

/**
 * Advertising Identifier provider.
 */
class AdIdProvider {

    /**
     * Runs the lookup on the calling thread, so a main-thread caller gets an empty string instead
     * of an ID.
     */
    static String getAdId(Context context) {
        return fetchAdId(context);
    }

    /**
     * Retrieves Advertising Identifier from Google Play Service.
     *
     * @return the advertising ID, or the empty string
     */
    @WorkerThread
    private static String fetchAdId(@NonNull Context context) {

        // Matching loopers means this is the main thread; the lookup blocks, so it is refused and
        // logged here.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger2.error("AdIdProvider", "err : getGoogleAdId in the mainThread");
            return "";
        }

        String adID = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (adInfo != null) {
                adID = adInfo.getId();
            }
            // Turns a null result from getId into the empty string, so callers need only one
            // emptiness check.
            if (TextUtils.isEmpty(adID)) {
                adID = "";
            }
        } catch (Throwable ignore) {
            // returns empty ADID
        }
        return adID;
    }

    static void requestAdId(@NonNull final Context context, @Nullable final DeviceInfoBase.AdIdCallback callback) {
        TaskRunner.schedule(new Runnable() {
            @Override
            public void run() {
                String adId = getAdId(context);
                // An empty result means the callback is never invoked, so callers get no separate
                // failure signal.
                if (!TextUtils.isEmpty(adId) && null != callback) {
                    callback.onNameChanged(adId);
                }
            }
        });
    }
}
