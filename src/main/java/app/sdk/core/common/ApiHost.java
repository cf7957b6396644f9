package app.sdk.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.briverex.alliance.core.AutopilotConfig;

import app.config.json.AppConstants;
import app.config.json.ByteCodec;

/**
 * Base URLs of the config server. In integration mode they are the URLs that
 * LocalConfigServiceImpl saved from the bundled config; otherwise, or when none is saved, the
 * service URL.
 */
public class ApiHost {

    public static String getFetchBaseUrl() {
        return getBaseUrl("prefs_key_remote_config_download_url");
    }

    public static String getSubmitBaseUrl() {
        return getBaseUrl("prefs_key_remote_config_upload_url");
    }

    private static String getBaseUrl(String key) {
        final Context context = AutopilotConfig.getContext();
        final String url = ByteCodec.isIntegration(context)
                ? context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE).getString(key, null) : null;
        return TextUtils.isEmpty(url) ? AppConstants.getServiceUrl() : url;
    }
}
