/*
 * Gathers, in a static list, factories that each turn an Account into an Installer. register
 * appends in call order, duplicates included, and getListeners returns a read-only live view of
 * that list.
 */
package com.briverex.alliance.module.base;

import androidx.annotation.NonNull;

import autopilot.base.Account;
import com.briverex.alliance.module.base.feature.core.config.Installer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModuleRegistry {

    private static List<Factory> listeners = new ArrayList<>();

    @NonNull
    public static List<Factory> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public static void register(@NonNull Factory factory) {
        listeners.add(factory);
    }

    public interface Factory {
        @NonNull
        Installer create(@NonNull Account account);
    }
}
