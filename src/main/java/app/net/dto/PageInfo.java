/*
 * Carries one page's data: an optional timestamp, title, subtitle, tag list and EventConfig
 * header, plus TopicSpec items. The items field is declared @NonNull while the matching
 * constructor parameter is @Nullable, and CollectionUtils.copyList sits between the two. The other
 * values are stored exactly as passed.
 */
package app.net.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.data.TopicSpec;
import app.config.json.CollectionUtils;

import java.util.List;

public final class PageInfo {
    @Nullable
    private final Long timestamp;
    @Nullable
    private final String title;
    @Nullable
    private final String subtitle;
    @Nullable
    private final List<String> tags;

    @Nullable
    private final EventConfig header;

    @NonNull
    private final List<TopicSpec> items;

    public PageInfo(@Nullable Long timestamp, @Nullable EventConfig header,
                    @Nullable List<TopicSpec> items, @Nullable String title,
                    @Nullable String subtitle, @Nullable List<String> tags) {
        this.timestamp = timestamp;
        this.header = header;
        this.items = CollectionUtils.copyList(items);
        this.title = title;
        this.subtitle = subtitle;
        // Tags skip copyList, so getTags returns the caller's own list reference, or null.
        this.tags = tags;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public List<String> getTags() {
        return tags;
    }

    @Nullable
    public EventConfig getHeader() {
        return header;
    }

    @Nullable
    public Long getTimestamp() {
        return timestamp;
    }

    @NonNull public List<TopicSpec> getItems() { return items; }
}
