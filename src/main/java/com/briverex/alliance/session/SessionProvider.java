/*
 * Serves as an entry point for session calls rather than as a data store: query, insert, update
 * and delete return null or 0. call reads the activity's unique name from extras and hands it to
 * the DefaultSessionController singleton, which posts the work to its own thread, so call returns
 * before the set is updated.
 */
package com.briverex.alliance.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.log.Logger2;

/**
 * Session provider, receives activity start/stop calls and forwards them to the session controller
 *
 */
public class SessionProvider extends ContentProvider {

    /**
     * Shared by all callers once built; the package name of the first non-null context fixes it.
     */
    private static Uri cachedUri;

    public SessionProvider() {
    }

    @NonNull
    public static Uri getContentUri(Context context) {
        if (cachedUri != null) {
            return cachedUri;
        } else if (context == null){
            return Uri.EMPTY;
        }
        // For a package p, the resulting authority is
        // p.com.briverex.alliance.session.SessionProvider.
        cachedUri = Uri.parse("content://" + context.getPackageName() + ".com.briverex.alliance.session" + ".SessionProvider");
        return cachedUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        DefaultSessionController session = DefaultSessionController.getInstance(getContext());
        // Null extras end the call with null. A known method whose extras lack the unique-name
        // key, or an unknown method, still gets an empty Bundle back.
        if (session == null || extras == null) {
            return null;
        }
        Logger2.debug("AP_SessionProvider", "call()  method = " + method + " extras = " + extras);
        Bundle bundle = new Bundle();
        switch (method) {
            case "CALL_SESSION_ON_ACTIVITY_START":
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    String activityUniqueName = extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME");
                    session.onActivityStart(activityUniqueName);
                }
                break;
            case "CALL_SESSION_ON_ACTIVITY_STOP":
                if (extras.containsKey("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME")) {
                    String activityUniqueName = extras.getString("EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME");
                    session.onActivityStop(activityUniqueName);
                }
                break;
            default:
                break;
        }

        // Nothing is ever put into this Bundle, so callers learn only that the call returned
        // non-null.
        return bundle;
    }

}
