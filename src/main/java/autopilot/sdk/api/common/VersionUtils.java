package autopilot.sdk.api.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VersionUtils {
    /**
     * Compares the first {@code parts} numeric components; a null or empty version is older than
     * any other.
     */
    public static int compareVersions(@Nullable String version1, @NonNull String version2, int parts) {
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        String[] first = version1.split("\\.");
        String[] second = version2.split("\\.");
        for (int i = 0; i < parts; i++) {
            int diff = versionPart(first, i) - versionPart(second, i);
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int versionPart(@NonNull String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
