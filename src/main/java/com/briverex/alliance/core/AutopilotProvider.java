/*
 * Serves as the SDK's cross-process entry point, a ContentProvider whose only working channel is
 * call(). onCreate sets up the shared context, the logger and the upgrade step, then starts ApSdk
 * initialization. The init callback records success or failure in providerReady and wakes any
 * waiting threads. call() answers "CALL_INITIALIZE" at once, looks every other method up in
 * ModuleRegistry, and blocks until initialization has reported before running the matching
 * handler. Results are never null: every path with nothing to return gives Bundle.EMPTY.
 */
package com.briverex.alliance.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.log.Logger2;
import app.error.CrashReporter;
import app.config.json.AndroidLogger;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleRegistry;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.EventDispatcher;
import com.briverex.alliance.facade.InitOption;

public class AutopilotProvider extends ContentProvider {

    private static Uri cachedUri;

    private static final EventDispatcher handler = new EventDispatcher() {
    };

    public static Uri getAuthorityUri(Context context) {
        if (cachedUri != null) {
            return cachedUri;
        }
        if (context == null) {
            return Uri.EMPTY;
        }
        cachedUri = Uri.parse("content://" + context.getPackageName() + ".com.briverex.alliance" + ".AutopilotProvider");
        return cachedUri;
    }

    public static EventDispatcher getHandler() {
        return handler;
    }

    /**
     * Has three states: null while ApSdk initialization is pending, then true or false once the
     * callback has run; it is volatile so call() can skip the lock once the value is set.
     */
    private volatile Boolean providerReady = null;

    private final Object lock = new Object();

    /**
     * Set through markInitialized and read in onCreate to decide whether the init options are
     * marked as an upgraded user.
     */
    private static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    private Bundle processMethod(ModuleHandler processor, Bundle extra) {
        Bundle ret = processor.handle(extra);
        return ret == null ? Bundle.EMPTY : ret;
    }

    public static void markInitialized() {
        initialized = true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return Bundle.EMPTY;
        }

        if (method.equals("CALL_INITIALIZE")) {
            EventTracker.getInstance().init(context);
            return Bundle.EMPTY;
        }

        ModuleHandler handler = ModuleRegistry.getModule(context, method);
        if (handler == null) {
            Logger2.debug("AP_" + "AutopilotProvider ",
                    "Method:" + method + " is not registered into the MethodProcessorRegistry");
            return Bundle.EMPTY;
        }

        // block until the SDK initialization has finished
        if (providerReady == null) {
            // The loop re-checks under the lock, covering spurious wakeups and the case where the
            // callback fired between the unlocked check and entering this block.
            synchronized (lock) {
                while (providerReady == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return Bundle.EMPTY;
                    }
                }
            }
        }

        // After a failed initialization, every registered method returns Bundle.EMPTY without
        // reaching its handler.
        return providerReady ? processMethod(handler, extras) : Bundle.EMPTY;
    }

    @Override
    public int delete(@NonNull Uri uri, String arg1, String[] arg2) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues arg1) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        AutopilotConfig.initialize(context);
        Logger2.setLogger(new AndroidLogger(context));
        UpgradeHelper.upgrade(context);

        CrashReporter.getInstance().notifyDone();

        // getContext() is cast to Application, so this provider's context must be the Application
        // object.
        InitOption.Builder builder = new InitOption.Builder((Application) getContext(), handler)
                .setAppId("APSerialThread")
                .setAppKey("APConcurrentThread")
                .setChannel("APDBThread");

        if (AutopilotProvider.isInitialized()) {
            builder.setUpgradeUser();
        }
        ApSdk.getInstance().init(builder.build(), new ApSdk.InitCallback() {
            @Override
            public void onFailure() {
                synchronized (lock) {
                    providerReady = false;
                    CrashReporter.getInstance().notifyStatus(false);
                    lock.notifyAll();
                }
            }

            @Override
            public void onSuccess() {
                synchronized (lock) {
                    providerReady = true;
                    CrashReporter.getInstance().notifyStatus(true);
                    lock.notifyAll();
                }
            }
        });
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentvalues, String s, String[] as) {
        return 0;
    }

}
