package com.pelvinia.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvinia.AppRun;
import com.pelvinia.R;
import com.pelvinia.app.framework.PermissionManager.PermissionStatus;
import com.pelvinia.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class ConsentTest {

    @Test
    public void eeaUserIsAskedAndTheAnswerIsKeptAndTold() throws Exception {
        assertEquals(PermissionStatus.TO_BE_CONFIRMED, PermissionManager.getConsentState());
        List<String> changes = new ArrayList<>();
        PermissionManager.addConsentListener((old, now) -> changes.add(old + ">" + now));
        PermissionManager.setGranted(true);
        PermissionManager.setGranted(false);
        assertEquals(List.of("TO_BE_CONFIRMED>ACCEPTED", "ACCEPTED>DECLINED"), changes);
        PreferenceStore stored = PreferenceStore.forName(RuntimeEnvironment.getApplication(), "BFGdprConsent");
        AppRun.until(() -> stored.getInt("GrantedState", 0) == 2);
        assertEquals(2, stored.getInt("GrantedState", 0));
        assertEquals(1, stored.getInt("GdprUserState", 0));

        Intent intent = new Intent().putExtra("url", "https://consent.example/privacy").putExtra("alertStyle", 1);
        GdprConsentReadActivity page = Robolectric.buildActivity(GdprConsentReadActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("https://consent.example/privacy", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cancel_button).getVisibility());
        page.findViewById(R.id.confirm_button).performClick();
        assertTrue(page.isFinishing());
    }
}
