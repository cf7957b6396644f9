package com.pelvinia.common.config;

import android.content.Context;
import android.content.Intent;

import com.pelvinia.app.framework.AppContextProvider;
import com.pelvinia.common.data.SecureJsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The framework's config tree, read by key path from the config file that ships in the app's
 * assets. A missing path gives the caller's default.
 */
public class ConfigFacade {
    private static final String CONFIG_FILE = "framework_config.json";
    private static Map<String, Object> config;

    /**
     * Reads the config file and announces the load with CONFIG_LOAD_FINISHED, whose BF.IS_SUCCESS
     * tells whether a config was read.
     */
    public static synchronized void load() {
        Context context = AppContextProvider.getAppContext();
        boolean success = false;
        config = new HashMap<>();
        try (InputStream input = context.getAssets().open(CONFIG_FILE)) {
            config = SecureJsonReader.parseMap(input);
            success = !config.isEmpty();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("bf.commons.config.CONFIG_LOAD_FINISHED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("BF.IS_SUCCESS", success);
        context.sendBroadcast(intent);
    }

    private static synchronized Object get(String... path) {
        if (config == null) {
            load();
        }
        Object value = config;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map) value).get(key);
        }
        return value;
    }

    public static int getInt(int def, String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static boolean getBoolean(boolean def, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static boolean optBoolean(String... path) {
        return getBoolean(false, path);
    }

    public static String getString(String... path) {
        Object value = get(path);
        return value instanceof String ? (String) value : null;
    }

    public static String getStringWithDefault(String def, String... path) {
        String value = getString(path);
        return value != null ? value : def;
    }

    /**
     * The source the config names for itself, or null when it names none.
     */
    public static String getConfigSource() {
        return getString("ConfigSource");
    }
}
