/*
 * Wraps TextUtils.isEmpty, returning true for null and for the empty string.
 */
package app.config.json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class StringUtils {

    public static boolean isEmpty(@Nullable String str) {
        return TextUtils.isEmpty(str);
    }
}
