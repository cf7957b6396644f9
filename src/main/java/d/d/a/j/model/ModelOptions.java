/*
 * Abstract typed options store. get reads a possibly null value by name and FieldType token, while
 * edit returns an editor whose put calls chain before a final apply.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.BaseModule;

public abstract class ModelOptions extends BaseModule {

    public abstract static class OptionsEditor {

        @NonNull
        public abstract <T> OptionsEditor put(@NonNull String name, @Nullable T value);
        public abstract void apply();
    }

    @Nullable
    public abstract <T> T get(@NonNull String name, @NonNull FieldType<T> type);

    @NonNull
    public abstract OptionsEditor edit();

}
