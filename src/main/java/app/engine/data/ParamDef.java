/*
 * Pairs a label with an integer size; only the size is read back, and VersionedParams.indexOf
 * returns it.
 */
package app.engine.data;

import androidx.annotation.NonNull;

public final class ParamDef {

    @NonNull
    private final String label;

    private final int size;

    public ParamDef(@NonNull String label, int size) {
        this.label = label;
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
