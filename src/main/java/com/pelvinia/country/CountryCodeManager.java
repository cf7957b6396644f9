/*
 * Keeps an upper-case ISO country code taken from the SIM or the mobile network, with an IP-based
 * lookup as a fallback. The constructor loads the last saved code from preferences and then
 * re-detects it on a background task. When nothing is found there, or at a later diverse session
 * start while the code is still empty, it asks IpLocaleApi. That lookup's callback runs on the
 * main thread and merges the answer. Each non-empty code detected is written back to the same
 * preference key.
 */
package com.pelvinia.country;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.data.EventParams;
import com.pelvinia.events.EventBus;
import com.pelvinia.events.EventListener;
import com.pelvinia.iplocale.IpLocaleApi;
import com.pelvinia.prefs.PreferenceStore;

import java.util.Locale;

public class CountryCodeManager {
    /**
     * Single shared instance, created lazily by getInstance under the class lock.
     */
    public static CountryCodeManager instance;

    private TelephonyManager telephonyManager;
    /**
     * volatile because the background task, the main-thread IP callback and callers of
     * getCountryCode read and write it from different threads.
     */
    private volatile String countryCode;
    private IpLocaleApi ipLocaleApi;

    private static final String PREF_KEY_COUNTRYCODE = "bf.app.countrycode.PREF_KEY_COUNTRYCODE";

    private CountryCodeManager() {
        Context appContext = AppContextProvider.getAppContext();
        telephonyManager = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);

        ipLocaleApi = new IpLocaleApi(appContext);
        countryCode = loadCachedCode();

        // Field initializers for sessionListener, mainHandler and ipLocaleCallback run before this
        // constructor body, so the task and the subscription below can use them.
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                countryCode = detectCountryCode();
                if (TextUtils.isEmpty(countryCode)) {
                    // The network lookup starts only when neither the SIM nor the network gives a
                    // country; its result comes back on mainHandler.
                    ipLocaleApi.requestLocale(ipLocaleCallback, mainHandler);
                }
            }
        });

        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
        }

        // The event arrives through the broadcast receiver that EventBus registers for session
        // names.
        EventBus.subscribe("bf.diverse.session.SESSION_START", sessionListener);
    }

    private EventListener sessionListener = new EventListener() {
        @Override
        public void onEvent(String event, EventParams params) {
            if ("bf.diverse.session.SESSION_START".equals(event) && TextUtils.isEmpty(countryCode)) {
                ipLocaleApi.requestLocale(ipLocaleCallback, mainHandler);
            }
        }
    };

    public static synchronized CountryCodeManager getInstance() {
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    private String loadCachedCode() {
        return PreferenceStore.getDefault(AppContextProvider.getAppContext()).getString(PREF_KEY_COUNTRYCODE, "");
    }

    /**
     * Empty codes are never stored, so a failed detection leaves the previously cached value in
     * place.
     */
    private void saveCachedCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            PreferenceStore.getDefault(AppContextProvider.getAppContext()).putString(PREF_KEY_COUNTRYCODE, code);
        }
    }

    /**
     * Tries a fresh detection, then the default Locale's country: a SIM reporting "fr" gives "FR",
     * while no SIM, no network and a default locale of en_GB give "GB"; all three empty yields "".
     */
    public String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectCountryCode();
        }

        return (TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().trim() : countryCode).toUpperCase();
    }

    public String detectCountryCode() {
        String result = "";
        if(telephonyManager != null) {
            // The SIM country wins over the network country, and whichever is found is saved as a
            // side effect.
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                result = telephonyManager.getSimCountryIso().trim();

            } else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                result = telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCachedCode(result);
        return result;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IpLocaleApi.IpLocaleCallback ipLocaleCallback = new IpLocaleApi.IpLocaleCallback() {
        @Override
        public void onLocaleResult(boolean result, IpLocaleApi api) {
            if (!result) {
                return;
            }
            String locale = api.loadCachedLocale();
            if(!TextUtils.isEmpty(locale)
                    && !TextUtils.equals(locale, countryCode)){
                countryCode = locale.toUpperCase();
                // The IP answer is taken first, but a SIM or network code found now replaces it,
                // so the device's own report keeps priority; whichever wins is cached.
                String simCountry = detectCountryCode();
                if (!TextUtils.isEmpty(simCountry)) {
                    countryCode = simCountry;
                }
                saveCachedCode(countryCode);
            }
        }
    };
}
