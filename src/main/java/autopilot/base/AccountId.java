/*
 * Account identifiers are compared by string value. Null or empty input maps to the shared `EMPTY`
 * instance, and other strings are reused through a small LRU cache.
 */
package autopilot.base;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Identifier backed by a string; instances are reused through an LRU cache.
 */
public final class AccountId {
    public static final AccountId EMPTY = new AccountId("");

    /**
     * Holds at most 5 entries. For example, `of("a")` twice returns the same object while cached,
     * but after five other distinct ids evict it, a new object is made. `equals` still holds
     * between them.
     */
    private static final LruCache<String, AccountId> cache = new LruCache<>(5);
    @NonNull
    private final String value;

    private AccountId(@NonNull String value) {
        this.value = value;
    }

    public static AccountId of(@Nullable String identifier) {
        // Covers both null and "", so neither is cached.
        if (TextUtils.isEmpty(identifier)) {
            return EMPTY;
        }
        AccountId id = cache.get(identifier);
        if (id == null) {
            id = new AccountId(identifier);
            cache.put(identifier, id);
        }
        return id;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    /**
     * Value-based equality is required because evicted and recreated ids are different objects.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AccountId) {
            return value.equals(((AccountId) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
