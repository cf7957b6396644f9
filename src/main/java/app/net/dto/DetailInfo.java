/*
 * Collects the detail data for one item. It holds an optional id, title, subtitle, LinkInfo
 * category, BlockList and ConfigData action, plus a required list of tags and a list of TopicSpec
 * links. Only the two lists pass through CollectionUtils.copyList; every other value is stored
 * exactly as given, and each getter returns its field directly.
 */
package app.net.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.data.TopicSpec;
import app.config.json.CollectionUtils;

import java.util.List;

public final class DetailInfo {
    @Nullable
    private final Integer id;
    @Nullable
    private final String title;
    @Nullable
    private final String subtitle;

    @NonNull
    private final List<String> tags;

    @Nullable
    private final LinkInfo category;
    @Nullable
    private final ConfigData action;

    @Nullable private final BlockList block;

    @NonNull
    private final List<TopicSpec> links;

    /**
     * The parameter order differs from the field order: category comes before block and tags, and
     * action comes after them, so positional callers must follow this signature.
     */
    public DetailInfo(@Nullable Integer id, @Nullable String title, @Nullable String subtitle, @Nullable LinkInfo category,
                      @Nullable BlockList block, @NonNull List<String> tags,
                      @Nullable ConfigData action, @NonNull List<TopicSpec> links) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.category = category;
        this.block = block;
        this.tags = CollectionUtils.copyList(tags);
        this.action = action;
        this.links = CollectionUtils.copyList(links);
    }

    @Nullable public Integer getId() { return id; }

    @NonNull public List<String> getTags() { return tags; }

    @Nullable public String getTitle() { return title; }

    @Nullable public String getSubtitle() { return subtitle; }

    @Nullable public LinkInfo getCategory() { return category; }

    @Nullable public BlockList getBlock() { return block; }

    @Nullable public ConfigData getAction() { return action; }

    @NonNull public List<TopicSpec> getLinks() { return links; }
}
