/*
 * Stores and reads typed option values in SharedPreferences. On a read, the requested FieldType
 * picks the conversion; on a write, the runtime class of the value does. Reads try the
 * "PREFS_AUTO_PILOT" file first. Scalar reads then fall back to "PREFS_AUTO_PILOT_USER_PROPERTY",
 * and IMEI reads fall back to "PREFS_AUTO_PILOT_USER_PROPERTY_CN" instead. Writes go through the
 * nested Editor into "PREFS_AUTO_PILOT" only, so this class reads the two fallback files but never
 * writes them. Each file is opened on first use, and onInit has to run before get for the silent
 * flag to reach consent reads.
 */
package com.briverex.alliance.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.identity.uid.store.sync.backup.AutoPilotIdStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.net.dto.BlockList;
import app.net.dto.SelectField;
import app.engine.result.JsonWrapper;
import app.engine.result.Tag;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelOptions;
import app.config.json.ByteCodec;
import app.config.json.ConfigJsonUtils;

public class AutoPilotPrefsStore extends ModelOptions {

    /**
     * Each file handle is volatile and filled once by double-checked locking on this, so a thread
     * that sees a non-null field also sees the fully opened preferences object.
     */
    private volatile SharedPreferences userPropertyPrefs;
    private volatile SharedPreferences userPropertyCnPrefs;
    private volatile SharedPreferences autoPilotPrefs;
    /**
     * Read only by readGdprStatus; it stays false until onInit runs.
     */
    private boolean silentMode = false;

    @Override
    public boolean onInit() {
        // The flag key reads "com.briverex.alliance.silent" and defaults to false when absent. A
        // true value makes every GDPR status read return DENIED.
        silentMode = ByteCodec.getMetaData(getContext()).getBoolean("com" +
                ".briverex.alliance.silent", false);
        return true;
    }

    @NonNull
    @Override
    public OptionsEditor edit() {
        // Each call wraps a fresh SharedPreferences.Editor on the primary file. Puts stay pending
        // until apply, and separate edit() calls do not share pending changes.
        return new Editor(getContext(), getAutoPilotPrefs());
    }

    @Override
    @Nullable
    public <T> T get(@NonNull String key, @NonNull FieldType<T> fieldType) {

        // Classes are compared exactly with equals. A FieldType whose type is a subclass or an
        // unlisted class, such as Float, matches no branch and reaches the null return.
        if (Integer.class.equals(fieldType.getType())) {
            return (T) readInteger(key);

        } else if (Long.class.equals(fieldType.getType())) {
            return (T) readLong(key);

        } else if (String.class.equals(fieldType.getType())) {
            // Only the legacy uid key "KEY_AP_UID" takes this path. The same role under
            // DeviceParamKeys, "ap_uid", is read as a plain string with no restore.
            if (LegacyParamKeys.getInstance().apUidKey().equals(key)) {
                String value = readString(key);
                // Restore the uid from its backup store when no local value exists
                if (TextUtils.isEmpty(value)) {
                    value = AutoPilotIdStore.load(getContext());
                    if (!TextUtils.isEmpty(value)) {
                        // Writing back through put also calls AutoPilotIdStore.save. A restored
                        // uid is therefore saved to the backup store again as well as copied into
                        // the primary file.
                        edit().put(LegacyParamKeys.getInstance().apUidKey(), value).apply();
                    }
                }
                return (T) value;
            } else {
                return (T) readString(key);
            }

        } else if (Boolean.class.equals(fieldType.getType())) {
            return (T) readBoolean(key);

        } else if (Tag.class.equals(fieldType.getType())) {
            return (T) readGdprStatus(key);

        } else if (BlockList.class.equals(fieldType.getType())) {
            return (T) readCustomAudience(key);

        } else if (JsonWrapper.class.equals(fieldType.getType())) {
            return (T) readImeiInfo(key);

        } else if (Double.class.equals(fieldType.getType())) {
            return (T) readDouble(key);
        }

        return null;
    }

    @Nullable
    private String readString(@NonNull String key) {
        SharedPreferences preferences = getAutoPilotPrefs();
        // The primary file wins whenever it holds the key. SharedPreferences.getString throws
        // ClassCastException if that entry was stored as another type, for example an Integer put
        // under the same key.
        return preferences.contains(key)
                ? preferences.getString(key, null)
                : readUserPropString(key);
    }

    @Nullable
    private Boolean readBoolean(@NonNull String key) {
        SharedPreferences preferences = getAutoPilotPrefs();
        // A stored false still counts as present. The fallback file is consulted only when the key
        // is missing, not when its value is false.
        return preferences.contains(key)
                ? (Boolean) preferences.getBoolean(key, false)
                : readUserPropBoolean(key);
    }

