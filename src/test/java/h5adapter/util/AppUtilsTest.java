package h5adapter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dravorio.pool.android.server.LocalServer;
import com.pelvinia.common.data.HttpError;
import com.pelvinia.request.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsActivitiesOrToasts() {
        AppUtils.openUrl(app, "https://example.com/page");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/page", started.getDataString());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        shadowOf(app).checkActivities(true);
        AppUtils.startActivitySafely(app, new Intent("no.such.ACTION"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Could not open the page", ShadowToast.getTextOfLatestToast());
    }

    private static String fetchIpInfo() throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        AppUtils.fetchIpInfo(new HttpRequest.CallbackListener() {
            @Override
            public void onFinish(HttpRequest requester) {
                answer.complete(requester.getBodyString());
            }

            @Override
            public void onError(HttpRequest requester, HttpError error) {
                answer.complete("error");
            }
        }, null);
        for (int i = 0; i < 250 && !answer.isDone(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.getNow("no answer");
    }

    @Test
    public void fetchIpInfoAsksTheConfiguredServer() throws Exception {
        LocalServer.start(8765);
        try {
            assertTrue(fetchIpInfo().contains("\"countryCode\":\"US\""));
        } finally {
            LocalServer.stop();
        }
        assertEquals("error", fetchIpInfo());
    }

    @Test
    public void storePageOpensOnTheWebOrInThePlayStore() {
        MarketLauncher.openOwnStorePage();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dravorio.pool.android", web.getDataString());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "Google Play Store";
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName main = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // The host matches even an explicit intent against filters; a device does not.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addAction(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        MarketLauncher.openOwnStorePage();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dravorio.pool.android", market.getDataString());
        assertEquals(main, market.getComponent());
    }
}
