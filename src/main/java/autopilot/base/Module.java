package autopilot.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Module just takes care of a data structure.
 *
 * @param <K> {@code K} is unique key
 * @param <D> {@code D} is {@link Wrapper} to hold data
 */
public abstract class Module<K, D extends Wrapper<K>> {
    private Context context;

    /**
     * Null until init has run.
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Stores the context and runs {@link #onInit()}.
     */
    public final boolean init(@NonNull Context context) {
        // Unlike Component.init, no state is kept: every call replaces the context and runs onInit
        // again.
        this.context = context;
        return onInit();
    }

    public boolean onInit() {
        return true;
    }

    public abstract boolean clear();

    /**
     * The bulk operations report success as a boolean; getAll and getAllByKeys never return null.
     */
    public abstract boolean insertAll(@NonNull List<D> items);

    public abstract boolean removeAll(@NonNull List<K> keys);

    public abstract boolean updateAll(@NonNull List<D> items);

    @NonNull
    public abstract List<D> getAll();

    @Nullable
    public abstract D get(@NonNull K key);

    @NonNull
    public abstract List<D> getAllByKeys(@NonNull List<K> keys);
}
