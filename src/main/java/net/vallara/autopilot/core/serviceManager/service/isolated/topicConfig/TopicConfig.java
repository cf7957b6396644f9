/*
 * Exposes a topic's remote JSON configuration as typed lookups: each variation name keys a JSON
 * object in the config, and the getters pull a string, boolean, double, resource or a multi-member
 * bundle out of it. When a variation holds a "values" array, one entry is chosen by its "strategy"
 * ("random" for a uniform pick, otherwise the first). Each successful lookup is logged through
 * logVariation, and recordExposure applies the topic's frequency mode to the exposure store to
 * decide whether a "test" event is sent. The object can cross process boundaries as a Parcelable,
 * rebuilding its config by re-parsing the JSON text.
 */
package net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import net.vallara.autopilot.core.JsonFieldReader;
import net.vallara.autopilot.core.MembersImpl;
import net.vallara.autopilot.core.data.Account;
import net.vallara.autopilot.core.data.topic.config.model.TopicInfo;
import net.vallara.autopilot.core.data.topic.exposure.model.ExposureRecord;
import net.vallara.autopilot.core.data.topic.exposure.model.ExposureStore;
import net.vallara.autopilot.core.data.topic.detail.model.Frequency;
import net.vallara.autopilot.core.data.topic.detail.model.TopicDetail;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.EventLog;
import net.vallara.autopilot.utils.AutopilotLogger;
import net.vallara.autopilot.utils.DebugLogger;
import net.vallara.autopilot.utils.LanguageUtils;

/**
 * Holds one topic's identity, version, test flag, config JSON and frequency. The variation tag and
 * account travel with it so that exposure events and log lines can carry them.
 */
public final class TopicConfig implements Parcelable {
    private final String topicId;
    private final String topicVersion;
    private final boolean testNow;

    private final JsonObject config;
    private final Frequency frequency;
    /**
     * Null until setVariationTag is called. sendEvent uses it as the event payload, so an exposure
     * recorded before the tag is set sends a null payload.
     */
    private @Nullable
    String variationTag;
    private Account account;

    /**
     * Used both when the variation key is absent and when a variation has no usable "value". The
     * same message therefore covers a missing key and a malformed entry.
     */
    private static void logVariationNotFound(Context context, String topicId, String variationName) {
        String message = "getVariation error: variation '" + variationName + "' is not found in topic '" + topicId + "'.";
        AutopilotLogger.log(context, message);
    }

    /**
     * Identity, version, test flag and config come from topicInfo, while the exposure frequency
     * comes from topicDetail. The account is kept for log prefixes and parceling.
     */
    public TopicConfig(@NonNull Account account, @NonNull TopicInfo topicInfo,
                       @NonNull TopicDetail topicDetail) {
        topicId = topicInfo.getTopicId();
        topicVersion = topicInfo.getTopicVersion();
        testNow = topicInfo.isTestNow();
        config = topicInfo.getConfig();
        frequency = topicDetail.getFrequency();
        this.account = account;
    }

    /**
     * members_type: [
     * {"name": "headPortrait", "type" : "url"},
     * {"name": "name"        , "type" : "string"},
     * {"name": "age"         , "type" : "double"},
     * {"name": "isVip"       , "type" : "boolean"}
     * ];
     * value: {
     * "headPortrait": "assets://a.png",
     * "name"        : "章三",
     * "age"         : 28,
     * "isVip"       : false
     * }
     */
    private void fillMembers(Context context, String variationName, MembersImpl bundle, JsonObject memberType, JsonObject value, boolean isValues) {
        // Walks the declared member names, so a key present in the value but missing from
        // memberType is ignored. A declared key with no value is skipped by the null or empty
        // checks below.
        for (Map.Entry<String, JsonElement> keyType : memberType.entrySet()) {
            String type = JsonFieldReader.asString(keyType.getValue());
            JsonElement memberValueOrUrl = null;
            JsonObject memberConfigObject = null;
            // In the "values" form, each member is an object whose "value" field holds the data,
            // and a url member passes that whole object to Resource.fromConfig. In the flat form,
            // the member value sits directly under its key.
            if (isValues) {
                memberConfigObject = JsonFieldReader.getObject(value, keyType.getKey());
                if (memberConfigObject != null) {
                    memberValueOrUrl = memberConfigObject.get("value");
                }
            } else if (value != null) {
                memberValueOrUrl = value.get(keyType.getKey());
            }

            // A type other than the four listed falls through the switch, so that member is left
            // out of the bundle.
            switch (type) {
                case "string": {
                    String s = JsonFieldReader.asString(memberValueOrUrl);
                    // An empty string is treated the same as absent and is not put into the
                    // bundle.
                    if (!TextUtils.isEmpty(s)) {
                        bundle.putString(keyType.getKey(), s);
                    }
                    break;
                }
                case "url": {
                    Resource resource;
                    if (isValues) {
                        resource = Resource.fromConfig(context, variationName, memberConfigObject);
                    } else {
                        resource = Resource.fromRemote(context, variationName, JsonFieldReader.asString(memberValueOrUrl));
                    }
                    if (resource != null) {
                        bundle.putResource(keyType.getKey(), resource);
                    }
                    break;
                }
                case "double": {
                    Double d = JsonFieldReader.asDouble(memberValueOrUrl);
                    if (d != null) {
                        bundle.putDouble(keyType.getKey(), d);
                    }
                    break;
                }
                case "boolean": {
                    Boolean b = JsonFieldReader.asBoolean(memberValueOrUrl);
                    if (b != null) {
                        bundle.putBoolean(keyType.getKey(), b);
                    }
                    break;
                }
            }
        }
    }

