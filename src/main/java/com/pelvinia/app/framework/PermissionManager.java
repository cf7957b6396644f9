/*
 * Derives the app's GDPR consent status from two flags: whether the user falls under GDPR and
 * whether consent was granted. Each flag is cached in memory and persisted in the BFGdprConsent
 * store as 0 for unknown, 1 for true or 2 for false. init loads both flags and lets the main
 * process decide the GDPR flag from the country code, then the SIM country. It then computes the
 * status and starts watching the store. Each setter or store change recomputes the status through
 * updateConsentState and notifies listeners only when the status actually changed.
 */
package com.pelvinia.app.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvinia.country.CountryCodeManager;
import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.prefs.PreferenceStore;

import java.util.ArrayList;

public class PermissionManager {
    public enum PermissionStatus {
        UNKNOWN(0),
        TO_BE_CONFIRMED(1),
        ACCEPTED(2),
        DECLINED(3);

        private int value;
        private PermissionStatus(int value) {
            this.value = value;
        }
    }

    public enum ConsentAlertStyle {
        CONTINUE_STYLE(0),
        AGREE_STYLE(1);

        private int styleValue;

        private ConsentAlertStyle(int value) {
            this.styleValue = value;
        }

        /**
         * Maps stored integers back to a style: only 0 gives CONTINUE_STYLE, while 1 and any
         * unknown value, such as 5, give AGREE_STYLE.
         */
        static ConsentAlertStyle fromValue(int value) {
            switch (value) {
                case 0:
                    return CONTINUE_STYLE;
            }

            return AGREE_STYLE;
        }
    }

    public static interface ConsentStateListener {
        public void onConsentStateChanged(PermissionStatus oldState, PermissionStatus newState);
    }

    public static interface ConsentActionListener {
        public void onConfirm();
        public void onCancel();
    }

    // EU, EEA, EFTA
    private static final String[] eeaCountryCodes = new String[] {
            "AT", // Austria
            "BE", // Belgium
            "BG", // Bulgaria
            "CY", // Cyprus
            "CZ", // Czech Republic
            "DK", // Denmark
            "EE", // Estonia
            "FI", // Finland
            "DE", // Germany
            "HR", // Croatia
            "FR", // France
            "GR", // Greece
            "HU", // Hungary
            "IE", // Ireland
            "IS", // Iceland
            "IT", // Italy
            "LI", // Liechtenstein
            "LV", // Latvia
            "LT", // Lithuania
            "LU", // Luxembourg
            "MT", // Malta
            "NL", // Netherlands
            "NO", // Norway
            "PL", // Poland
            "PT", // Portugal
            "RO", // Romania
            "SK", // Slovakia
            "SI", // Slovenia
            "ES", // Spain
            "SE", // Sweden
            "GB"  // United Kingdom
    };

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept and called in registration order; adding the same listener twice makes it run twice per
     * change.
     */
    private static final ArrayList<ConsentStateListener> listeners = new ArrayList<>();

    /**
     * Tri-state caches: null means no stored answer (stored 0 or any value other than 1 and 2),
     * TRUE comes from 1 and FALSE from 2.
     */
    private static Boolean gdprUserState = null;
    private static Boolean grantedState = null;

