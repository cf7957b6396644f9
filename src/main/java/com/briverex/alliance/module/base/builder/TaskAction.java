package com.briverex.alliance.module.base.builder;

import androidx.annotation.NonNull;

/**
 * Action queued on a TaskScheduler for one tag (a topic id); execute runs when that topic changes.
 */
public abstract class TaskAction {
    @NonNull
    private final String tag;

    protected TaskAction(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    public abstract void execute();
}
