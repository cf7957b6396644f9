/*
 * Collects Factory callbacks in registration order in a static list. getListeners hands out a
 * read-only view, so later registrations show through it, and duplicates are kept.
 */
package com.briverex.alliance.module.base;

import androidx.annotation.NonNull;

import autopilot.base.Account;
import com.briverex.alliance.module.base.hook.Stage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HandlerRegistry {

    private static List<Factory> listeners = new ArrayList<>();

    @NonNull
    public static List<Factory> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public static void register(@NonNull Factory factory) {
        listeners.add(factory);
    }

    public interface Factory {
        Stage create(@NonNull Account account);
    }
}
