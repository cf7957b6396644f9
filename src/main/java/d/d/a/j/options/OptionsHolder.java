package d.d.a.j.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ConfiguredModule;
import d.d.a.j.model.FieldType;

/**
 * Typed option store: reads go through get, and writes through a Builder.
 */
public abstract class OptionsHolder extends ConfiguredModule {

    public abstract static class Builder {

        /**
         * Returns the Builder so several puts can be chained before build().
         */
        @NonNull
        public abstract <T> Builder put(@NonNull String name, @Nullable T value);
        public abstract void apply();
    }

    @Nullable
    public abstract <T> T get(@NonNull String name, @NonNull FieldType<T> type);

    @NonNull
    public abstract Builder edit();

}
