/*
 * Checks through PackageManager whether given packages are installed on the device.
 */
package com.pelvinia.packageinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvinia.app.framework.AppContextProvider;

public class MarketChecker {
    /**
     * Any failure, including a missing package or another exception from the lookup, gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            PackageInfo packageInfo =
                AppContextProvider.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return packageInfo != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The store package must exist and have a label other than the exact text Market. A null
     * label, or a failed lookup for a missing package, gives false.
     */
    public static boolean isPlayStoreInstalled() {
        PackageManager pm = AppContextProvider.getAppContext().getPackageManager();
        String marketPackage = "com.android.vending";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(marketPackage, PackageManager.GET_ACTIVITIES);
            String label = (String)packageInfo.applicationInfo.loadLabel(pm);
            if (label == null || label.equals("Market")) {

                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
