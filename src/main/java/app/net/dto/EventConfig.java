/*
 * Describes event settings as a global enabled flag, a map of AppEvent entries keyed by string,
 * and a map of TopicEvent groups. Each TopicEvent is named and holds its own AppEvent map, so an
 * AppEvent can sit at the top level or one level down inside a group. Every map passes through
 * CollectionUtils.copyMap on construction, and AppEvent is the leaf that pairs a key with its own
 * enabled flag.
 */
package app.net.dto;

import androidx.annotation.NonNull;

import app.config.json.CollectionUtils;

import java.util.Map;

public final class EventConfig {
    private final boolean enabled;
    @NonNull private final Map<String, AppEvent> values;
    @NonNull private final Map<String, TopicEvent> groups;

    /**
     * The enabled flag is the last parameter here, although it is declared as the first field.
     */
    public EventConfig(@NonNull Map<String, AppEvent> values,
                       @NonNull Map<String, TopicEvent> groups, boolean enabled) {
        this.values = CollectionUtils.copyMap(values);
        this.groups = CollectionUtils.copyMap(groups);
        this.enabled = enabled;
    }

    @NonNull public Map<String, AppEvent> getValues() { return values; }

    @NonNull public Map<String, TopicEvent> getGroups() { return groups; }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Leaf setting that pairs a key with a flag. Nothing here rejects a null key, and neither
     * field carries a nullability annotation.
     */
    public static final class AppEvent {
        private final String key;
        private final boolean enabled;

        public AppEvent(String startEventTrigger, boolean isEnabled) {
            key = startEventTrigger;
            enabled = isEnabled;
        }

        public String getKey() {
            return key;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * A named set of AppEvent entries, reached through the groups map of EventConfig.
     */
    public static final class TopicEvent {
        @NonNull private final Map<String, AppEvent> values;
        @NonNull private final String name;

        public TopicEvent(@NonNull String s, @NonNull Map<String, AppEvent> eventConfig) {
            name = s;
            values = CollectionUtils.copyMap(eventConfig);
        }

        @NonNull
        public Map<String, AppEvent> getValues() {
            return values;
        }

        @NonNull
        public String getName() {
            return name;
        }
    }
}
