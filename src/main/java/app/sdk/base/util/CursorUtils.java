package app.sdk.base.util;

import android.database.Cursor;

import androidx.annotation.NonNull;

/**
 * Reads a column of the current cursor row by its name.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static String getString(@NonNull Cursor cursor, @NonNull String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(@NonNull Cursor cursor, @NonNull String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(@NonNull Cursor cursor, @NonNull String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}
