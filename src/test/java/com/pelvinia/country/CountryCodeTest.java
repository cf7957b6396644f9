package com.pelvinia.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.dravorio.pool.android.server.LocalServer;
import com.pelvinia.AppRun;
import com.pelvinia.prefs.PreferenceStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {

    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.countryCode = "NL";
        LocalServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /** The country a newly started manager settles on. */
    private static String detected(String expected) throws InterruptedException {
        CountryCodeManager.instance = null;
        CountryCodeManager manager = CountryCodeManager.getInstance();
        AppRun.until(() -> expected.equals(manager.getCountryCode()));
        return manager.getCountryCode();
    }

    @Test
    public void countryComesFromSimThenNetworkThenIpLocaleThenLocaleAndIsKept() throws Exception {
        PreferenceStore prefs = PreferenceStore.getDefault(RuntimeEnvironment.getApplication());
        // no SIM or network country here: the IP-locale stand-in answers
        AppRun.until(() -> "NL".equals(CountryCodeManager.getInstance().getCountryCode()));
        assertEquals("NL", CountryCodeManager.getInstance().getCountryCode());
        assertEquals("NL", prefs.getString("bf.app.countrycode.PREF_KEY_COUNTRYCODE", ""));

        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        phone.setNetworkCountryIso("fr");
        assertEquals("FR", detected("FR"));
        phone.setSimCountryIso("de");
        assertEquals("DE", detected("DE"));
        assertEquals("de", prefs.getString("bf.app.countrycode.PREF_KEY_COUNTRYCODE", ""));

        phone.setSimCountryIso("");
        phone.setNetworkCountryIso("");
        LocalServer.ipLocaleKey = "another key";
        assertEquals("US", detected("US"));
        // the cached "de" is cleared before the IP lookup is asked for
        AppRun.until(() -> LocalServer.refused.contains("/iplocale/"));
        assertTrue(LocalServer.refused.contains("/iplocale/"));
    }
}
