/*
 * Uploads the stored push token to a token server once per token and app version. The single
 * instance is created when the class loads and subscribes to the diverse-session start event. On
 * each event it marks the token invalid if AppVersionInfo reports sessions enabled; otherwise, if
 * the token is still valid and non-empty, it calls uploadTokenIfNeeded. That method checks
 * consent, the token, the last uploaded token and version, and a config switch. It then sends a
 * GET request on a background task and records what was sent only when the request succeeds.
 */
package com.pelvinia.app.push.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.PermissionManager;
import com.pelvinia.events.EventBus;
import com.pelvinia.events.EventListener;
import com.pelvinia.request.HttpRequest;
import com.pelvinia.common.request.connection.HttpConnection;
import com.pelvinia.country.CountryCodeManager;
import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.data.DebugLog;
import com.pelvinia.common.data.EventParams;
import com.pelvinia.prefs.PreferenceStore;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.packageinfo.AppVersionInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.TimeZone;

public class PushTokenManager {

    private static final PushTokenManager instance = new PushTokenManager();
    private static long lastDiverseSessionStart;

    public EventBus eventBus = new EventBus();

    private PushTokenManager() {
        EventBus.subscribe("bf.diverse.session.SESSION_START", new EventListener() {
            @Override
            public void onEvent(String action, EventParams data) {
                lastDiverseSessionStart = System.currentTimeMillis();
                Context context = AppContextProvider.getAppContext();
                String token;
                // Once the token is marked invalid here, later events skip it until a new token is
                // stored with the flag cleared, as onNewToken does.
                if (AppVersionInfo.isSessionEnabled()) {
                    PreferenceStore.getDefault(context).putBoolean("hs.app.push.device_token_invalid", true);
                    token = "";
                } else if (!PreferenceStore.getDefault(context).getBoolean("hs.app.push.device_token_invalid", false)) {
                    token = getDeviceToken();
                } else {
                    token = "";
                }
                if (!TextUtils.isEmpty(token)) {
                    uploadTokenIfNeeded();
                }
            }
        });
    }

    public static void init() {
        // loading the class creates the singleton
    }

    /**
     * Returns an empty string when no token has been stored.
     */
    public static String getDeviceToken() {
        Context context = AppContextProvider.getAppContext();
        return PreferenceStore.getDefault(context).getString("hs.app.push.device_token", "");
    }

    private void uploadTokenIfNeeded() {
        // Nothing is sent unless consent has been accepted.
        if (PermissionManager.getConsentState() != PermissionManager.PermissionStatus.ACCEPTED) {
            return;
        }

        final Context context = AppContextProvider.getAppContext();
        final PreferenceStore store = PreferenceStore.getDefault(context);
        final String token = store.getString("hs.app.push.device_token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String tokenSavedInServer = store.getString("hs.app.push.device_token_server", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        final String version = AppVersionInfo.getVersionName();
        final String versionSavedInServer = store.getString("hs.app.push.device_token_server_version", "");
        // The upload is skipped when both the token and the app version match those recorded after
        // the last successful upload.
        if (TextUtils.equals(token, tokenSavedInServer)
                && TextUtils.equals(version, versionSavedInServer)) {
            return;
        }
        boolean send = ConfigFacade.optBoolean("libFramework", "Push", "SendTokenToServer");
        if (!send) {
            return;
        }
        final String packageName = context.getPackageName();
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer url = new StringBuffer(ConfigFacade.getStringWithDefault("https://push-service.example/token", "libFramework", "Push", "TokenServerUrl"));
                url.append("?Token=").append(token);
                url.append("&AppName=").append(packageName);
                url.append("&Version=").append(version);
                // Raw offset in seconds, without daylight saving; a UTC+8 zone gives 28800.
                url.append("&TimeZone=").append(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
                // The language code, an underscore, then the country code from CountryCodeManager.
                url.append("&Locale=").append(Locale.getDefault().getLanguage() + "_" + CountryCodeManager.getInstance().getCountryCode());
                url.append("&Platform=Android");
                url.append("&OSVersion=").append(Build.VERSION.RELEASE);

                AdvertisingIdClient.Info adInfo;
                // The advertising id is added when available. Any failure, including a missing
                // method in the ads library, is ignored, and the request goes out without the id.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContextProvider.getAppContext());
                    if (adInfo != null) {
                        String ad_id = adInfo.getId();
                        url.append("&ad_id=").append(ad_id);
                    } else {
                        DebugLog.isEnabled();
                    }
                } catch (Exception | NoSuchMethodError e) {
                    if (DebugLog.isEnabled()) {
                        e.toString();
                    }
                }

                // When an earlier token was uploaded and differs from the current one, ignoring
                // case, it is sent as Old_Token.
                if (!TextUtils.isEmpty(tokenSavedInServer) && !tokenSavedInServer.equalsIgnoreCase(token)) {
                    url.append("&Old_Token=").append(tokenSavedInServer);
                }
                HttpRequest request = new HttpRequest(url.toString(), HttpConnection.Method.GET);
                request.executeSync();
                // The token and version are recorded only on success, so a failed request is tried
                // again on the next session-start event.
                if (request.isSuccessful()) {
                    store.putString("hs.app.push.device_token_server", token);
                    store.putString("hs.app.push.device_token_server_version", version);
                }
            }
        });
    }
}