    @Nullable
    private Integer readInteger(@NonNull String key) {
        SharedPreferences preferences = getAutoPilotPrefs();
        // Checking contains first keeps a stored 0 and a missing key apart. The first gives 0; the
        // second gives the fallback result, which is null when neither file holds the key.
        return preferences.contains(key)
                ? (Integer) preferences.getInt(key, 0)
                : readUserPropInteger(key);
    }

    @Nullable
    private Long readLong(@NonNull String key) {
        SharedPreferences preferences = getAutoPilotPrefs();
        return preferences.contains(key)
                ? (Long) preferences.getLong(key, 0)
                : readUserPropLong(key);
    }

    @Nullable
    private Double readDouble(@NonNull String key) {
        SharedPreferences preferences = getAutoPilotPrefs();
        if (preferences.contains(key)) {
            // The primary file holds doubles as their Double.toString text: put 0.1 writes "0.1",
            // and this reads back 0.1 exactly. Text that is not a number makes Double.valueOf
            // throw NumberFormatException.
            String value = preferences.getString(key, null);
            if (value != null) {
                return Double.valueOf(value);
            }
            return null;
        }
        // The fallback file holds doubles as floats, which are widened here. A stored 0.1f comes
        // back as 0.10000000149011612 rather than 0.1.
        return readUserPropDouble(key);
    }

    @Nullable
    private Tag readGdprStatus(@NonNull String key) {

        // This check comes before any read. While the flag is set, neither file is touched and no
        // stored status, even an out-of-range one, has any effect.
        if (silentMode) {
            return Tag.TAG_C;
        }

        Integer status = readInteger(key);
        // A key absent from both files counts as TAG_A, the same as a stored 0.
        if (status == null) {
            return Tag.TAG_A;
        }

        // The codes mirror putGdprStatus: 0, 1 and 2 map to TAG_A, TAG_B and TAG_C. Any other
        // integer, such as 3, gives null rather than a default.
        if (status == 0) {
            return Tag.TAG_A;
        } else if (status == 1) {
            return Tag.TAG_B;
        } else if (status == 2) {
            return Tag.TAG_C;
        } else {
            return null;
        }
    }

    @Nullable
    private String readUserPropString(@NonNull String key) {
        return getUserPropertyPrefs().getString(key, null);
    }

    @Nullable
    private Boolean readUserPropBoolean(@NonNull String key) {
        SharedPreferences userPropertyPrefs = getUserPropertyPrefs();
        return userPropertyPrefs.contains(key)
                ? userPropertyPrefs.getBoolean(key, false)
                : null;
    }

    @Nullable
    private Integer readUserPropInteger(@NonNull String key) {
        SharedPreferences userPropertyPrefs = getUserPropertyPrefs();
        return userPropertyPrefs.contains(key)
                ? userPropertyPrefs.getInt(key, 0)
                : null;
    }

    @Nullable
    private Long readUserPropLong(@NonNull String key) {
        SharedPreferences userPropertyPrefs = getUserPropertyPrefs();
        return userPropertyPrefs.contains(key)
                ? userPropertyPrefs.getLong(key, 0)
                : null;
    }

    @Nullable
    private Double readUserPropDouble(@NonNull String key) {
        SharedPreferences userPropertyPrefs = getUserPropertyPrefs();
        return userPropertyPrefs.contains(key)
                ? (double) userPropertyPrefs.getFloat(key, 0)
                : null;
    }

    @Nullable
    private BlockList readCustomAudience(@NonNull String key) {
        // Only the primary file is consulted; this read has no user-property fallback.
        Set<String> originalAudience = getAutoPilotPrefs().getStringSet(key, null);
        if (originalAudience != null && originalAudience.size() > 0) {
            List<SelectField> audience = new ArrayList<>();
            // The stored set is unordered, so the resulting list need not follow the order in
            // which the items were put.
            for (String item : originalAudience) {
                SelectField audienceItem = ConfigJsonUtils.parseSelectField(item);
                // Entries that parseSelectField turns into null are dropped. If every entry is
                // dropped, the method returns null, just as for a missing or empty set.
                if (audienceItem != null) {
                    audience.add(audienceItem);
                }
            }
            if (audience.size() > 0) {
                return new BlockList(audience);
            }
        }
        return null;
    }

