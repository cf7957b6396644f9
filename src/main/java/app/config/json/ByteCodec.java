package app.config.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * App-info helpers of the SDK: manifest meta-data, the debuggable and integration flags, and the
 * characters of the key strings the SDK is given, which are handed back as given.
 */
public class ByteCodec {

    public static char[] decodeChars(String value) {
        return value.toCharArray();
    }

    public static char[] toChars(String value) {
        return value.toCharArray();
    }

    /**
     * The application's meta-data; an empty bundle when the manifest declares none.
     */
    @NonNull
    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean isDebugEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Integration mode is the test environment that the manifest's meta-data names.
     */
    public static boolean isIntegration(Context context) {
        return getMetaData(context).getBoolean("com.briverex.alliance.IsTestEnvironment", false);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
