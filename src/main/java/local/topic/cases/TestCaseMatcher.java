/*
 * Decides which local test case fits the current user. The constructor snapshots profile values
 * into values under key names from ModelStringsC and binds each key to an integer, string or
 * version matcher in matchers. pickEligibleCase walks a group's tags in order and skips rules
 * whose level threshold the user has reached. For the rest it checks every matcher key through
 * matchesCondition, which combines a rule's clauses per key. pickAnyCase ignores all conditions,
 * and both pick methods end in pickRandom over the chosen TopicSpec list.
 */
package local.topic.cases;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.module.base.feature.setup.user.UserProfile;

import app.net.dto.ConfigData;
import app.net.dto.ConfigData.ConfigGroup.GroupEntry;
import app.net.dto.ConfigData.ConfigGroup.GroupEntry.EntryValue;
import app.net.dto.ConfigData.ConfigGroup.GroupType;
import app.net.dto.ConfigData.ConfigGroup.SubType;
import app.engine.data.TopicSpec;
import d.d.a.j.model.ModelStringsC;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TestCaseMatcher {
    /**
     * Key to matcher, in insertion order: segment key, then the five string keys, then the two
     * version keys. pickEligibleCase checks keys in this order and stops at the first failing one.
     */
    @NonNull
    private final Map<String, ValueMatcher<?>> matchers;
    /**
     * Profile snapshot taken at construction; a key is absent when the profile value was null, and
     * its matcher then sees null.
     */
    @NonNull
    private final Map<String, Object> values;
    @NonNull
    private final UserProfile profile;

    /**
     * parse turns a stored value into the matcher's type; matches tests that value against one
     * clause of a condition.
     */
    private interface ValueMatcher<T> {
        T parse(@Nullable Object value);

        boolean matches(T value, EntryValue<?> clause);
    }

    TestCaseMatcher(@NonNull ModelStringsC profileKeys, @NonNull UserProfile profile) {
        this.profile = profile;
        List<String> integerKey = Collections.singletonList(profileKeys.apSegmentKey());
        List<String> stringKey = Arrays.asList(
                profileKeys.downloadChannelKey(),
                profileKeys.localeCountryKey(),
                profileKeys.simCountryKey(),
                profileKeys.languageKey(),
                profileKeys.osVersionKey());
        List<String> versionKey = Arrays.asList(
                profileKeys.appVersionKey(),
                profileKeys.sdkVersionKey());

        values = new LinkedHashMap<>();

        // Note: Do not support nullable value.
        putIfNotNull(values, profileKeys.apSegmentKey(), profile.getLevel());
        // An empty channel falls back to the default channel before being stored.
        String channel = profile.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = profile.getDefaultChannel();
        }
        putIfNotNull(values, profileKeys.downloadChannelKey(), channel);
        putIfNotNull(values, profileKeys.localeCountryKey(), profile.getCountry());
        putIfNotNull(values, profileKeys.simCountryKey(), profile.getRegion());
        putIfNotNull(values, profileKeys.languageKey(), profile.getLanguage());
        putIfNotNull(values, profileKeys.osVersionKey(), profile.getOs());
        putIfNotNull(values, profileKeys.appVersionKey(), profile.getVersion());
        putIfNotNull(values, profileKeys.sdkVersionKey(), profile.getSdkVersion());

        matchers = new LinkedHashMap<>();
        ValueMatcher<Integer> integerMatcher = new ValueMatcher<Integer>() {
            @Nullable
            @Override
            public Integer parse(@Nullable Object value) {
                if (value == null) {
                    return null;
                }
                // Parses the text of the stored value; text that is not an int makes parseInt
                // throw NumberFormatException.
                return Integer.parseInt(value.toString());
            }

            @Override
            public boolean matches(@Nullable Integer value, EntryValue<?> clause) {
                return matchInteger(value, clause);
            }
        };
        ValueMatcher<String> stringMatcher = new ValueMatcher<String>() {
            @Nullable
            @Override
            public String parse(@Nullable Object value) {
                // A cast, not a conversion: a stored non-String value makes this throw
                // ClassCastException.
                return (String) value;
            }

            @Override
            public boolean matches(@Nullable String value, EntryValue<?> clause) {
                return matchString(value, clause);
            }
        };
        ValueMatcher<String> versionMatcher = new ValueMatcher<String>() {
            @Nullable
            @Override
            public String parse(@Nullable Object value) {
                return (String) value;
            }

            @Override
            public boolean matches(@Nullable String value, EntryValue<?> clause) {
                return matchVersion(value, clause);
            }
        };
        // Each key list fills matchers with the matcher for its kind; a later put replaces an
        // earlier one for an equal key.
        for (final String key : integerKey) {
            matchers.put(key, integerMatcher);
        }
        for (final String key : stringKey) {
            matchers.put(key, stringMatcher);
        }
        for (final String key : versionKey) {
            matchers.put(key, versionMatcher);
        }
    }

    private static void putIfNotNull(@NonNull Map<String, Object> values,
            @NonNull String key, @Nullable Object value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Compares dot-separated numeric parts left to right, padding the shorter version with zeros,
     * and returns the first nonzero difference. E.g. "1.10" vs "1.9" gives 10 - 9 = 1, and "1.2"
     * vs "1.2.0" gives 0. Each part must parse as an int or NumberFormatException is thrown.
     */
    private static int compareVersions(String version1, String version2) {
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");
        int length = Math.max(v1Parts.length, v2Parts.length);
        for (int i = 0; i < length; i++) {
            int v1 = (i < v1Parts.length) ? Integer.parseInt(v1Parts[i]) : 0;
            int v2 = (i < v2Parts.length) ? Integer.parseInt(v2Parts[i]) : 0;
            if (v1 != v2) {
                return v1 - v2;
            }
        }
        return 0;
    }

    /**
     * A missing value counts as 0, and the clause value must be an Integer. ALPHA and BETA test
     * equal and not equal, DELTA and ZETA greater and greater-or-equal, GAMMA and EPSILON less and
     * less-or-equal. Any other type fails and logs a warning. E.g. value 3 with ZETA 3 matches.
     */
    private static boolean matchInteger(@Nullable Integer value, EntryValue<?> clause) {
        boolean result;
        if (value == null) {
            value = 0;
        }
        if (GroupType.ALPHA.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) == 0;
        } else if (GroupType.BETA.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) != 0;
        } else if (GroupType.DELTA.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) > 0;
        } else if (GroupType.ZETA.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) >= 0;
        } else if (GroupType.GAMMA.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) < 0;
        } else if (GroupType.EPSILON.equals(clause.getType())) {
            result = value.compareTo((Integer) clause.getValue()) <= 0;
        } else {
            result = false;
            Logger2.warn("AP_LocalCase", "Invalid op : %s", clause.getType().getValue());
        }
        return result;
    }

    /**
     * Tests one key of a rule, and a rule with no entry for the key passes. Otherwise the clauses
     * are combined by the entry's rule, FIRST by default: FIRST needs every clause to match, and
     * any other rule needs just one.
     */
    private <T> boolean matchesCondition(String key, ConfigData.RuleSet caseRule, ValueMatcher<T> matcher) {
        boolean matched;

        GroupEntry condition = caseRule.getSource().getEntries().get(key);
        if (condition == null) {
            // If no match condition specified, means no requirements, so pass match.
            return true;
        }
        // Absent keys parse to null, which each match method turns into its default.
        T value = matcher.parse(values.get(key));
        List<EntryValue<?>> clauses = condition.getValues();

        SubType logic = condition.getRule();
        logic = logic == null ? SubType.FIRST : logic;
        // Short-circuits: under FIRST the first failing clause decides false, otherwise the first
        // matching clause decides true.
        for (EntryValue<?> clause : clauses) {
            matched = matcher.matches(value, clause);
            if (logic.equals(SubType.FIRST)) {
                if (!matched) {
                    return false;
                }
            } else {
                if (matched) {
                    return true;
                }
            }
        }

        // Reached when no clause decided early, so also for an empty clause list: true under
        // FIRST, false otherwise. E.g. clauses [ZETA 2, GAMMA 5] under FIRST with value 3 pass
        // both and give true.
        return logic.equals(SubType.FIRST);
    }

    /**
     * A missing value is compared as the empty string. ALPHA and BETA compare with one String
     * clause value, while ETA and THETA test membership and non-membership in a List of Strings.
     * Any other type fails and logs a warning.
     */
    private static boolean matchString(@Nullable String value, EntryValue<?> clause) {
        boolean result;
        if (value == null) {// String matches are case-insensitive
            value = "";
        }
        value = value.toLowerCase();

        if (GroupType.ALPHA.equals(clause.getType())) {
            result = TextUtils.equals(((String) clause.getValue()).toLowerCase(), value);
        } else if (GroupType.BETA.equals(clause.getType())) {
            result = !TextUtils.equals(((String) clause.getValue()).toLowerCase(), value);
        } else if (GroupType.ETA.equals(clause.getType())) {
            result = false;
            for (String string : ((List<String>) clause.getValue())) {
                if (TextUtils.equals(value, string.toLowerCase())) {
                    result = true;
                    break;
                }
            }
        } else if (GroupType.THETA.equals(clause.getType())) {
            result = true;
            for (String string : ((List<String>) clause.getValue())) {
                if (TextUtils.equals(value, string.toLowerCase())) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
            Logger2.warn("AP_LocalCase", "Invalid op : %s", clause.getType().getValue());
        }
        return result;
    }

    /**
     * Orders versions through compareVersions with the same operators as matchInteger, plus ETA
     * and THETA over a List of version strings; so "2.0" counts as in the list ["2"]. A missing
     * value becomes the empty string. Unknown types fail and log the clause value.
     */
    private static boolean matchVersion(@Nullable String value, EntryValue<?> clause) {
        boolean result;
        if (value == null) {
            value = "";
        }
        if (GroupType.DELTA.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) > 0;
        } else if (GroupType.ZETA.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) >= 0;
        } else if (GroupType.GAMMA.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) < 0;
        } else if (GroupType.EPSILON.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) <= 0;
        } else if (GroupType.ALPHA.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) == 0;
        } else if (GroupType.BETA.equals(clause.getType())) {
            result = compareVersions(value, (String) clause.getValue()) != 0;
        } else if (GroupType.ETA.equals(clause.getType())) {
            result = false;
            for (String conditional : ((List<String>) clause.getValue())) {
                if (compareVersions(value, conditional) == 0) {
                    result = true;
                    break;
                }
            }
        } else if (GroupType.THETA.equals(clause.getType())) {
            result = true;
            for (String conditional : ((List<String>) clause.getValue())) {
                if (compareVersions(value, conditional) == 0) {
                    result = false;
                    break;
                }
            }
        } else {
            result = false;
            Logger2.warn("AP_LocalCase", "Invalid Value : %s", clause.getValue());
        }
        return result;
    }

    /**
     * Returns null for an empty list. Otherwise Math.random() in [0, 1) times the size, truncated,
     * gives a uniform index; e.g. 0.7 with size 3 gives 2.
     */
    private static TopicSpec pickRandom(@NonNull List<TopicSpec> candidates) {
        if (candidates.size() <= 0) {
            return null;
        }

        return candidates.get((int) (Math.random() * candidates.size()));
    }

    /**
     * Debug path: pools the TopicSpecs of every rule in the group, ignoring levels and conditions,
     * and picks one at random. Returns null when there are no rules or no specs.
     */
    @Nullable
    TopicSpec pickAnyCase(@NonNull ConfigData.RuleGroup localCase) {
        Map<String, ConfigData.RuleSet> rules = localCase.getRules();
        if (rules.size() <= 0) {
            return null;
        }
        List<TopicSpec> candidates = new ArrayList<>();
        for (ConfigData.RuleSet rule : rules.values()) {
            candidates.addAll(rule.getName());
        }

        return pickRandom(candidates);
    }

    /**
     * Walks tags in order and skips a tag without a rule, or one whose threshold the current level
     * (null read as 0) has reached. The first tag whose rule passes every matcher key supplies the
     * candidates, so later tags are never considered. Returns null if none qualify.
     */
    @Nullable
    TopicSpec pickEligibleCase(@NonNull ConfigData.RuleGroup localCase) {
        List<TopicSpec> candidates = new ArrayList<>();

        for (String id : localCase.getTags()) {
            boolean isEligible = true;
            ConfigData.RuleSet caseRule = localCase.getRules().get(id);
            if (caseRule == null) {
                continue;
            }

            int threshold = caseRule.getItems();
            Integer currentLevel = profile.getCurrentLevel();
            int tLevel = (currentLevel == null) ? 0 : currentLevel;

            // E.g. threshold 3: levels 0 to 2 go on to the condition checks, and level 3 or more
            // skips the rule.
            if (tLevel >= threshold) {
                continue;
            }

            // Check every condition key of the rule with its value matcher.
            for (Map.Entry<String, ValueMatcher<?>> entry : matchers.entrySet()) {
                String key = entry.getKey();
                // The raw type lets the wildcard matcher be passed to the generic
                // matchesCondition.
                ValueMatcher matcher = entry.getValue();

                // if any match condition fails, means current case is not eligible.
                if (!matchesCondition(key, caseRule, matcher)) {
                    isEligible = false;
                    break;
                }
            }
            // Target test case found.
            if (isEligible) {
                candidates.addAll(caseRule.getName());
                break;
            }
        }

        return pickRandom(candidates);
    }
}
