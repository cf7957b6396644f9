/*
 * Wraps a string id in the Wrapper base, read back through getId, together with a list of strings
 * that passes through CollectionUtils.copyList in the constructor.
 */
package app.net.model;

import androidx.annotation.NonNull;

import autopilot.base.Wrapper;
import app.config.json.CollectionUtils;

import java.util.List;

public final class StringListData extends Wrapper<String> {
    @NonNull
    private final List<String> values;

    public StringListData(@NonNull String id, @NonNull List<String> list) {
        super(id);

        values = CollectionUtils.copyList(list);
    }

    @NonNull public List<String> getValues() {
        return values;
    }

    @NonNull public String getId() {
        return getValue();
    }
}
