/*
 * Null-tolerant static helpers for collections, maps and strings; several of the names are aliases
 * that delegate to the same method.
 */
package app.config.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Collection cols) {
        // A null collection and one of size zero both count as empty.
        if (cols == null || cols.size() <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isNullOrEmpty(Collection cols) {
        return isEmpty(cols);
    }

    public static boolean isNotEmpty(Collection cols) {
        return !isEmpty(cols);
    }

    public static String nullIfEmpty(String s) {
        // Turns the empty string into null, while other strings, including whitespace-only ones,
        // pass through unchanged.
        return s == null || s.isEmpty() ? null : s;
    }

    public static <T> List<T> nonNullList(List<T> list) {
        // A non-null argument is returned as is, not copied.
        return list == null ? Collections.<T>emptyList() : list;
    }

    /** An unmodifiable copy; null gives an empty list. */
    public static <T> List<T> copyList(Collection<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<T>(list));
    }

    /**
     * Alias of copyList, so the result is unmodifiable despite the name.
     */
    public static <T> List<T> toList(Collection<T> list) {
        return copyList(list);
    }

    /** An unmodifiable copy; null gives an empty map. */
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        // The HashMap copy drops any ordering of the source, and later changes to the source do
        // not show in the result.
        return map == null ? Collections.<K, V>emptyMap() : Collections.unmodifiableMap(new HashMap<K, V>(map));
    }

    public static <K, V> Map<K, V> copyOf(Map<K, V> map) {
        return copyMap(map);
    }

    /**
     * Unlike Collections.unmodifiableMap, this copies the map instead of wrapping a live view.
     */
    public static <K, V> Map<K, V> unmodifiableMap(Map<K, V> map) {
        return copyMap(map);
    }

    public static <K, V> Map<K, V> toUnmodifiable(Map<K, V> map) {
        return copyMap(map);
    }
}
