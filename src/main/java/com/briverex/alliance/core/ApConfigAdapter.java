/*
 * Reads typed values for TopicMembers from an optional ApMembers source. Each getter returns
 * defVal when no source was given or when getValue yields null for that name and type, and
 * otherwise unboxes the value it found; for example getBoolean("enabled", true) with a null source
 * returns true.
 */
package com.briverex.alliance.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.facade.ApMembers;

import autopilot.TopicMembers;

public class ApConfigAdapter implements TopicMembers {
    /**
     * May be null; all three getters then return their defaults without consulting anything.
     */
    @Nullable
    private final ApMembers members;

    public ApConfigAdapter(@Nullable ApMembers ds) {
        this.members = ds;
    }

    @Override
    public double getDouble(@NonNull String name, double defVal) {
        if (members == null) return defVal;
        Double result = members.getValue(name, Double.class);
        if (result == null) return defVal;
        return result;
    }

    @NonNull
    @Override
    public String getString(@NonNull String name, @NonNull String defVal) {
        if (members == null) return defVal;
        String result = members.getValue(name, String.class);
        if (result == null) return defVal;
        return result;
    }

    @Override
    public boolean getBoolean(@NonNull String name, boolean defVal) {
        if (members == null) return defVal;
        Boolean result = members.getValue(name, Boolean.class);
        if (result == null) return defVal;
        return result;
    }
}
