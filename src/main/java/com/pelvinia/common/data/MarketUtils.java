/*
 * Resolves market names. The default comes from ConfigFacade, with "Google" as the fallback, and
 * the original market is pinned the first time it is requested.
 */
package com.pelvinia.common.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.prefs.PreferenceProvider;
import com.pelvinia.common.config.ConfigFacade;

public class MarketUtils {

    @NonNull
    public static String getDefaultMarket() {
        return ConfigFacade.getStringWithDefault("Google", "libCommons", "Market", "DefaultMarket").trim();
    }

    @Nullable
    public static String extractPrefix(@Nullable String channel) {
        if (TextUtils.isEmpty(channel))
            return null;
        // Example: "abc-def" gives "abc", a channel with no dash gives null, and "-x" gives an
        // empty string.
        int index = channel.indexOf("-");
        if (index < 0)
            return null;
        return channel.substring(0, index);
    }

    public static String getOriginalMarket() {
        PreferenceProvider preference = PreferenceProvider.open(AppContextProvider.getAppContext(), AppContextProvider.getAppContext().getPackageName());
        String originalMarket = preference.getString("original_market", null);
        // The first call stores the current default, so later calls keep returning it even if the
        // configured default changes.
        if (originalMarket == null) {
            preference.putString("original_market", getDefaultMarket());
            return getDefaultMarket();
        }
        return originalMarket;
    }

}
