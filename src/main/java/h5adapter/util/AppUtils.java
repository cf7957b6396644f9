/*
 * Static helpers for the app: elapsed-time and version-code checks, Wi-Fi state, opening links and
 * activities, and an IP lookup request. Activity launches go through startActivitySafely and
 * safeStartActivity. Together these add flag bits for non-Activity contexts, skip null intents and
 * turn launch failures into a toast.
 */
package h5adapter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.DrawFilter;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.app.framework.AppSessionTracker;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.request.HttpRequest;
import com.dravorio.pool.android.R;
import com.safedk.android.utils.Logger;

import java.util.Random;
import java.util.regex.Pattern;

public final class AppUtils {
    private static final Rect tempRect = new Rect();
    private static final DrawFilter antiAliasFilter = new PaintFlagsDrawFilter(4, 2);
    private static final Pattern trimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    private static int[] debugColors = new int[]{-65536, -16711936, -16776961};
    private static int colorIndex = 0;
    private static final int[] locationA = new int[2];
    private static final int[] locationB = new int[2];
    private static int lastIndex = -1;
    private static Random random = new Random();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Treats the tracker value as an epoch-millisecond start time and checks whether fewer than
     * days whole days have passed since it. For example, days = 3 allows a gap under 259,200,000
     * ms, and days = 0 is false for any start not in the future.
     */
    public static boolean isWithinDays(int days) {
        long now = System.currentTimeMillis();
        long first = AppSessionTracker.getDuration();
        String str = "current = " + now + "; first = " + first;
        return now - first < ((long) days) * DateUtils.ONE_DAY_MILLIS;
    }

    /**
     * Version codes from 3000 to 3999 use the limit 3052 and all others use 2052. For example,
     * 3040 and 2000 give true, while 2100 and 4100 give false. Missing install info gives false.
     */
    public static boolean isBelowThreshold() {
        boolean result = false;
        AppContextProvider.AppState state = AppContextProvider.getInstallInfo();
        if (state == null) {
            return false;
        }
        int vc = state.appVersionCode;
        boolean testMode = vc / 3000 > 0 && vc / 4000 == 0;
        int threshold = (testMode ? 3000 : 2000) + 52;
        if (vc < threshold) {
            result = true;
        }
        return result;
    }

    public static boolean isWifiEnabled() {
        boolean enabled = false;
        // Only a NullPointerException is caught, such as from a null system service, and it reads
        // as disabled.
        try {
            enabled = ((WifiManager) AppContextProvider.getAppContext().getApplicationContext().getSystemService("wifi")).isWifiEnabled();
        } catch (NullPointerException e) {
        }
        return enabled;
    }

    public static void openUrl(Context context, String url) {
        startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Builds and runs the request on the main thread, posting there when called from another
     * thread; the URL comes from config with a built-in default.
     */
    public static void fetchIpInfo(final HttpRequest.CallbackListener callbackListener, final HttpRequest.DataListener dataListener) {
        ThreadUtils.runOnMainThreadIfNeeded(new Runnable() {
            @Override
            public void run() {
                HttpRequest httpRequest = new HttpRequest(ConfigFacade.getStringWithDefault("http://www.ip-api.com/json", "Application", "GED", "IPurl"));
                httpRequest.setCallback(callbackListener);
                httpRequest.setDataListener(dataListener);
                httpRequest.execute();
            }
        });
    }

    /**
     * Codes below 3000 need at least 2115 and others need at least 3115; for example, 2200 passes,
     * 3050 fails and 3200 passes.
     */
    public static boolean isVersionSupported() {
        int vc = AppContextProvider.getSessionInfo().appVersionCode;
        return vc < 3000 ? vc >= 2115 : vc >= 3115;
    }

    public static void startActivitySafely(Context context, Intent i) {
        try {
            // Contexts other than an Activity get extra flag bits on the intent before the launch.
            if (!(context instanceof Activity)) {
                i.addFlags(268435456);
            }
            safeStartActivity(context, i);
        } catch (RuntimeException e) {
            ToastUtils.showToast(R.string.activity_launch_failed);
            String str = "Cannot start activity: " + i;
        }
    }

    /**
     * Always reports wifi; the context is never read.
     */
    public static String getNetworkType(Context context) {
        return "wifi";
    }

    // logs the call and skips null intents
    public static void safeStartActivity(Context context, Intent intent) {

        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
            context.startActivity(intent);
    }
}
