/*
 * Builds a nested configuration tree. ConfigData maps string keys to RuleGroup, and each RuleGroup
 * maps keys to RuleSet and carries a list of tags. Each RuleSet holds an int level, a list of
 * TopicSpec and the ConfigGroup it belongs to. A ConfigGroup maps keys to GroupEntry objects, each
 * with an optional SubType and a list of EntryValue payloads labelled by GroupType. Every map and
 * list given to a constructor passes through CollectionUtils.copyMap or copyList before it is
 * stored, and GroupType and SubType act as constants compared only by their string code.
 */
package app.net.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.data.TopicSpec;
import app.config.json.CollectionUtils;

import java.util.List;
import java.util.Map;

public final class ConfigData {
    @NonNull
    private final Map<String, RuleGroup> groups;

    public ConfigData(@NonNull Map<String, RuleGroup> groups) {
        this.groups = CollectionUtils.copyMap(groups);
    }

    @NonNull public Map<String, RuleGroup> getGroups() { return groups; }

    /**
     * Groups rule sets under a name together with a list of tags; the keys of the rules map are
     * whatever strings the caller supplies.
     */
    public static final class RuleGroup {
        @NonNull private final String name;
        @NonNull private final Map<String, RuleSet> rules;
        @NonNull private final List<String> tags;

        public RuleGroup(@NonNull String name, @NonNull Map<String, RuleSet> entries,
                         @NonNull List<String> tags) {
            this.name = name;
            rules = CollectionUtils.copyMap(entries);
            this.tags = CollectionUtils.copyList(tags);
        }

        @NonNull public Map<String, RuleSet> getRules() { return rules; }
        @NonNull public List<String> getTags() {
            return tags;
        }
    }

    /**
     * Ties a level and a list of TopicSpec to the ConfigGroup they come from, which getSource
     * returns.
     */
    public static final class RuleSet {
        @NonNull private final String name;
        private final int level;
        @NonNull
        private final List<TopicSpec> items;
        @NonNull private final ConfigGroup source;

        public RuleSet(@NonNull String name, int value, @NonNull List<TopicSpec> items,
                       @NonNull ConfigGroup configGroup) {
            this.name = name;
            level = value;
            this.items = CollectionUtils.copyList(items);
            source = configGroup;
        }

        @NonNull public ConfigGroup getSource() { return source; }
        /**
         * Returns the TopicSpec list passed in as items, not the name field.
         */
        @NonNull public List<TopicSpec> getName() {
            return items;
        }
        /**
         * Returns the int level, given as the value parameter of the constructor.
         */
        public int getItems() { return level; }
    }

    public static final class ConfigGroup {
        @NonNull
        private final Map<String, GroupEntry> entries;

        public ConfigGroup(@NonNull Map<String, GroupEntry> entries) {
            this.entries = CollectionUtils.copyMap(entries);
        }

        @NonNull public Map<String, GroupEntry> getEntries() { return entries; }

        /**
         * String-coded constant set: each instance wraps one code, and equals and hashCode look
         * only at that code. A GroupType built elsewhere in this package with the same code
         * therefore equals the matching constant. The constructor is package-private, so code
         * outside app.net.dto can use only the constants listed here.
         */
        public static final class GroupType {
            public static final GroupType ALPHA = new GroupType("a");
            public static final GroupType BETA = new GroupType("b");
            public static final GroupType GAMMA = new GroupType("c");
            public static final GroupType DELTA = new GroupType("d");
            public static final GroupType EPSILON = new GroupType("e");
            public static final GroupType ZETA = new GroupType("f");
            public static final GroupType ETA = new GroupType("g");
            public static final GroupType THETA = new GroupType("h");
            public static final GroupType ERROR = new GroupType("error");

            @NonNull private final String value;

            GroupType(@NonNull String value) {
                this.value = value;
            }

            @NonNull public String getValue() {
                return value;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                // The class is final, so this getClass check gives the same answer an instanceof
                // check would.
                if (o == null || getClass() != o.getClass()) return false;
                GroupType groupType = (GroupType) o;
                return value.equals(groupType.value);
            }

            @Override
            public int hashCode() {
                return value.hashCode();
            }
        }

        /**
         * Works like GroupType but has no getter for its code, so outside code can only compare a
         * value against FIRST, SECOND or ERROR with equals.
         */
        public static final class SubType {
            public static final SubType FIRST = new SubType("a");
            public static final SubType SECOND = new SubType("b");
            public static final SubType ERROR = new SubType("error");

            @NonNull private final String value;

            SubType(@NonNull String value) {
                this.value = value;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                SubType subType = (SubType) o;
                return value.equals(subType.value);
            }

            @Override
            public int hashCode() {
                return value.hashCode();
            }
        }

        /**
         * One named entry in a ConfigGroup: rule may be null, and values holds EntryValue items
         * whose payload types can differ, hence the wildcard.
         */
        public static final class GroupEntry {
            @NonNull private final String name;
            @Nullable private final SubType rule;
            @NonNull
            private final List<EntryValue<?>> values;

            public GroupEntry(@NonNull String name, @Nullable SubType subType,
                              @NonNull List<EntryValue<?>> entryValues) {
                this.name = name;
                rule = subType;
                values = CollectionUtils.copyList(entryValues);
            }

            @Nullable public SubType getRule() {
                return rule;
            }
            @NonNull public List<EntryValue<?>> getValues() { return values; }

            /**
             * Pairs a payload of type T with the GroupType that labels it. Inside the wildcard
             * list in GroupEntry, getType is the only thing here that tells a reader what getValue
             * holds.
             */
            public static class EntryValue<T> {
                @NonNull private final GroupType type;
                @NonNull private final T value;

                public EntryValue(@NonNull GroupType type, @NonNull T value) {
                    this.type = type;
                    this.value = value;
                }

                @NonNull public GroupType getType() { return type; }
                @NonNull public T getValue() { return value; }
            }
        }
    }
}
