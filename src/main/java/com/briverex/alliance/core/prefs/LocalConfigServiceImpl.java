/*
 * Reads an app's autopilot configuration from a JSON file named in the manifest metadata and turns
 * it into a DetailInfo: ids, trigger intervals, custom audience fields, app event names, local
 * test sets and topic specs. onInit must succeed first, because it stores the context, the file
 * name and the test flag that readConfigJson uses. Each getDetailInfo call rereads the file. As
 * side effects it writes the session end delay and, in integration mode, the server URLs into a
 * private SharedPreferences file. Local test sets are parsed top-down: group, test set, audience
 * map, condition group, condition value.
 */
package com.briverex.alliance.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.config.json.ByteCodec;
import app.config.json.ConfigJsonUtils;
import app.config.json.JsonUtils;

import app.net.dto.DetailInfo;
import app.net.dto.BlockList;
import app.net.dto.ConfigData;
import app.net.dto.SelectField;
import app.net.dto.LinkInfo;
import app.net.dto.CounterInfo;
import app.engine.data.TopicSpec;
import d.d.a.j.model.ConfigServiceBase;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动配置服务实现.
 */

public class LocalConfigServiceImpl extends ConfigServiceBase {

    /**
     * Set by onInit from manifest metadata. It stays null until onInit runs and is read on every
     * getDetailInfo call.
     */
    private String configFileName;
    /**
     * Passed to JsonUtils.readJson when the config file is read; it comes from manifest metadata
     * and defaults to false when the key is absent.
     */
    private boolean testEnvironment = false;
    private Context context;

