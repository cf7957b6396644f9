package com.briverex.alliance.facade.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.AccountService;
import com.briverex.alliance.core.def.ServiceManagerBase;
import com.briverex.alliance.core.def.service.topic.refresh.AccountListener;
import com.briverex.alliance.core.def.service.user.profile.ProfileStore;
import com.briverex.alliance.core.def.service.user.profile.ProfileWriter;
import com.briverex.alliance.facade.PreferenceStore.PreferenceEditor;

import java.util.Set;

import shared.lib.core.common.event.LoginSource;
import shared.lib.core.common.event.state.EnabledState;
import shared.lib.core.common.util.TaskRunner;

/**
 * Buffers profile changes; each setter keeps only its latest value until apply writes them on
 * TaskRunner.
 */
public class ConfigBuilderImpl implements PreferenceEditor {

    @NonNull
    private final ProfileWriter service;

    @NonNull
    private final ServiceManagerBase topics;

    static class PendingConfig {

        @Nullable
        EnabledState enabled;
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

    ConfigBuilderImpl(@NonNull ProfileStore source, @NonNull ServiceManagerBase topics) {
        // The profile writer is obtained once, so every apply of this builder uses the same
        // writer.
        this.service = source.edit();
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

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                EnabledState enabled = pending.enabled;
                if (enabled != null) {
                    service.setEnabled(enabled);
                }

                final String variation = pending.variation;
                if (variation != null) {
                    service.setVariation(variation);
                }

                final String description = pending.description;
                if (description != null) {
                    service.setDescription(description);
                }

                final String label = pending.label;
                if (label != null) {
                    service.setLabel(label);
                }

                final String topic = pending.topic;
                if (topic != null) {
                    service.setTopic(topic);
                }

                final String category = pending.category;
                if (category != null) {
                    service.setCategory(category);
                }

                final String key = pending.key;
                final Set<String> tags = pending.tags;
                // A string set is written only when both key and tags were given, and putStringSet
                // always sets both.
                if (key != null && tags != null) {
                    service.setStringSet(key, tags);
                }

                boolean flushNow;
                // A true result from the writer's apply triggers the preferences-updated event for
                // every topic.
                flushNow = service.apply();

                if (flushNow) {
                    // Every registered topic that has a listener gets notified, not just one.
                    for (AccountService topicService : topics.getTopics()) {
                        AccountListener listener = topicService.getService(
                                AccountListener.class);
                        if (listener != null)
                            listener.onEvent(LoginSource.PREFERENCES_UPDATED);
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
        this.pending.enabled = newEnabled ? EnabledState.ENABLED : EnabledState.DISABLED;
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
