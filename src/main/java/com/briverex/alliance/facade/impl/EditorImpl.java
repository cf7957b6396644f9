package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.module.provided.prefs.PrefsEditor;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsHolder;
import com.briverex.alliance.facade.ConfigProvider.ConfigEditor;

import java.util.HashMap;
import java.util.Map;

import autopilot.base.log.TaskRunner;

/**
 * Buffers typed config writes and sends them to the underlying writer only on apply.
 */
public final class EditorImpl implements ConfigEditor {

    /**
     * The writer is taken once per editor from the store, so every apply of this editor goes
     * through the same writer.
     */
    private final PrefsEditor delegate;

    private final PendingValues pending;

    static class PendingValues {

        /**
         * Keys are stored per type, so one key put as two types is written once for each type.
         */
        @NonNull
        Map<String, String> stringValues = new HashMap<>();
        @NonNull
        Map<String, Double> doubleValues = new HashMap<>();
        @NonNull
        Map<String, Boolean> booleanValues = new HashMap<>();
        @NonNull
        Map<String, Integer> intValues = new HashMap<>();
    }

    EditorImpl(@NonNull PrefsHolder source) {
        this.delegate = source.getEditor();
        this.pending = new PendingValues();
    }

    @NonNull
    @Override
    public ConfigEditor putString(@NonNull String key, @NonNull String value) {
        this.pending.stringValues.put(key, value);
        return this;
    }

    @Override
    public void apply() {
        flush();
    }

    @NonNull
    @Override
    public ConfigEditor putDouble(@NonNull String key, double value) {
        this.pending.doubleValues.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public ConfigEditor putInt(@NonNull String key, int value) {
        this.pending.intValues.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public ConfigEditor putBoolean(@NonNull String key, boolean value) {
        this.pending.booleanValues.put(key, value);
        return this;
    }

    private void flush() {
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                // Types are written as strings, booleans, doubles, then ints, so a key used by
                // several types ends with its int value when the writer keeps the last write.
                for (Map.Entry<String, String> entry : pending.stringValues.entrySet()) {
                    delegate.putString(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Boolean> entry : pending.booleanValues.entrySet()) {
                    delegate.putBoolean(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Double> entry : pending.doubleValues.entrySet()) {
                    delegate.putDouble(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Integer> entry : pending.intValues.entrySet()) {
                    delegate.putInt(entry.getKey(), entry.getValue());
                }
                // The pending maps are never cleared, so a second apply writes every earlier value
                // again.
                delegate.apply();
            }
        });
    }
}
