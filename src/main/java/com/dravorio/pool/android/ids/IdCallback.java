package com.dravorio.pool.android.ids;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Callback interface for asynchronous ID retrieval operations.
 */
public interface IdCallback<T> {
  /**
   * Called when the asynchronous operation completes.
   * The callback is executed on a background worker thread.
   *
   * @param result The result value (either CUID or GAID data)
   */
  @WorkerThread
  void onComplete(@NonNull T result);
}
