/*
 * Maps parameter labels to ParamDef entries under a version number, and looks up a label's size,
 * using -1 when there is none.
 */
package app.engine.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.json.CollectionUtils;

import java.util.Map;

public final class VersionedParams {

    private final int version;

    @NonNull
    private final Map<String, ParamDef> types;

    public VersionedParams(int version, @NonNull Map<String, ParamDef> metadata) {
        this.version = version;
        // Keeps the map returned by CollectionUtils.copyOf rather than the argument itself.
        this.types = CollectionUtils.copyOf(metadata);
    }

    /**
     * Returns the ParamDef size for the label; a null or empty label, or one not in the map, gives
     * -1, so a real size of -1 can't be told apart from a miss.
     */
    public int indexOf(String label) {
        if (!TextUtils.isEmpty(label)) {
            ParamDef definition = types.get(label);
            if (definition != null) {
                return definition.getSize();
            }
        }
        return -1;
    }

    @NonNull
    public Map<String, ParamDef> getTypes() {
        return types;
    }

    public int getVersion() {
        return version;
    }
}