    private String getStrategy(JsonObject config) {
        return JsonFieldReader.getString(config, "strategy");
    }

    private @NonNull
    String getLanguageValue(JsonObject config, String language) {
        JsonObject languageObject = JsonFieldReader.getObject(config, "language");
        if (languageObject != null) {
            // Looks up the string stored directly under the language code inside the "language"
            // object.
            return JsonFieldReader.getString(languageObject, language);
        }
        return "";
    }

    private @NonNull
    String getLangsValue(JsonObject config, String language) {
        JsonObject langsObject = JsonFieldReader.getObject(config, "langs");
        // Under "langs", each language maps to an array of candidates, and one is picked by the
        // variation's strategy. With three entries and "random", the index is
        // (int)(Math.random()*3), which is 0, 1 or 2.
        JsonArray langs = JsonFieldReader.getArray(langsObject, language);
        if (langs != null && langs.size() > 0) {
            int pickIndex = 0;
            String strategy = getStrategy(config);
            pickIndex = pickIndex(strategy, langs.size());
            return JsonFieldReader.asString(langs.get(pickIndex));
        }
        return "";
    }

    /**
     * Any strategy other than "random", including "sole", yields index 0. Since Math.random() is
     * below 1, the random index is always below size when size is positive.
     */
    private int pickIndex(String strategy, int size) {
        switch (strategy) {
            case "random": {
                return (int) (Math.random() * size);
            }
            case "sole": {
                return 0;
            }
        }
        return 0;
    }

    @Nullable
    private JsonObject findVariation(String variationName) {
        // Variations live as top-level keys of the topic config, so the variation name is the key
        // itself.
        return JsonFieldReader.getObject(config, variationName);
    }

    /**
     * Always returns a bundle tagged with the topic id and variation name. When the variation or
     * its type map is missing, the bundle comes back empty after an error is logged.
     */
    public MembersImpl getMembers(Context context, String variationName) {
        MembersImpl result = new MembersImpl(this.topicId, variationName);
        JsonObject variation = findVariation(variationName);
        if (null == variation) {
            logVariationNotFound(context, this.topicId, variationName);
            return result;
        } else {
            JsonObject memberType = JsonFieldReader.getObject(variation, "members_type");
            if (null == memberType) {    //此时member_type指向一个text
                memberType = JsonFieldReader.parseObject(JsonFieldReader.getString(variation, "member_type"));
            }
            if (null == memberType) {
                String error = "getVariationToTestNow err occur, topicID:" + this.topicId + " variationName:" + variationName + " msg: node \"members_type\" is missing";
                AutopilotLogger.log(context, error);
                return result;
            }
            // A "values" array selects one entry by strategy and fills in its member objects.
            // Without it, "value" is a JSON text that is parsed into a flat map of member values.
            JsonArray memberValues = JsonFieldReader.getArray(variation, "values");
            if (memberValues != null) {
                int pickIndex = pickIndex(getStrategy(variation), memberValues.size());
                // An empty array gives a null value, so no members are filled. A non-object entry
                // also ends up null through asObject.
                JsonObject value = memberValues.size() > 0 ? JsonFieldReader.asObject(memberValues.get(pickIndex)) : null;
                if (value != null) {
                    fillMembers(context, this.topicId, result, memberType, value, true);
                }
            } else {
                JsonObject valueObject = JsonFieldReader.parseObject(JsonFieldReader.getString(variation , "value"));
                if (valueObject != null) {
                    fillMembers(context, this.topicId, result, memberType, valueObject, false);
                }
            }

        }
        // logVariation returns its argument unchanged, so the cast only restores the static type.
        return (MembersImpl) logVariation(account, topicId, variationName, result);
    }

