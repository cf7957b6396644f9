package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provider.store.StoreEditor;
import com.briverex.alliance.core.def.module.provider.store.StoreHolder;
import com.briverex.alliance.facade.PreferenceStore.PreferenceEditor;

import java.util.Set;

import app.engine.result.Tag;
import app.net.model.LoginSource;
import autopilot.base.log.TaskRunner;

/**
 * Buffers profile changes; each setter keeps only its latest value until apply writes them on
 * TaskRunner.
 */
public class ConfigBuilderImpl implements PreferenceEditor {

    @NonNull
    private final StoreEditor service;

    @NonNull
    private final ServiceManagerBase topics;

    static class PendingConfig {

        @Nullable
        Tag enabled;
        @Nullable
        String label;
        @Nullable
        String description;
        @Nullable
        String category;
        @Nullable
        String topic;
        @Nullable
        String variation;
        @Nullable
        String key;
        @Nullable
        Set<String> tags;
    }

    private final PendingConfig pending;

    ConfigBuilderImpl(@NonNull StoreHolder source, @NonNull ServiceManagerBase topics) {
        // The profile writer is obtained once, so every apply of this builder uses the same
        // writer.
        this.service = source.getEditor();
        this.topics = topics;
        this.pending = new PendingConfig();
    }

    @NonNull
    @Override
    public PreferenceEditor remove(@NonNull String variationName) {
        this.pending.variation = variationName;
        return this;
    }

    @Override
    public void apply() {

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {

                Tag enabled = pending.enabled;
                if (enabled != null) {
                    service.putTag(enabled);
                }

                final String variation = pending.variation;
                if (variation != null) {
                    service.removeEntry(variation);
                }

                final String description = pending.description;
                if (description != null) {
                    service.removeItem(description);
                }

                final String label = pending.label;
                if (label != null) {
                    service.removeValue(label);
                }

                final String topic = pending.topic;
                if (topic != null) {
                    service.removeAll(topic);
                }

                final String category = pending.category;
                if (category != null) {
                    service.removeItems(category);
                }

                final String key = pending.key;
                final Set<String> tags = pending.tags;
                // A string set is written only when both key and tags were given, and putStringSet
                // always sets both.
                if (key != null && tags != null) {
                    service.putStringSet(key, tags);
                }

                boolean flushNow;
                // A true result from the writer's apply triggers the preferences-updated event for
                // every topic.
                flushNow = service.apply();

                if (flushNow) {
                    // Every registered topic that has a listener gets notified, not just one.
                    for (AccountService topicService : topics.getServices()) {
                        AccountListener listener = topicService.getComponent(
                                AccountListener.class);
                        if (listener != null)
                            listener.onLogin(LoginSource.SECOND);
                    }

                }
            }
        });
    }


    @NonNull
    @Override
    public PreferenceEditor putString(@NonNull String topic) {
        this.pending.topic = topic;
        return this;
    }

    @NonNull
    @Override
    public PreferenceEditor putBoolean(boolean newEnabled) {
        this.pending.enabled = newEnabled ? Tag.TAG_B : Tag.TAG_C;
        return this;
    }

    @NonNull
    @Override
    public PreferenceEditor putReference(@NonNull String label) {
        this.pending.label = label;
        return this;
    }

    @NonNull
    @Override
    public PreferenceEditor putAlias(@NonNull String description) {
        this.pending.description = description;
        return this;
    }

    @NonNull
    @Override
    public PreferenceEditor putTag(@NonNull String category) {
        this.pending.category = category;
        return this;
    }

    @NonNull
    @Override
    public PreferenceEditor putStringSet(@NonNull String key, @NonNull Set<String> tags) {
        this.pending.key = key;
        this.pending.tags = tags;
        return this;
    }
}
