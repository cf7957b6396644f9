/*
 * Answers ResultView queries from a map of typed EventProperty entries. Every named getter asks
 * the ModelStringsC source for the key to look up, then reads that key with the expected
 * ValueType; setSource must be called first, and until then each named getter returns null.
 * getAttribute is the shared lookup and returns null on a missing key or a type mismatch.
 */
package app.engine.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.d.a.j.model.ModelStringsC;
import d.d.a.j.model.ValueType;

import java.util.Map;

public final class EventProperties implements ResultView {

    @Nullable
    private ModelStringsC source;

    @NonNull
    private final Map<String, EventProperty> attributes;

    public EventProperties(@NonNull Map<String, EventProperty> attributes) {
        this.attributes = attributes;
    }

    @Nullable
    @Override
    public Integer getWidth() {
        // The source decides the key; reads the entry only if it was stored as ValueType.INTEGER.
        return source == null ? null : getAttribute(source.screenWidthKey(), ValueType.INTEGER);
    }

    @Nullable
    @Override
    public Integer getHeight() {
        return source == null ? null : getAttribute(source.screenHeightKey(), ValueType.INTEGER);
    }

    @Nullable
    @Override
    public Integer getDuration() {
        return source == null ? null : getAttribute(source.screenHeightPxKey(), ValueType.INTEGER);
    }

    @Nullable
    @Override
    public Integer getTimestamp() {
        return source == null ? null : getAttribute(source.screenWidthPxKey(), ValueType.INTEGER);
    }

    @Nullable
    @Override
    public JsonWrapper getBounds() {
        return source == null ? null : getAttribute(source.imeiKey(), ValueType.JSON_WRAPPER);
    }

    @Nullable
    @Override
    public String getTitle() {
        return source == null ? null : getAttribute(source.appKeyKey(), ValueType.STRING);
    }

    @NonNull
    @Override
    public Map<String, EventProperty> getAttributes() {
        return attributes;
    }

    @Nullable
    @Override
    public <T> T getAttribute(@NonNull String key, @NonNull ValueType<T> type) {
        // Both checks are needed: a missing key or an entry whose ValueType differs gives null
        // rather than a ClassCastException later, because the cast below is unchecked and relies
        // on the type match.
        EventProperty property = attributes.get(key);
        if (property != null && property.getType().equals(type)) {
            return (T) property.getValue();
        }
        return null;
    }

    /**
     * Replaces any earlier source; later named-getter calls use the new key names.
     */
    public void setSource(@NonNull ModelStringsC source) {
        this.source = source;
    }
}
