/*
 * Holds three optional integer counters (likes, views and shares), each null when no value was
 * given.
 */
package app.net.dto;

import androidx.annotation.Nullable;

public final class CounterInfo {
    @Nullable
    private final Integer likes;
    @Nullable
    private final Integer views;
    @Nullable
    private final Integer shares;

    /**
     * The first parameter, named channels, is stored in likes and read back through getLikes.
     */
    public CounterInfo(@Nullable Integer channels, @Nullable Integer views, @Nullable Integer shares) {
        this.likes = channels;
        this.views = views;
        this.shares = shares;
    }

    @Nullable
    public Integer getViews() {
        return views;
    }

    @Nullable
    public Integer getLikes() {
        return likes;
    }

    @Nullable
    public Integer getShares() {
        return shares;
    }
}
