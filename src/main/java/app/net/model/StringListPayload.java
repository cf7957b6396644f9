/*
 * Wraps a name in the Wrapper base, read back through getName, together with a list of strings
 * that passes through CollectionUtils.copyList when constructed.
 */
package app.net.model;

import androidx.annotation.NonNull;

import autopilot.base.Wrapper;
import app.config.json.CollectionUtils;

import java.util.List;

public final class StringListPayload extends Wrapper<String> {
    @NonNull
    private final List<String> items;

    public StringListPayload(String name, @NonNull List<String> list) {
        super(name);
        items = CollectionUtils.copyList(list);
    }

    @NonNull public String getName() { return getValue(); }

    @NonNull
    public List<String> getItems() {
        return items;
    }
}