    /**
     * The one preferences file this class writes; the saved URLs and the session end delay all
     * live under it.
     */
    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(
                "PREFS_AUTO_PILOT",
                Context.MODE_PRIVATE);
    }

    @Override
    public boolean onInit() {
        // Keeps the context in a field because readConfigJson passes the field itself, not
        // getContext(), to JsonUtils.readJson.
        context = getContext();
        // A missing or empty file name makes init fail, and the test flag below is then never
        // read.
        configFileName = ByteCodec.getMetaData(getContext()).getString("com.briverex.alliance.SDKConfigFileName");
        if (TextUtils.isEmpty(configFileName)) {
            Logger2.error("AP_LocalConfigServiceImpl", "com.briverex.alliance.SDKConfigFileName" + " is not defined in AndroidManifest.xml");
            return false;
        }

        testEnvironment = ByteCodec.getMetaData(getContext()).getBoolean("com.briverex.alliance.IsTestEnvironment",false);
        return true;
    }

    /**
     * 从配置文件读取配置数据.
     *
     * @return AutopilotConfig
     */
    @Override
    @NonNull
    public DetailInfo getDetailInfo() {
        // When the file cannot be read, each field of the returned DetailInfo is null or an empty
        // list, and no preferences are touched.
        JsonObject config = readConfigJson(configFileName);
        if (config == null) {
            return new DetailInfo(null, null, null, null, null, Collections.emptyList(), null, Collections.emptyList());
        }

        // The URLs are saved before the rest is parsed, and only in integration mode. Outside that
        // mode, previously saved URLs stay as they were.
        if (ByteCodec.isIntegration(getContext())) {
            //在integration环境下，保存server根地址URL的最近修改
            saveRemoteUrls(config);
        }
        //总是需要处理的
        Integer autopilotId = JsonUtils.getInteger(config, "autopilot_id");

        String appKey = JsonUtils.getString(config, "app_key");
        String jsonId = JsonUtils.getString(config, "json_id");
        // Runs on every read, so removing session_end_delay from the config also clears the stored
        // value.
        saveSessionEndDelay(config);
        return new DetailInfo(autopilotId,
                appKey,
                jsonId,
                parseTriggerConfig(config),
                parseCustomAudienceProperties(config),
                parseAppEventNames(config),
                parseLocalTestSets(config),
                ConfigJsonUtils.parseTopicSpecs(config));
    }

    /**
     * 保存Server根地址.
     *
     * @param config JsonObject对象
     */
    private void saveRemoteUrls(@NonNull JsonObject config) {
        // Each URL key is written when the config has a non-empty value and removed otherwise, and
        // both edits go out in one apply. A config with only integration_get_url therefore clears
        // a stored upload URL.
        String getUrl = JsonUtils.getString(config, "integration_get_url");
        String submitUrl = JsonUtils.getString(config, "integration_submit_url");
        SharedPreferences.Editor editor = getPrefs().edit();
        if (TextUtils.isEmpty(getUrl)) {
            editor.remove("prefs_key_remote_config_download_url");
        } else {
            editor.putString("prefs_key_remote_config_download_url", getUrl);
        }

        if (TextUtils.isEmpty(submitUrl)) {
            editor.remove("prefs_key_remote_config_upload_url");
        } else {
            editor.putString("prefs_key_remote_config_upload_url", submitUrl);
        }
        editor.apply();
    }

    private void saveSessionEndDelay(JsonObject config) {
        // Stores app_meta.session_end_delay when it reads as an integer and removes the key
        // otherwise, so the stored value mirrors the last config read.
        Integer sessionDelay = JsonUtils.getInteger(JsonUtils.getObject(config, "app_meta"), "session_end_delay");
        if (sessionDelay != null) {
            getPrefs().edit()
                    .putInt("prefs_key_session_end_delay", sessionDelay)
                    .apply();
        } else {
            getPrefs().edit()
                    .remove("prefs_key_session_end_delay")
                    .apply();
        }
    }

    @NonNull
    private List<String> parseAppEventNames(@NonNull JsonObject config) {
        List<String> appEvents = new ArrayList<>();
        com.google.gson.JsonArray rawAppEvents = JsonUtils.getArray(config, "app_events");
        // No app_events array yields an empty list, never null.
        if (rawAppEvents == null) {
            return appEvents;
        }

        for (com.google.gson.JsonElement rawAppEvent : rawAppEvents) {
            // Each array element is expected to be an object with a name. Whatever JsonUtils
            // returns for a missing name is added as is, so the list can hold entries other than
            // real names.
            appEvents.add(JsonUtils.getString(JsonUtils.asObject(rawAppEvent), "name"));
        }
        return appEvents;
    }

    @NonNull
    private LinkInfo parseTriggerConfig(@NonNull JsonObject config) {
        JsonObject appMetaConfig = JsonUtils.getObject(config, "app_meta");
        // app_meta or its interval object may be missing. Each interval is then whatever
        // getInteger yields for an absent field and is passed to CounterInfo unchanged.
        JsonObject trigger_interval_conf = JsonUtils.getObject(appMetaConfig, "remote_config_trigger_interval_secs");

        // The three intervals are passed positionally in the order cus_audience, connectivity,
        // timer.
        return new LinkInfo(new CounterInfo(
                JsonUtils.getInteger(trigger_interval_conf, "cus_audience"),
                JsonUtils.getInteger(trigger_interval_conf, "connectivity"),
                JsonUtils.getInteger(trigger_interval_conf, "timer")
        ));
    }

    @NonNull
    private BlockList parseCustomAudienceProperties(@NonNull JsonObject config) {
        // One SelectField per array element, in array order. A missing custom_audience_properties
        // array gives an empty BlockList.
        List<SelectField> selectFields = new ArrayList<>();
        com.google.gson.JsonArray rawFields = JsonUtils.getArray(config, "custom_audience_properties");
        if (rawFields != null) {
            for (com.google.gson.JsonElement rawField : rawFields) {
                JsonObject rawObject = JsonUtils.asObject(rawField);
                String field = JsonUtils.getString(rawObject, "field");
                String rawType = JsonUtils.getString(rawObject, "content_type");
                SelectField.ContentType contentType;
                // String.valueOf turns a missing content_type into "null", which maps to ARTICLE
                // like any unknown type. number, level and boolean map to VIDEO, AUDIO and IMAGE.
                switch (String.valueOf(rawType)) {
                    case "number":
                        contentType = SelectField.ContentType.VIDEO;
                        break;
                    case "level":
                        contentType = SelectField.ContentType.AUDIO;
                        break;
                    case "boolean":
                        contentType = SelectField.ContentType.IMAGE;
                        break;
                    default:
                        contentType = SelectField.ContentType.ARTICLE;
                        break;
                }
                // Only select_value entries with a non-empty key are kept, in order. [{key: a},
                // {}, {key: b}] gives values a and b, and a missing array gives an empty list.
                com.google.gson.JsonArray rawSelectValues = JsonUtils.getArray(rawObject, "select_value");
                List<SelectField.SelectValue> selectValues = new ArrayList<>();
                if (rawSelectValues != null) {
                    for (com.google.gson.JsonElement rawSelectValue : rawSelectValues) {
                        JsonObject il = JsonUtils.asObject(rawSelectValue);
                        String key = JsonUtils.getString(il, "key");
                        if (!TextUtils.isEmpty(key)) {
                            selectValues.add(new SelectField.SelectValue(key));
                        }
                    }
                }

                // The field name is added as read, even when it is empty.
                selectFields.add(new SelectField(field, contentType, selectValues));
            }
        }
        return new BlockList(selectFields);
    }

    @Nullable
    private ConfigData parseLocalTestSets(@NonNull JsonObject config) {
        // Returns null unless both local_testsets and local_testsets_order are objects. If either
        // is missing there are no test sets at all, rather than an empty ConfigData.
        JsonObject testsets_config = JsonUtils.getObject(config, "local_testsets");

        if (testsets_config == null) {
            return null;
        }
        Map<String, ConfigData.RuleGroup> testSetGroupMaps = new HashMap<>();
        JsonObject testsets_order_config = JsonUtils.getObject(config, "local_testsets_order");

        if (testsets_order_config == null) {
            return null;
        }
        // A group is kept only if its value is an object and the order object has an array under
        // the same name. With groups g1 and g2 but an order array only for g1, the result holds g1
        // alone.
        for (Map.Entry<String, com.google.gson.JsonElement> entry : testsets_config.entrySet()) {
            String testsetName = entry.getKey();
            JsonObject testsetConf = JsonUtils.asObject(entry.getValue());
            if (testsetConf == null) {
                continue;
            }
            com.google.gson.JsonArray testsets_order = JsonUtils.getArray(testsets_order_config, testsetName);
            if (testsets_order == null) {
                continue;
            }
            testSetGroupMaps.put(testsetName, parseTestSetGroup(testsetName, testsetConf, testsets_order));
        }
        return new ConfigData(testSetGroupMaps);
    }

    /**
     * 根据配置数据(JSONObject), 解析A/B Groups.
     *
     * @param testSetGroupsName A/B Test Group名称
     * @param testGroupConfig    A/B Test Group 的配置数据
     * @param testGroupOrder        A/B Test Group 中 split
     * @return TestSetGroup 解析生成的A/B Test Group
     */
    @NonNull
    private ConfigData.RuleGroup parseTestSetGroup(@NonNull String testSetGroupsName, @NonNull JsonObject testGroupConfig, @NonNull com.google.gson.JsonArray testGroupOrder) {
        // Every entry whose value is an object becomes a RuleSet keyed by its name. The order list
        // is built separately from the order array and is not checked against these keys.
        Map<String, ConfigData.RuleSet> testSetMap = new HashMap<>();

        for (Map.Entry<String, com.google.gson.JsonElement> entry : testGroupConfig.entrySet()) {
            JsonObject rawTestSet = JsonUtils.asObject(entry.getValue());
            if (rawTestSet == null) {
                continue;
            }
            String testsetName = entry.getKey();
            testSetMap.put(testsetName, parseTestSet(testSetGroupsName, testsetName, rawTestSet));
        }

        // Empty names in the order array are dropped by toStringList.
        return new ConfigData.RuleGroup(testSetGroupsName, testSetMap, toStringList(testGroupOrder));
    }

    @NonNull
    private ConfigData.ConfigGroup parseAudienceMap(@NonNull JsonObject audienceConfig) {
        // A non-object value becomes an empty object, so every audience key still yields a
        // GroupEntry, in that case with FIRST logic and no conditions.
        Map<String, ConfigData.ConfigGroup.GroupEntry> conditionGroupMap = new HashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> entry : audienceConfig.entrySet()) {
            JsonObject il = JsonUtils.asObject(entry.getValue());
            if (il == null) {
                il = new JsonObject();
            }
            String field = entry.getKey();
            conditionGroupMap.put(field, parseConditionGroup(field, il));
        }
        return new ConfigData.ConfigGroup(conditionGroupMap);
    }

    @NonNull
    private ConfigData.RuleSet parseTestSet(@NonNull String testsetsGroup, @NonNull String testsetName, @NonNull JsonObject testsetJson) {
        // Missing cases or audience become empty values rather than nulls, and max_test_user_ratio
        // defaults to 0.
        com.google.gson.JsonArray cases = JsonUtils.getArray(testsetJson, "cases");
        if (cases == null) {
            cases = new com.google.gson.JsonArray();
        }
        List<TopicSpec> topicSpecs = new ArrayList<>();
        for (com.google.gson.JsonElement rawCase : cases) {
            JsonObject il = JsonUtils.asObject(rawCase);
            if (il == null) {
                continue;
            }
            // Topic specs are parsed with the group name, not the test set name.
            topicSpecs.add(ConfigJsonUtils.parseTopicSpec(testsetsGroup, il));
        }

        Integer max_test_user_ratio = JsonUtils.getInteger(testsetJson, "max_test_user_ratio");
        if (max_test_user_ratio == null) {
            max_test_user_ratio = 0;
        }
        JsonObject rawCondition = JsonUtils.getObject(testsetJson, "audience");
        if (rawCondition == null) {
            rawCondition = new JsonObject();
        }

        return new ConfigData.RuleSet(testsetName, max_test_user_ratio, topicSpecs, parseAudienceMap(rawCondition));
    }

    @NonNull
    private ConfigData.ConfigGroup.GroupEntry parseConditionGroup(@NonNull String field, @NonNull JsonObject rawConditionGroup) {
        // operation selects the logic through parseLogicType, and values supplies the conditions,
        // each parsed by parseConditionValue.
        String groupType = JsonUtils.getString(rawConditionGroup, "operation");

        com.google.gson.JsonArray rawCondition = JsonUtils.getArray(rawConditionGroup, "values");
        if (rawCondition == null) {
            rawCondition = new com.google.gson.JsonArray();
        }
        List<ConfigData.ConfigGroup.GroupEntry.EntryValue<?>> conditions = new ArrayList<>();
        for (com.google.gson.JsonElement condition : rawCondition) {
            // A non-object value becomes an empty object, whose missing op parses as ALPHA and
            // whose missing value parses as an empty string. The condition count therefore matches
            // the array size.
            JsonObject il = JsonUtils.asObject(condition);
            if (il == null) {
                il = new JsonObject();
            }
            conditions.add(parseConditionValue(il));
        }

        return new ConfigData.ConfigGroup.GroupEntry(field, parseLogicType(groupType), conditions);
    }

    @NonNull
    private ConfigData.ConfigGroup.GroupEntry.EntryValue parseConditionValue(@NonNull JsonObject rawConditionValue) {
        String op = JsonUtils.getString(rawConditionValue, "op");

        // A missing op reaches parseOperator as null, which String.valueOf there turns into
        // "null", so it maps to ALPHA.
        ConfigData.ConfigGroup.GroupType conditionOperator = parseOperator(op);

        com.google.gson.JsonElement jsonElement = new JsonPrimitive("");

        // If reading value throws, jsonElement keeps its initial empty-string primitive.
        try {
            jsonElement = rawConditionValue.get("value");
        } catch (Exception e) {
            // ignore
        }
        // 缺少value字段时按空字符串处理
        if (jsonElement == null) {
            jsonElement = new JsonPrimitive("");
        }

        // The stored type follows the JSON: an array gives a string list, a string gives a string,
        // a number gives an Integer, and anything else, such as a boolean or an object, gives an
        // empty string. {op: in, value: [a, b]} gives ETA with [a, b], and {op: gt, value: 18}
        // gives DELTA with 18.
        if (jsonElement.isJsonArray()) {
            List<String> strValues = new ArrayList<>();
            for (com.google.gson.JsonElement numValue : jsonElement.getAsJsonArray()) {
                // Each array item goes through JsonUtils.asString, so numeric items are also
                // stored in a string list.
                strValues.add(JsonUtils.asString(numValue));
            }
            return new ConfigData.ConfigGroup.GroupEntry.EntryValue<>(conditionOperator, strValues);
        } else {
            if (jsonElement.isJsonPrimitive()) {
                //判定是否为数字，是则作为数字型解析
                if (jsonElement.getAsJsonPrimitive().isString()) {
                    String strValue = JsonUtils.asString(jsonElement);
                    return new ConfigData.ConfigGroup.GroupEntry.EntryValue<>(conditionOperator, strValue);
                } else if (jsonElement.getAsJsonPrimitive().isNumber()) {
                    Integer numValue = JsonUtils.asInteger(jsonElement);
                    // A number that JsonUtils cannot read as an Integer falls back to 0.
                    if (numValue == null) {
                        numValue = 0;
                    }
                    return new ConfigData.ConfigGroup.GroupEntry.EntryValue<>(conditionOperator, numValue);
                }
            }
            return new ConfigData.ConfigGroup.GroupEntry.EntryValue<>(conditionOperator, "");
        }
    }

    /**
     * 将表达式的字符串转换为ConfigData.ConfigGroup.GroupType.
     *
     * @param logicType 字符串类型的表达式
     * @return ConfigData.ConfigGroup.GroupType 返回运算类型(eq, ne) 支持[eq, ne, lt, gt, le, ge, in, ni]运算符
     */
    @NonNull
    private ConfigData.ConfigGroup.GroupType parseOperator(@NonNull String logicType) {
        // eq, and any unknown or missing operator, map to ALPHA; each of the other seven names
        // maps to its own type.
        switch (String.valueOf(logicType)) {
            case "ne":
                return ConfigData.ConfigGroup.GroupType.BETA;
            case "lt":
                return ConfigData.ConfigGroup.GroupType.GAMMA;
            case "gt":
                return ConfigData.ConfigGroup.GroupType.DELTA;
            case "le":
                return ConfigData.ConfigGroup.GroupType.EPSILON;
            case "ge":
                return ConfigData.ConfigGroup.GroupType.ZETA;
            case "in":
                return ConfigData.ConfigGroup.GroupType.ETA;
            case "ni":
                return ConfigData.ConfigGroup.GroupType.THETA;
            default:
                return ConfigData.ConfigGroup.GroupType.ALPHA;
        }
    }

    @NonNull
    private ConfigData.ConfigGroup.SubType parseLogicType(@NonNull String logicType) {
        // Only the exact string "or" gives SECOND; "and", null, empty or any other value gives
        // FIRST.
        if ("or".equals(logicType)) {
            return ConfigData.ConfigGroup.SubType.SECOND;
        } else {
            return ConfigData.ConfigGroup.SubType.FIRST;
        }
    }

    @NonNull
    private List<String> toStringList(@NonNull com.google.gson.JsonArray array) {
        List<String> strings = new ArrayList<>();
        // Keeps the array order and skips items that JsonUtils reads as null or empty.
        for (int i = 0, len = array.size(); i < len; i++) {
            String value = JsonUtils.getStringAt(array, i);
            if (!TextUtils.isEmpty(value)) {
                strings.add(value);
            }
        }
        return strings;
    }

    @Nullable
    private JsonObject readConfigJson(@NonNull String fileName) {
        // Uses the context field stored by onInit, not getContext(). A null result is logged and
        // returned, and getDetailInfo then builds its empty DetailInfo.
        JsonObject jsonObject = JsonUtils.loadEncryptedJson(context, fileName, testEnvironment);
        if (jsonObject == null) {
            Logger2.error("AP_LocalConfigServiceImpl", "defaultConfig config parse failed!");
            return null;
        }
        return jsonObject;
    }
}