    public @Nullable
    Resource getResource(Context context, @NonNull String variationName) {
        JsonObject variation = findVariation(variationName);
        if (null == variation)
            return null;

        // When there is no "values" array, the variation object itself is handed to
        // Resource.fromConfig.
        JsonObject element = variation;
        JsonArray values = JsonFieldReader.getArray(variation, "values");
        if (values != null) {
            int pickIndex = pickIndex(getStrategy(variation), values.size());
            // Guards the empty array case. There pickIndex returns 0, which is not below size 0,
            // so element stays as the variation itself.
            if (pickIndex < values.size()) {
                element = JsonFieldReader.asObject(values.get(pickIndex));
            }
        }
        Resource resource = Resource.fromConfig(context, topicId, element);
        // The resource is logged even when null, while getMembers and the scalar getters return
        // before logging on a missing variation.
        logVariation(account, this.topicId, variationName, resource);
        return resource;
    }

    public boolean getBoolean(@NonNull Context context, @NonNull String variationName, boolean defaultValue) {
        JsonObject variation = findVariation(variationName);
        if (null == variation) {
            logVariationNotFound(context, this.topicId, variationName);
            return defaultValue;
        } else {

            String strategy = getStrategy(variation);
            int pickIndex = 0;
            JsonObject element = variation;
            JsonArray values = JsonFieldReader.getArray(variation, "values");  //值在values
            // Without a non-empty "values" array, "value" is read from the variation object
            // itself, and the same fallback applies in getDouble and getString.
            if (values != null && values.size() > 0) {
                pickIndex = pickIndex(strategy, values.size());
                element = JsonFieldReader.asObject(values.get(pickIndex));
            }
            Boolean result = JsonFieldReader.getBoolean(element, "value");
            // A missing "value" or one that isn't a boolean returns the caller's default and logs
            // it as not found.
            if (result == null) {
                logVariationNotFound(context, this.topicId, variationName);
                return defaultValue;
            }
            // The Boolean passes through logVariation and is unboxed on return. It is non-null
            // here because the null case returned above.
            return (boolean) logVariation(account, topicId, variationName, result);
        }
    }

    public double getDouble(@NonNull Context context, @NonNull String variationName, double defaultValue) {
        JsonObject variation = findVariation(variationName);
        if (null == variation) {
            logVariationNotFound(context, this.topicId, variationName);
            return defaultValue;
        } else {

            String strategy = getStrategy(variation);
            int pickIndex = 0;
            JsonObject element = variation;
            JsonArray values = JsonFieldReader.getArray(variation, "values");  //值在values
            if (values != null && values.size() > 0) {
                pickIndex = pickIndex(strategy, values.size());
                element = JsonFieldReader.asObject(values.get(pickIndex));
            }
            // Same selection as getBoolean, but the element's "value" is read as a double.
            Double result = JsonFieldReader.getDouble(element, "value");
            if (result == null) {
                logVariationNotFound(context, this.topicId, variationName);
                return defaultValue;
            }
            return (double) logVariation(account, topicId, variationName, result);
        }
    }

    @Nullable
    public String getString(Context context, @NonNull String variationName, @Nullable String defaultValue) {
        String strategy;
        int pickIndex;
        String result = null;
        JsonObject variation = findVariation(variationName);
        if (variation == null) {
            logVariationNotFound(context, this.topicId, variationName);
            return defaultValue;
        } else {
            // "langs" takes priority over "language". Both are keyed by the code from
            // LanguageUtils.getLanguage(), and both give "" when that language has no entry.
            if (variation.has("langs")) {
                //兼容langs的逻辑
                result = getLangsValue(variation, LanguageUtils.getLanguage());
            } else if (variation.has("language")) {
                result = getLanguageValue(variation, LanguageUtils.getLanguage());
            }

            // 支持本地化取值
            if (!TextUtils.isEmpty(result)) { //本地化取到值   有可能langs中没有设置该语言的内容
                return (String) logVariation(account, this.topicId, variationName, result);
            } else {
                // Reached when no localized text exists or the variation has no localization, so
                // the plain "value" path applies.
                strategy = getStrategy(variation);
                pickIndex = 0;
                JsonObject element = variation;
                //获取value属性，分为两种情况
                JsonArray values = JsonFieldReader.getArray(variation, "values");  //值在values
                if (values != null && values.size() > 0) {
                    pickIndex = pickIndex(strategy, values.size());
                    element = JsonFieldReader.asObject(values.get(pickIndex));
                }
                result = JsonFieldReader.getString(element, "value");
                // An empty "value" is treated as missing: the default is logged and returned,
                // unlike the not-found branch, which logs an error instead.
                if (TextUtils.isEmpty(result)) {
                    logVariation(account, this.topicId, variationName, defaultValue);
                    return defaultValue;
                }
                return (String) logVariation(account, this.topicId, variationName, result);
            }
        }
    }

