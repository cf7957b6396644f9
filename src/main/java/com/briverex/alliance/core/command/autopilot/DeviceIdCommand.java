/*
 * Handles a device-id command by asking the shared AutopilotProvider handler to refresh the device
 * id. When ByteCodec reports debug mode for the context, it also posts a main-thread task that
 * shows a short toast with the first two characters of the stored id. handle returns null on every
 * path, so callers get no result bundle.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.AutopilotProvider;
import com.briverex.alliance.core.module.LazyModuleProvider;
import com.briverex.alliance.core.module.ModuleHandler;

import autopilot.base.log.TaskRunner;
import app.config.json.ByteCodec;

public class DeviceIdCommand extends LazyModuleProvider<ModuleHandler> {

    /**
     * Opens the preferences file that the debug toast reads; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0);
    }

    @Override
    public ModuleHandler create(final Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle args) {
                AutopilotProvider
                        .getHandler()
                        .refreshDeviceId();
                if (ByteCodec.isDebugEnabled(context)) {
                    // Toasts have to be shown on the main thread. The id is read when the posted
                    // task runs, not when handle runs.
                    TaskRunner.postMain(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences prefs = getPrefs(context);
                            String deviceId = prefs.getString("KEY_DEVICE_ID", "");
                            // A missing id falls back to the "" default, and an empty id shows no
                            // toast.
                            if (!TextUtils.isEmpty(deviceId)) {
                                Toast.makeText(context, "device_id前两位为: " + deviceId.substring(0, 2) + "...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                return null;
            }
        };
    }
}
