package com.pelvinia.app.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.pelvinia.AppRun;
import com.pelvinia.app.framework.PermissionManager.PermissionStatus;
import com.pelvinia.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentRulesTest {

    @Test
    public void userOutsideEeaStaysAcceptedUntilEeaSimShowsKeptRefusal() throws Exception {
        assertEquals(PermissionStatus.ACCEPTED, PermissionManager.getConsentState());
        PermissionManager.setGranted(false);
        assertEquals(PermissionStatus.ACCEPTED, PermissionManager.getConsentState());
        PreferenceStore stored = PreferenceStore.forName(RuntimeEnvironment.getApplication(), "BFGdprConsent");
        AppRun.until(() -> stored.getInt("GrantedState", 0) == 2 && stored.getInt("GdprUserState", 0) == 2);

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        List<String> changes = new ArrayList<>();
        PermissionManager.addConsentListener((old, now) -> changes.add(old + ">" + now));
        // as the next start of the app does
        PermissionManager.init();
        assertEquals(PermissionStatus.DECLINED, PermissionManager.getConsentState());
        assertEquals(List.of("ACCEPTED>DECLINED"), changes);
    }
}
