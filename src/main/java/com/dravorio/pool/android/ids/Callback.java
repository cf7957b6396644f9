package com.dravorio.pool.android.ids;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Generic callback interface.
 * @param <T> The operation's resultant data.
 */
public interface Callback<T> 
{
    /**
     * onComplete callback method.
     * Will be called via worker thread.
     * @param data The operation's resultant data.
     */
    @WorkerThread
    void onComplete(@NonNull T data);
}
