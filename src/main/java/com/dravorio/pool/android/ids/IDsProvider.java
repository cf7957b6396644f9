/*
 * A ContentProvider that keeps the identifiers in a private SharedPreferences file and answers the
 * "m_get" call, so every process of the app reads the same CUID from the provider. onCreate loads
 * the saved values and schedules refreshIds. refreshIds reads the advertising id and, when the
 * stored CUID is not valid, derives one from that id or from a random UUID and saves it. Clients
 * use the static fetchIds, which runs on the shared executor, optionally sends a carried-over
 * CUID, and reports the provider's current values. refreshIds and call share the lock object.
 */
package com.dravorio.pool.android.ids;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Content provider for managing device identifiers.
 * Provides inter-process communication for ID synchronization across processes.
 */
public class IDsProvider extends ContentProvider {
  /**
   * Compared case-insensitively in isValidId; the empty string here also rejects empty ids.
   */
  private static final List<String> INVALID_VALUES = Collections.unmodifiableList(Arrays.asList("",
      "null", "others", "unknown", "none"));
  /**
   * isValidId joins these into patterns 0+, 0+-0+, and so on up to five -0+ groups; String.matches
   * must cover the whole id, so "0000-00" is rejected while "0001" passes.
   */
  private static final Pair<String, String> zeroPattern = new Pair<>("0+", "-0+");

  @NonNull
  static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  @Nullable
  private SharedPreferences prefs;
  @NonNull
  private final Object lock = new Object();
  @NonNull
  private String cuid = "";
  @NonNull
  private IdType cuidType = IdType.NULL;
  @NonNull
  private String gaid = "";
  @Nullable
  private static Uri cachedUri;

