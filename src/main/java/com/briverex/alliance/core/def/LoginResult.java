/*
 * Closed set of five named login outcomes whose equality and hash depend only on the name string.
 */
package com.briverex.alliance.core.def;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LoginResult {
    public static final LoginResult A = new LoginResult("a");
    public static final LoginResult B = new LoginResult("b");
    public static final LoginResult C = new LoginResult("c");
    public static final LoginResult D = new LoginResult("d");
    public static final LoginResult E = new LoginResult("e");

    /**
     * Private, so the five constants are the only instances.
     */
    private LoginResult(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull private final String name;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return false;
        }
        // Any object that is not a LoginResult, null included, is unequal; two instances match
        // when their names are equal.
        if (obj instanceof LoginResult) {
            result = TextUtils.equals(name, ((LoginResult) obj).name);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same name that equals compares, which keeps the two consistent.
        return name.hashCode();
    }
}
