/*
 * Keeps this process's copy of the device identifiers (the CUID with its type, plus the
 * advertising id) and serves them either synchronously or through callbacks. init stores the
 * application context and asks IDsProvider.fetchIds for the values. Until that fetch's callback
 * sets isDone, the sync getters return NOT_GOT and async requests wait in pendingCuid and
 * pendingGaid; they are then drained with NOT_ERR. setCUID has to be called before init so that a
 * carried-over CUID is passed on to the provider.
 */
package com.dravorio.pool.android.ids;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton class for managing device identifiers.
 * Thread-safe implementation with lazy initialization and async callbacks.
 */
public final class IDs {
  @NonNull
  public static final IDs instance = new IDs();

  @Nullable
  private Context context;
  private String cuid = "";
  private IdType cuidType = IdType.NULL;
  private String gaid = "";
  private boolean isDone = false;
  @Nullable
  private String upgradeCuid;
  @NonNull
  private final List<IdCallback<Pair<Pair<String, IdType>, IdStatus>>> pendingCuid =
      new ArrayList<>();
  @NonNull
  private final List<IdCallback<Pair<String, IdStatus>>> pendingGaid = new ArrayList<>();

  private IDs() {

  }

  private boolean isInit() {
    return context != null;
  }

  private void updateIds(@NonNull Context context) {
    synchronized (this) {
      // The callback runs later on the provider's executor thread and takes the lock again, so
      // queued callbacks run while the lock is held; other threads calling into IDs wait until
      // they finish.
      IDsProvider.fetchIds(context, upgradeCuid, (data) -> {
        synchronized (this) {
          isDone = true;
          cuid = data.first.first;
          cuidType = data.first.second;
          gaid = data.second;
          if (!pendingCuid.isEmpty()) {
            for (IdCallback<Pair<Pair<String, IdType>, IdStatus>> callback : pendingCuid) {
              callback.onComplete(new Pair<>(new Pair<>(cuid, cuidType), IdStatus.NOT_ERR));
            }
            pendingCuid.clear();
          }
          if (!pendingGaid.isEmpty()) {
            for (IdCallback<Pair<String, IdStatus>> callback : pendingGaid) {
              callback.onComplete(new Pair<>(gaid, IdStatus.NOT_ERR));
            }
            pendingGaid.clear();
          }
        }
      });
    }
  }

  /**
   * Returns the currently tracked user identifier.
   */
  @NonNull
  public Pair<Pair<String, IdType>, IdStatus> getCUID() {
    synchronized (this) {
      if (!isInit()) {
        return new Pair<>(new Pair<>("", IdType.NULL), IdStatus.NOT_INIT);
      }
      if (!isDone) {
        return new Pair<>(new Pair<>("", IdType.NULL), IdStatus.NOT_GOT);
      }
      // A fetch can finish with an empty CUID, for instance when the provider call failed and
      // fetchIds read an empty Bundle; that case reports INIT_ERR instead of NOT_ERR.
      if (TextUtils.isEmpty(cuid) || cuidType == null) {
        return new Pair<>(new Pair<>("", IdType.NULL), IdStatus.INIT_ERR);
      }
      return new Pair<>(new Pair<>(cuid, cuidType), IdStatus.NOT_ERR);
    }
  }

  /**
   * Fetches the user identifier asynchronously.
   *
   * @param callback Callback to receive the CUID data
   */
  public void getCUIDAsync(@NonNull IdCallback<Pair<Pair<String, IdType>, IdStatus>> callback) {
    synchronized (this) {
      if (isDone) {
        // Even when values are already known, delivery goes through the executor with zero delay,
        // so callers get the result on the same worker thread as on the queued path.
        IDsProvider.executor.schedule(() -> {
          callback.onComplete(new Pair<>(new Pair<>(cuid, cuidType), IdStatus.NOT_ERR));
        }, 0, TimeUnit.MILLISECONDS);
      } else {
        pendingCuid.add(callback);
      }
    }
  }

  /**
   * Returns the Google Advertising ID.
   */
  @NonNull
  public Pair<String, IdStatus> getGAID() {
    synchronized (this) {
      if (!isInit()) {
        return new Pair<>("", IdStatus.NOT_INIT);
      }
      if (!isDone) {
        return new Pair<>("", IdStatus.NOT_GOT);
      }
      if (TextUtils.isEmpty(gaid)) {
        // An empty advertising id starts another background fetch, but this call still returns the
        // current empty value with NOT_ERR.
        updateIds(context);
      }
      return new Pair<>(gaid, IdStatus.NOT_ERR);
    }
  }

  /**
   * Fetches the Google Advertising ID asynchronously.
   *
   * @param callback Callback to receive the GAID data
   */
  public void getGAIDAsync(@NonNull IdCallback<Pair<String, IdStatus>> callback) {
    synchronized (this) {
      if (isDone) {
        IDsProvider.executor.schedule(() -> {
          callback.onComplete(new Pair<>(gaid, IdStatus.NOT_ERR));
        }, 0, TimeUnit.MILLISECONDS);
      } else {
        pendingGaid.add(callback);
      }
    }
  }

  /**
   * Initializes the IDs manager and refreshes identifiers asynchronously.
   */
  public void init(@NonNull Context context) {
    // Stores the application context, not the one passed in; from here on isInit is true, which
    // makes later setCUID calls have no effect.
    this.context = context.getApplicationContext();
    updateIds(context);
  }

  /**
   * Sets a CUID to carry over; only takes effect before init.
   */
  @NonNull
  public IDs setCUID(@Nullable String upgradeCuid) {
    synchronized (this) {
      if (!isInit()) {
        // updateIds sends upgradeCuid to the provider; the local cuid is replaced by the fetch
        // result when it arrives.
        this.upgradeCuid = upgradeCuid;
        cuid = upgradeCuid;
      }
      return this;
    }
  }
}