    @Nullable
    private JsonWrapper readImeiInfo(@NonNull String deviceImeiKey) {
        // Only the literal "KEY_IMEI", which equals LegacyParamKeys.imeiKey(), is served; any
        // other key gives null.
        if ("KEY_IMEI".equals(deviceImeiKey)) {
            SharedPreferences preferences = getAutoPilotPrefs();
            String primary = null;
            Set<String> other = null;
            // The presence of KEY_PRIMARY_IMEI in the primary file decides the source for both
            // entries, so both values always come from one file. A missing KEY_OTHERS_IMEI yields
            // an empty set.
            if (preferences.contains("KEY_PRIMARY_IMEI")) {
                primary = preferences.getString("KEY_PRIMARY_IMEI", null);
                other = preferences.getStringSet("KEY_OTHERS_IMEI", Collections.<String>emptySet());
            } else {
                primary = getUserPropertyCnPrefs().getString("KEY_PRIMARY_IMEI", null);
                other = getUserPropertyCnPrefs().getStringSet("KEY_OTHERS_IMEI", Collections.<String>emptySet());
            }
            // A null or empty primary value gives null even when other values are stored.
            if (!TextUtils.isEmpty(primary)) {
                return new JsonWrapper(primary, other);
            }
        }

        return null;
    }

    @NonNull
    private SharedPreferences getUserPropertyPrefs() {
        if (userPropertyPrefs == null) {
            synchronized (this) {
                if (userPropertyPrefs == null) {
                    userPropertyPrefs = getContext().getSharedPreferences
                            ("PREFS_AUTO_PILOT_USER_PROPERTY", Context.MODE_PRIVATE);
                }
            }
        }
        return userPropertyPrefs;
    }

    @NonNull
    private SharedPreferences getUserPropertyCnPrefs() {
        if (userPropertyCnPrefs == null) {
            synchronized (this) {
                if (userPropertyCnPrefs == null) {
                    userPropertyCnPrefs = getContext().getSharedPreferences
                            ("PREFS_AUTO_PILOT_USER_PROPERTY_CN", Context.MODE_PRIVATE);
                }
            }
        }
        return userPropertyCnPrefs;
    }

    /**
     * This file is opened the same way as the two user-property files, and it is the only one of
     * the three that this class writes.
     */
    private SharedPreferences getAutoPilotPrefs() {
        if (autoPilotPrefs == null) {
            synchronized (this) {
                if (autoPilotPrefs == null) {
                    autoPilotPrefs = getContext().getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
                }
            }
        }
        return autoPilotPrefs;
    }

    /**
     * Changes to the primary file are buffered until apply. The uid copy to AutoPilotIdStore is
     * the exception: it happens inside put itself.
     */
    static final class Editor extends OptionsEditor {

        @NonNull
        private final SharedPreferences.Editor editor;
        @NonNull
        private final Context context;

        Editor(@NonNull Context context, @NonNull SharedPreferences preferences) {
            this.context = context;
            editor = preferences.edit();
        }

        @Override
        public void apply() {
            editor.apply();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T> OptionsEditor put(@NonNull String key, @Nullable T value) {
            // A null value removes the key from the primary file only. A later read can still
            // return a fallback value for that key from a user-property file.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                // Doubles are written as text, which is what readDouble parses from the primary
                // file.
                editor.putString(key, value.toString());
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                // The backup save runs at put time, before apply, so it takes effect even if this
                // editor is never applied.
                if (LegacyParamKeys.getInstance().apUidKey().equals(key)) {
                    AutoPilotIdStore.save(context, (String) value);
                }
                editor.putString(key, (String) value);
            } else if (value instanceof BlockList) {
                putCustomAudience(key, (BlockList) value);
            } else if (value instanceof Tag) {
                putGdprStatus(key, (Tag) value);
            } else if (value instanceof JsonWrapper) {
                // A JsonWrapper under any other key is silently ignored, and so is a value of any
                // type not listed above.
                if ("KEY_IMEI".equals(key)) {
                    JsonWrapper imeiInfo = (JsonWrapper) value;
                    editor.putString("KEY_PRIMARY_IMEI", imeiInfo.getName())
                            .putStringSet("KEY_OTHERS_IMEI", imeiInfo.getValues());
                }
            }

            return this;
        }

        private void putCustomAudience(@NonNull String key, @NonNull BlockList blockList) {
            // An empty list writes nothing and leaves any earlier set in place; putting null is
            // what removes the entry.
            if (blockList.getBlocks().size() <= 0) {
                return;
            }
            // A HashSet collapses items whose JSON text is equal, so two identical entries are
            // stored once.
            Set<String> audience = new HashSet<>();
            for (SelectField item : blockList.getBlocks()) {
                audience.add(ConfigJsonUtils.selectFieldToJson(item));
            }
            editor.putStringSet(key, audience);
        }

        private void putGdprStatus(@NonNull String key, @NonNull Tag status) {
            // A Tag other than the three listed writes nothing, and the previous code stays
            // stored.
            if (Tag.TAG_A.equals(status)) {
                editor.putInt(key, 0);
            } else if (Tag.TAG_B.equals(status)) {
                editor.putInt(key, 1);
            } else if (Tag.TAG_C.equals(status)) {
                editor.putInt(key, 2);
            }
        }
    }
}