  @NonNull
  private static Bundle callProvider(@NonNull Context context, @Nullable Bundle args) {
    Uri uri = getProviderUri(context);
    Bundle result = null;
    try {
      // Up to three attempts 5 ms apart, then a fourth; only a null result is retried. A security,
      // state or argument exception ends the attempts and yields an empty Bundle, which fetchIds
      // reads as empty strings and type NULL.
      for (int i = 0; i < 3; i++) {
        result = context.getContentResolver().call(uri, "m_get", null, args);
        if (result != null) {
          return result;
        }
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      result = context.getContentResolver().call(uri, "m_get", null, args);
    } catch (SecurityException | IllegalStateException | IllegalArgumentException err) {
    }
    return result == null ? new Bundle() : result;
  }

  @NonNull
  public static Uri getProviderUri(@NonNull Context context) {
    if (cachedUri != null) {
      return cachedUri;
    }
    Uri uri = Uri.parse("content://" + context.getPackageName() + ".IDsProvider");
    cachedUri = uri;
    return uri;
  }

  @NonNull
  @WorkerThread
  private static String fetchAdvertisingId(@NonNull Context context) {
    // Any Throwable from the lookup, or a null id, leaves the result as the empty string.
    String adid = "";
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
          context);
      String rawAdid = adInfo.getId();
      if (rawAdid != null) {
        adid = rawAdid;
      }
    } catch (Throwable t) {
    }
    return adid;
  }

  @NonNull
  private SharedPreferences getPrefs(@NonNull Context context) {
    // Cached per provider instance after first use; onCreate and call both obtain the file through
    // here.
    SharedPreferences prefs = this.prefs;
    if (prefs != null) {
      return prefs;
    }
    prefs = context.getSharedPreferences(context.getPackageName() + ".IDs", Context.MODE_PRIVATE);
    this.prefs = prefs;
    return prefs;
  }

  private static boolean isValidId(@Nullable String id) {
    if (id == null) {
      return false;
    }
    for (String invValue : INVALID_VALUES) {
      if (invValue.equalsIgnoreCase(id)) {
        return false;
      }
    }
    for (int i = 0; i <= 5; i++) {
      StringBuilder regex = new StringBuilder(zeroPattern.first);
      for (int k = 0; k < i; k++) {
        regex.append(zeroPattern.second);
      }
      if (id.matches(regex.toString())) {
        return false;
      }
    }
    return true;
  }

  private void refreshIds(Context context, SharedPreferences prefs) {
    synchronized (lock) {
      gaid = fetchAdvertisingId(context);
      SharedPreferences.Editor editor = prefs.edit();
      boolean gaidIsValid = isValidId(gaid);
      // An invalid advertising id is blanked in memory, but any value saved earlier under "gaid"
      // stays in prefs.
      if (gaidIsValid) {
        editor.putString("gaid", gaid);
      } else {
        gaid = "";
      }
      // A CUID is generated only when the current one is invalid, so an existing or carried-over
      // CUID survives refreshes; for example, a stored "unknown" with a valid advertising id
      // becomes that id with type GAID.
      if (!isValidId(cuid)) {
        if (gaidIsValid) {
          cuid = gaid;
          cuidType = IdType.GAID;
        } else {
          cuid = UUID.randomUUID().toString();
          cuidType = IdType.UUID;
        }
        editor.putString("cuid", cuid).putString("cuid_t", cuidType.name());
      }
      editor.apply();
    }
  }

  private void scheduleRefresh(@NonNull Context context, @NonNull SharedPreferences prefs) {
    executor.schedule(() -> {
      refreshIds(context, prefs);
    }, 0, TimeUnit.MILLISECONDS);
  }

  public static void fetchIds(@NonNull Context context, @Nullable String upgradeCuid,
      @NonNull IdCallback<Pair<Pair<String, IdType>, String>> callback) {
    executor.schedule(() -> {
      Bundle args = new Bundle();
      // A null or invalid carried-over CUID is not sent, which leaves the provider's CUID
      // unchanged.
      if (isValidId(upgradeCuid)) {
        args.putString("cuid", upgradeCuid);
      }
      Bundle result = callProvider(context, args);
      String cuid = result.getString("cuid", "");
      IdType cuidType = IdType.valueOf(result.getString("cuid_t", IdType.NULL.name()));
      String gaid = result.getString("gaid", "");
      callback.onComplete(new Pair<>(new Pair<>(cuid, cuidType), gaid));
    }, 0, TimeUnit.MILLISECONDS);
  }

  @Nullable
  @Override
  public Bundle call(@NonNull String method, @Nullable String arg,
      @Nullable Bundle extras) {
    if (method.equals("m_get")) {
      synchronized (lock) {
        Context context = getContext();
        if (extras != null && context != null) {
          String newCuid = extras.getString("cuid", null);
          if (newCuid != null) {
            SharedPreferences prefs = getPrefs(context);
            // A carried-over CUID replaces the current one and is stored with type UUID, whatever
            // its origin.
            cuid = newCuid;
            cuidType = IdType.UUID;
            prefs.edit().putString("cuid", cuid).putString("cuid_t", cuidType.name()).apply();
          }
        }
        // Returns the in-memory values, which may still be the ones loaded in onCreate if the
        // scheduled refresh has not run yet.
        Bundle result = new Bundle();
        result.putString("cuid", cuid);
        result.putString("cuid_t", cuidType.name());
        result.putString("gaid", gaid);
        return result;
      }
    }
    // Other method names go to ContentProvider's default, which returns null.
    return super.call(method, arg, extras);
  }

  @Override
  public boolean onCreate() {
    Context context = getContext();
    if (context == null) {
      return false;
    }
    SharedPreferences prefs = getPrefs(context);
    cuid = prefs.getString("cuid", "");
    cuidType = IdType.valueOf(prefs.getString("cuid_t", IdType.NULL.name()));
    gaid = prefs.getString("gaid", "");
    // The refresh is only scheduled, so onCreate returns without waiting for the advertising id
    // lookup, which has to run off the main thread.
    scheduleRefresh(context, prefs);
    return true;
  }

  /**
   * No rows are stored, so each table operation returns 0 or null.
   */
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

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
      @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
    return null;
  }

  @Override
  public int update(@NonNull Uri uri, @Nullable ContentValues values,
      @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }
}