    public static void addConsentListener(ConsentStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts as UNKNOWN and is changed only by updateConsentState.
     */
    private static PermissionStatus consentState = PermissionStatus.UNKNOWN;

    public static PermissionStatus getConsentState() {
        return consentState;
    }

    private static boolean initialized = false;

    private static final String PREFS_KEY_GRANTED_STATE = "GrantedState";
    private static final String PREFS_KEY_GDPR_USER_STATE = "GdprUserState";

    /**
     * Opened from the app context on each call, so AppContextProvider.getAppContext must already
     * be non-null.
     */
    static PreferenceStore getPrefs() {
        return PreferenceStore.forName(AppContextProvider.getAppContext(), "BFGdprConsent");
    }

    /**
     * Stored flags are loaded first so setGdprUser can compare against them and skip the write
     * when nothing changed. Only the main process works out the GDPR flag: a country code in the
     * EEA list sets it true at once. Otherwise the SIM country decides, so country US with SIM FR
     * gives true, and US with US gives false.
     */
    static void init() {
        String msg = "init() processName=" + AppContextProvider.getProcessName();
        loadGdprUserState();
        loadGrantedState();

        if (AppContextProvider.isMainProcess()) {
            String languageCountryCode = CountryCodeManager.getInstance().getCountryCode();
            String msg1 = "Locale.getDefault() - countryCode=" + languageCountryCode;

            if (isEeaCountry(languageCountryCode)) {
                setGdprUser(true);
            }
            else {
                // Determine based on SIM card
                String simLocation = CountryCodeManager.getInstance().detectCountryCode();
                String msg2 = "SIMCard identifier: countryCode=" + simLocation;
                setGdprUser(isEeaCountry(simLocation));
            }
        }

        // Needed in every process, because processes other than the main one skip setGdprUser and
        // get their status only from the loaded flags.
        updateConsentState();
        // Reload the consent state when the stored values change
        getPrefs().registerChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (TextUtils.equals(key, PREFS_KEY_GDPR_USER_STATE)) {
                    handleGdprUserChange();
                }
                else if (TextUtils.equals(key, PREFS_KEY_GRANTED_STATE)) {
                    handleGrantedChange();
                }
            }

            private void handleGdprUserChange() {
                String msg1 = "ContentObserver PREFS_KEY_GDPR_USER_STATE old consentState=" + consentState;
                PermissionStatus oldConsentState = consentState;

                reloadGdprUser();
                refreshConsentState();

                String msg2 = "ContentObserver PREFS_KEY_GDPR_USER_STATE new consentState=" + consentState;

                if (consentState != oldConsentState) {
                    notifyConsentChanged(oldConsentState, consentState);
                }
            }

            private void handleGrantedChange() {
                String msg1 = "ContentObserver PREFS_KEY_GRANTED_STATE old consentState=" + consentState;
                PermissionStatus oldConsentState = consentState;

                reloadGranted();
                refreshConsentState();

                String msg2 = "ContentObserver PREFS_KEY_GRANTED_STATE new consentState=" + consentState;

                if (consentState != oldConsentState) {
                    notifyConsentChanged(oldConsentState, consentState);
                }
            }
        });
    }

    /**
     * Package-level wrappers around the private loader and updateConsentState; they send no
     * notification of their own.
     */
    static void reloadGdprUser() {
        loadGdprUserState();
    }

    static void refreshConsentState() {
        updateConsentState();
    }

    static void reloadGranted() {
        loadGrantedState();
    }

    /**
     * Case-insensitive match against the EU, EEA and EFTA list: "fr" becomes "FR" and matches. The
     * code must not be null, since it is upper-cased first.
     */
    private static boolean isEeaCountry(String countryCode) {
        final String languageCountry = countryCode.toUpperCase();
        for (String eea : eeaCountryCodes) {
            if (TextUtils.equals(languageCountry, eea)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing key reads as 0 and sets the cache to null, the same as any value other than 1 or
     * 2.
     */
    private static void loadGdprUserState() {
        // parse shared preference
        int value = getPrefs().getInt(PREFS_KEY_GDPR_USER_STATE, 0);

        String msg = "loadGdprUser=" + value;

        if (value == 1) {
            gdprUserState = Boolean.TRUE;
        } else if (value == 2) {
            gdprUserState = Boolean.FALSE;
        } else {
            gdprUserState = null;
        }
    }

    private static void loadGrantedState() {
        // parse shared preference
        int value = getPrefs().getInt(PREFS_KEY_GRANTED_STATE, 0);

        String msg = "loadGranted=" + value;

        if (value == 1) {
            grantedState = Boolean.TRUE;
        } else if (value == 2) {
            grantedState = Boolean.FALSE;
        } else {
            grantedState = null;
        }
    }

    /**
     * Iterates over a copy, so a listener that registers another listener during the callback does
     * not disturb the loop; the new one is first called on the next change. Callbacks run on the
     * caller's thread.
     */
    private static void notifyConsentChanged(PermissionStatus oldState, PermissionStatus newConsentState) {
        ArrayList<ConsentStateListener> strongListeners = new ArrayList<>(listeners);
        for (final ConsentStateListener listener : strongListeners) {
            listener.onConsentStateChanged(oldState, newConsentState);
        }
    }

    /**
     * Acts only when no flag was known or the value differs. The cache changes at once and the
     * store write is queued. The task reads gdprUserState when it runs, so after two quick calls
     * both tasks write the latest value.
     */
    private static void setGdprUser(boolean gdprUser) {
        String msg = "setGdprUser=" + gdprUser;
         // cache state of gdpr user
        if (gdprUserState == null || gdprUserState != gdprUser) {
            gdprUserState = gdprUser;
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getPrefs().putInt(PREFS_KEY_GDPR_USER_STATE, gdprUserState ? 1 : 2);
                }
            });

            PermissionStatus oldConsentState = consentState;
            updateConsentState();
            String msg2 = "setGdprUser consentState: old=" + oldConsentState + " new=" + consentState;

            if (consentState != oldConsentState) {
                notifyConsentChanged(oldConsentState, consentState);
            }
        }
    }

    /**
     * Public entry for the user's consent answer, following the same flow as setGdprUser. For a
     * GDPR user with no answer, setGranted(true) moves the status from TO_BE_CONFIRMED to ACCEPTED
     * and notifies listeners; a second setGranted(true) does nothing.
     */
    public static void setGranted(boolean granted) {
        String msg = "setGranted=" + granted;
        // cache state of granted
        if (grantedState == null || grantedState != granted) {
            grantedState = granted;
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    getPrefs().putInt(PREFS_KEY_GRANTED_STATE, grantedState ? 1 : 2);
                }
            });

            PermissionStatus oldConsentState = consentState;
            updateConsentState();
            String msg2 = "setGranted consentState: old=" + oldConsentState + " new=" + consentState;

            if (consentState != oldConsentState) {
                notifyConsentChanged(oldConsentState, consentState);
            }
        }
    }

    /**
     * With no GDPR flag the status is UNKNOWN, and a non-GDPR user is ACCEPTED whatever the
     * granted flag says. A GDPR user is TO_BE_CONFIRMED with no answer, ACCEPTED when granted and
     * DECLINED when refused. Callers compare against the old status themselves to decide whether
     * to notify.
     */
    private static void updateConsentState() {
        PermissionStatus oldConsentState = consentState;

        if (gdprUserState == null) {
            // gdprUserState not loaded
            consentState  = PermissionStatus.UNKNOWN;
        } else if (gdprUserState) {
            if (grantedState == null) {
                // EU user
                consentState = PermissionStatus.TO_BE_CONFIRMED;
            } else if (grantedState) {
                consentState = PermissionStatus.ACCEPTED;
            } else {
                consentState = PermissionStatus.DECLINED;
            }
        } else {
            // non EU user
            consentState = PermissionStatus.ACCEPTED;
        }

        String msg = "updateConsentState: oldConsentState=" + oldConsentState + " consentState=" + consentState;
    }
}
