/*
 * Implements OptionsHolder reads and writes over two SharedPreferences files, an app file and a
 * user-property file, both named from the config value. Typed reads check the app file first and
 * fall back to the user file only when the key is absent there. Structured types are stored as
 * JSON strings and parsed on read. Writes go through PrefsEditor, which edits only the app file,
 * so this class never writes the user file. Both files are opened lazily with double-checked
 * locking on volatile fields.
 */
package com.briverex.alliance.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.TopicConfig;
import app.net.dto.EventConfig;
import app.engine.result.EventProperties;
import app.engine.result.UserProperties;
import d.d.a.j.model.FieldType;
import d.d.a.j.options.OptionsHolder;
import app.config.json.ConfigJsonUtils;

public class PrefsStorage extends OptionsHolder {

    /**
     * Opened lazily by getAppPrefs; volatile so the double-checked lock publishes a fully built
     * reference to other threads.
     */
    private volatile SharedPreferences appPrefs;

    private volatile SharedPreferences userPrefs;

    /**
     * The app file wins whenever it contains the key; only an absent key falls through to the user
     * file.
     */
    @Nullable
    private String readString(String key) {
        SharedPreferences prefs = getAppPrefs();

        if (prefs.contains(key)) {
            return prefs.getString(key, null);
        } else {
            return readUserString(key);
        }
    }

    /**
     * Null or empty stored text gives null without calling the parser; otherwise the JSON goes to
     * parseEventProperties.
     */
    @Nullable
    private EventProperties readModel(@NonNull String key) {
        String json = readString(key);
        if (TextUtils.isEmpty(json))
            {return null;}

        return ConfigJsonUtils.parseEventProperties(json);
    }

