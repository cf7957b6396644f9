/*
 * Opens an app's page in the configured store, preferring the store app and falling back to its
 * website. The store name comes from config and defaults to Google. That name selects per-store
 * entries for the app URL prefix, the store package and the web URL prefix. Each page address is a
 * prefix followed directly by the package name, with no separator added.
 */
package h5adapter.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.common.config.ConfigFacade;
import com.pelvinia.packageinfo.MarketChecker;
import com.safedk.android.utils.Logger;

public class MarketLauncher {
    public static void openOwnStorePage() {
        openStorePage(AppContextProvider.getAppContext().getPackageName());
    }

    public static void openStorePage(String packageName) {
        Intent intent = null;
        String marketName = getMarketName();
        // The Google store has its own install check; any other store is checked by its configured
        // package name.
        boolean marketAvailable = marketName.equals("Google") ? MarketChecker.isPlayStoreInstalled() : MarketChecker.isPackageInstalled(getMarketPackageName(marketName));
        if (marketAvailable) {
            Uri appUri = Uri.parse(getMarketAppUrl(marketName) + packageName);
            PackageManager packageManager = AppContextProvider.getAppContext().getPackageManager();
            // The store's launch intent, or an empty one, becomes a VIEW intent; whether it
            // resolves is checked before the app URI is attached.
            intent = packageManager.getLaunchIntentForPackage(getMarketPackageName(marketName));
            if (intent == null) {
                intent = new Intent();
            }
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // An intent that no activity can handle is dropped, so the web fallback below takes
            // over.
            if (!isActivityAvailable(intent)) {
                intent = null;
            } else {
                intent.setData(appUri);
                intent.setFlags(268435456);
            }
        }
        // Reached when the store is missing or its intent does not resolve.
        if (intent == null) {
            Uri webUri = Uri.parse(getMarketWebUrl(marketName) + packageName);
            intent = new Intent("android.intent.action.VIEW", webUri);
            intent.setFlags(268435456);
        }
        try {
            safeStartActivity(AppContextProvider.getAppContext(), intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getMarketName() {
        // Whitespace around the name is trimmed, so a padded config value still matches the Google
        // branch and the per-store keys.
        return ConfigFacade.getStringWithDefault("Google","libCommons", "Market", "DefaultMarket").trim();
    }

    private static String getMarketAppUrl(String market) {
        String url = ConfigFacade.getString("libCommons", "Market", "Markets", market, "AppUrl");
        String logMessage = "getMarketAppUrl(" + market + ") = " + url;
        return url;
    }

    private static String getMarketPackageName(String market) {
        String marketPackage = ConfigFacade.getString("libCommons","Market", "Markets", market, "AppPackage");
        String logMessage = "getMarketPackageName(" + market + ") = " + marketPackage;
        return marketPackage;
    }

    private static String getMarketWebUrl(String market) {
        String url = ConfigFacade.getString("libCommons", "Market", "Markets", market, "WebUrl");
        String logMessage = "getMarketWebUrl(" + market + ") = " + url;
        return url;
    }

    private static boolean isActivityAvailable(Intent intent) {
        return AppContextProvider.getAppContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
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