    /**
     * Builds a debug line from the topic, variation and value, for example "mTopicId = 't1',
     * variationName = 'v', value = 'true'". It returns the value so callers can log and return in
     * one expression.
     */
    private static <T> T logVariation(Account account, String topicId, String variationName, @Nullable T value) {
        StringBuilder builder = new StringBuilder();
        // The account id is added only for non-default accounts, which keeps default-account lines
        // shorter.
        if (!Account.DEFAULT.equals(account)) {
            builder.append("accountId = '").append(account.getId()).append("', ");
        }
        builder.append("mTopicId = '").append(topicId).append("', variationName = '").append(variationName).append("', value = '").append(value).append("'");

        DebugLogger.log("Autopilot-Variation", builder.toString());
        return value;
    }

    public void setVariationTag(String variationTag) {
        this.variationTag = variationTag;
    }

    /**
     * Records first and then sends, because sendEvent uses the outcome of checkAndSaveRecord for
     * the LIFE_TIME and ONE_DAY modes.
     */
    public void recordExposure(@NonNull EventLog logger, @NonNull ExposureStore exposureStore) {
        boolean recorded = checkAndSaveRecord(exposureStore, new ExposureRecord(topicId, topicVersion, testNow));
        sendEvent(logger, recorded);
    }

    private void sendEvent(EventLog logger, boolean recorded) {
        boolean isNeedCacheEvent;
        // LIFE_TIME and ONE_DAY send only when a new record was saved. ONE_TIME sends on every
        // call, RTOT_POPUP never sends, and any other mode sends nothing.
        switch (frequency.getMode()) {
            case LIFE_TIME:
            case ONE_DAY:
                isNeedCacheEvent = recorded;
                break;
            case ONE_TIME:
                isNeedCacheEvent = true;
                break;
            case RTOT_POPUP:
                return;
            default:
                isNeedCacheEvent = false;
        }
        if (isNeedCacheEvent) {
            // The event is a custom event named by the topic id with action "test" and the
            // variation tag as its payload.
            AutopilotEvent.CustomEventBuilder builder = AutopilotEvent.custom(topicId, "test");
            builder.setPayload(variationTag);
            logger.sendEvent(builder.build());
        }
    }

    private boolean checkAndSaveRecord(@NonNull ExposureStore exposureStore, ExposureRecord record) {
        boolean result = false;
        // Records are looked up by the key derived from the new record, so a later call for the
        // same key is compared against the stored version.
        ExposureRecord exposureRecord = exposureStore.get(record.getKey());
        switch (frequency.getMode()) {
            case LIFE_TIME:
            case ONE_DAY: {
                // Since && binds tighter than ||, a missing record always counts as new. An
                // existing record counts only if its version differs and the topic is not in
                // test-now mode. For example, stored "1", new "2" and testNow false gives true.
                result = (exposureRecord == null) || !(TextUtils.equals(record.getVersion(), exposureRecord.getVersion())) && !record.isTestNow();
                break;
            }
            case ONE_TIME:
            case RTOT_POPUP: {
                // For ONE_TIME and RTOT_POPUP, the test-now flag is ignored, and a version change
                // alone re-records.
                result = (exposureRecord == null) || !(TextUtils.equals(record.getVersion(), exposureRecord.getVersion()));
                break;
            }
        }
        // Only accepted records are stored, and any other frequency mode leaves result false, so
        // nothing is written.
        if (result) {
            exposureStore.put(record);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the private Parcel constructor
        // exactly, since fields are read back by position.
        dest.writeString(topicId);
        dest.writeString(topicVersion);
        dest.writeInt(testNow ? 1 : 0);
        // The config travels as JSON text and is re-parsed on the other side, and frequency is
        // sent by name.
        dest.writeString(config.toString());
        dest.writeString(frequency.getName());
        dest.writeString(variationTag);
        dest.writeString(account.getId());
    }

    public static final Creator<TopicConfig> CREATOR = new Creator<TopicConfig>() {
        public TopicConfig createFromParcel(Parcel source) {
            return new TopicConfig(source);
        }

        public TopicConfig[] newArray(int size) {
            return new TopicConfig[size];
        }
    };

    /**
     * Reads fields in the same sequence writeToParcel wrote them. The boolean is restored from the
     * 1 or 0 int, and the account is rebuilt from its id.
     */
    private TopicConfig(Parcel source) {
        topicId = source.readString();
        topicVersion = source.readString();
        testNow = source.readInt() == 1;
        config = JsonFieldReader.parseObject(source.readString());
        frequency = Frequency.fromString(source.readString());
        variationTag = source.readString();
        this.account = Account.fromId(source.readString());
    }

}