    @Nullable
    private Boolean readUserBoolean(String key) {
        SharedPreferences prefs = getUserPrefs();
        // Returns null rather than false when the key is absent, so callers can tell an unset
        // value from a false one.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    /**
     * Doubles are stored as text by PrefsEditor.put, so this parses the string: "2.5" gives 2.5,
     * and non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    @Nullable
    private Double readUserDouble(String key) {
        SharedPreferences prefs = getUserPrefs();
        if (!prefs.contains(key))
            {return null;}

        String value = prefs.getString(key, null);
        return value != null ? Double.parseDouble(value) : null;
    }

    @Nullable
    private Integer readUserInteger(String key) {
        SharedPreferences prefs = getUserPrefs();
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    @Nullable
    private Long readUserLong(String key) {
        SharedPreferences prefs = getUserPrefs();
        return prefs.contains(key) ? prefs.getLong(key, 0) : null;
    }

    /**
     * The file name is PREFS_AUTO_PILOT_USER_PROPERTY followed by an underscore and the config
     * value, or the bare prefix when the value is empty; a value of "x" opens
     * PREFS_AUTO_PILOT_USER_PROPERTY_x.
     */
    @NonNull
    private SharedPreferences getUserPrefs() {
        if (userPrefs == null) {
            // The second null check inside the lock stops two racing threads from both assigning
            // the field.
            synchronized (this) {
                if (userPrefs == null) {
                    String value = getConfig().getValue();
                    String key = (!value.equals("") ? "PREFS_AUTO_PILOT_USER_PROPERTY_" + value : "PREFS_AUTO_PILOT_USER_PROPERTY");
                    userPrefs = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
                }
            }
        }

        return userPrefs;
    }

    /**
     * No contains check is needed here, because a missing key already yields the null default.
     */
    @Nullable
    private String readUserString(String key) {
        return getUserPrefs().getString(key, null);
    }

    @Nullable
    private Boolean readBoolean(String key) {
        SharedPreferences prefs = getAppPrefs();

        if (prefs.contains(key)) {
            return prefs.getBoolean(key, false);
        } else {
            return readUserBoolean(key);
        }
    }

    @Nullable
    private UserProperties readEntry(String key) {
        String json = readString(key);
        if (TextUtils.isEmpty(json))
            {return null;}

        return ConfigJsonUtils.parseUserProperties(json);
    }

    @Nullable
    private Double readDouble(String key) {
        // getAppPrefs is called twice, but after the first open both calls return the same cached
        // instance.
        if (getAppPrefs().contains(key)) {
            String value = getAppPrefs().getString(key, null);
            return value != null ? Double.parseDouble(value) : null;
        } else {
            return readUserDouble(key);
        }
    }

    @Nullable
    private TopicConfig readCustom(@NonNull String key) {
        String json = readString(key);
        if (TextUtils.isEmpty(json))
            {return null;}

        // Parses with a null first argument and the config value, the same value that names the
        // prefs files.
        return ConfigJsonUtils.parseTopicConfig(null, json, getConfig().getValue());
    }

    @Nullable
    private Integer readInteger(String key) {
        SharedPreferences prefs = getAppPrefs();

        if (prefs.contains(key)) {
            return prefs.getInt(key, 0);
        } else {
            return readUserInteger(key);
        }
    }

    @Nullable
    private Long readLong(String key) {
        SharedPreferences prefs = getAppPrefs();

        if (prefs.contains(key)) {
            return prefs.getLong(key, 0);
        } else {
            return readUserLong(key);
        }
    }

    /**
     * Like the other JSON readers, this treats empty stored text as absent and returns null before
     * parsing.
     */
    @Nullable
    private EventConfig readLabel(String key) {
        String result = readString(key);
        if (TextUtils.isEmpty(result))
            {return null;}

        return ConfigJsonUtils.parseEventConfig(result);
    }

    /**
     * Uses the same lazy scheme as getUserPrefs with the PREFS_AUTO_PILOT prefix; a value of "x"
     * opens PREFS_AUTO_PILOT_x.
     */
    @NonNull
    private SharedPreferences getAppPrefs() {
        if (appPrefs == null) {
            synchronized (this) {
                if (appPrefs == null) {
                    String value = getConfig().getValue();
                    String key = (!value.equals("") ? "PREFS_AUTO_PILOT_" + value : "PREFS_AUTO_PILOT");
                    appPrefs = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
                }
            }
        }

        return appPrefs;
    }

    @NonNull
    @Override
    public Builder edit() {
        // Each call creates a new editor over the app file only; queued changes persist after
        // apply is called on it.
        return new PrefsEditor(getAppPrefs());
    }

    @Nullable
    @Override
    public <T> T get(@NonNull String key, @NonNull FieldType<T> type) {
        // Dispatches on the requested class and returns null for any unlisted type; the unchecked
        // cast relies on each reader returning the matching type.
        if (Integer.class.equals(type.getType())) {
            return (T) readInteger(key);
        } else if (Long.class.equals(type.getType())) {
            return (T) readLong(key);
        } else if (Boolean.class.equals(type.getType())) {
            return (T) readBoolean(key);
        } else if (Double.class.equals(type.getType())) {
            return (T) readDouble(key);
        } else if (String.class.equals(type.getType())) {
            return (T) readString(key);
        } else if (EventConfig.class.equals(type.getType())) {
            return (T) readLabel(key);
        } else if (EventProperties.class.equals(type.getType())) {
            return (T) readModel(key);
        } else if (TopicConfig.class.equals(type.getType())) {
            return (T) readCustom(key);
        } else if (UserProperties.class.equals(type.getType())) {
            return (T) readEntry(key);
        } else {
            return null;
        }
    }

    @Override
    public void execute() {
        // ignore
    }

    /**
     * Wraps one SharedPreferences.Editor: put calls queue changes and apply writes them to disk
     * asynchronously.
     */
    static final class PrefsEditor extends OptionsHolder.Builder {

        private final SharedPreferences.Editor editor;

        PrefsEditor(@NonNull SharedPreferences prefs) {
            this.editor = prefs.edit();
        }

        private void putEntry(@NonNull String key, @NonNull UserProperties model) {
            editor.putString(key, ConfigJsonUtils.userPropertiesToJson(model));
        }

        private void putCustom(@NonNull String key, @NonNull TopicConfig model) {
            editor.putString(key, ConfigJsonUtils.topicConfigToJson(model));
        }

        private void putLabel(String key, EventConfig value) {
            editor.putString(key, ConfigJsonUtils.eventConfigToJson(value));
        }

        private void putModel(@NonNull String key, @NonNull EventProperties model) {
            editor.putString(key, ConfigJsonUtils.eventPropertiesToJson(model));
        }

        @Override
        public void apply() {
            editor.apply();
        }

        @NonNull
        @Override
        public <T> Builder put(@NonNull String key, @Nullable T value) {
            // A null value removes the key. A value of an unlisted type is left unwritten, while
            // put still returns this for chaining.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                // Doubles are written as strings so that readDouble and readUserDouble can parse
                // them back.
                editor.putString(key, value.toString());
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, ((String) value));
            } else if (value instanceof EventConfig) {
                putLabel(key, (EventConfig) value);
            } else if (value instanceof EventProperties) {
                putModel(key, (EventProperties) value);
            } else if (value instanceof TopicConfig) {
                putCustom(key, (TopicConfig) value);
            } else if (value instanceof UserProperties) {
                putEntry(key, (UserProperties) value);
            }

            return this;
        }
    }
}
