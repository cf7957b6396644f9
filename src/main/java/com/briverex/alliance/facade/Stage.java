package com.briverex.alliance.facade;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Public form of a login result, keyed by the result's name.
 */
public final class Stage {
    public static final Stage FOURTH = new Stage("d");
    public static final Stage DEFAULT = new Stage("e");

    @NonNull
    private final String name;

    private Stage(@NonNull String name) {
        this.name = name;
    }

    @Nullable
    public static Stage fromName(@Nullable String name) {
        return name == null ? null : new Stage(name);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Stage && TextUtils.equals(name, ((Stage) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
