/*
 * Converts the topic and event configuration models to and from JSON text with Gson trees. Writers
 * build a JsonObject and return its compact string, and each reader parses text back through the
 * JsonUtils helpers, filling in defaults such as 0, false or empty maps when fields are missing.
 * Event configs, event properties and user properties nest inner objects as JSON strings inside
 * string properties, so their readers take each value as a string and parse it a second time. Name
 * tables for case types, topic types and content types come in writer/reader pairs that must stay
 * in step for round trips to work. Every method is static, and the class keeps no state.
 */
package app.config.json;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.briverex.alliance.base.data.topic.x.Member;
import com.briverex.alliance.base.data.topic.x.MembersValue;
import com.briverex.alliance.base.data.topic.x.ResourceType;
import com.briverex.alliance.base.data.topic.x.ResourceValue;
import com.briverex.alliance.base.data.topic.x.TopicVariation;
import com.briverex.alliance.base.data.topic.x.VariationStrategy;
import com.briverex.alliance.base.data.topic.x.VariationValues;
import com.briverex.alliance.core.topic.TopicBuilder;
import app.net.model.TopicConfig;
import app.net.model.EventTrigger;
import app.net.dto.EventConfig;
import app.net.dto.EventConfig.AppEvent;
import app.net.dto.EventConfig.TopicEvent;
import app.net.dto.SelectField;
import app.net.dto.SelectField.ContentType;
import app.engine.key.CaseMode;
import app.engine.key.TopicCase;
import app.engine.data.CaseType;
import app.engine.data.ParamDef;
import app.engine.data.TopicSpec;
import app.engine.data.TopicType;
import app.engine.data.VersionedParams;
import app.engine.result.EventProperties;
import app.engine.result.ResultView.EventProperty;
import app.engine.result.JsonWrapper;
import app.engine.result.UserProperties;
import d.d.a.j.model.ValueType;
import autopilot.base.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utils of serialization and deserialization(to/from json) between config entity and its string.
 */
public class ConfigJsonUtils {
    /**
     * Mirrors parseCaseType: any value other than MEMORY or LOCAL, null included, is written
     * as "rule", which parses back to CaseType.REMOTE.
     */
    @NonNull
    public static String caseTypeName(CaseType caseType) {
        if (CaseType.MEMORY.equals(caseType)) {
            return "text_rtot";
        } else if (CaseType.LOCAL.equals(caseType)) {
            return "abtest";
        }
        return "rule";
    }

    /**
     * Writes {"VERSION": n, "PARAMS": {key: size}}. parseParams reads the same two keys back and
     * passes each stored number to the ParamDef constructor along with its key. For example,
     * version 2 with one entry "a" of size 3 gives {"VERSION":2,"PARAMS":{"a":3}}.
     */
    @NonNull
    public static String paramsToJson(VersionedParams params){
        JsonObject obj = new JsonObject();
        obj.addProperty("VERSION", params.getVersion());
        JsonObject paramsmObj = new JsonObject();

        Map<String, ParamDef> paramsmMap = params.getTypes();
        for (Map.Entry<String, ParamDef> entry : paramsmMap.entrySet()) {
            // Only the number from getSize is stored for each entry. The map key is the only name
            // kept for it, and the reader reuses that key as the ParamDef name.
            paramsmObj.addProperty(entry.getKey(), entry.getValue().getSize());

        }
        obj.add("PARAMS",paramsmObj);
        return obj.toString();
    }

    /**
     * Any topic type other than the two named ones, ERROR included, becomes "". parseTopicType
     * maps "" back to ERROR, and addTopicData's single-case branch then leaves "tp_type" out.
     */
    @NonNull
    public static String topicTypeName(TopicType topicType) {
        if (TopicType.LIFE_TIME.equals(topicType)) {
            return "life_time";
        } else if (TopicType.LOCAL_LIFE_TIME.equals(topicType)) {
            return "local_life_time";
        }

        return "";
    }

    /**
     * Pairs with parseUserProperties. Each entry becomes an object holding its content type value
     * and its value, cast according to that type. The cast must match the class the property
     * really holds, or a ClassCastException is thrown.
     */
    @NonNull
    public static String userPropertiesToJson(@NonNull UserProperties userProperties) {
        JsonObject userPropertiesObj = new JsonObject();

        Integer version = userProperties.getVersion();
        // Gson writes a null version as JSON null, and the reader then falls back to version 0 if
        // JsonUtils.getInteger yields null.
        userPropertiesObj.addProperty("KEY_VERSION", version);

        Map<String, UserProperties.UserProperty> stringUserPropertyMap = userProperties.getEntries();
        // An empty map leaves KEY_USER_PROPERTY out entirely. parseUserProperties treats a missing
        // node as an empty object, so both shapes read back as an empty map.
        if (stringUserPropertyMap.size() > 0) {
            JsonObject userPropertyObj = new JsonObject();
            for (Map.Entry<String, UserProperties.UserProperty> entry : stringUserPropertyMap.entrySet()) {
                UserProperties.UserProperty userProperty = entry.getValue();
                JsonObject userPropertiesObject = new JsonObject();

                // This stores the ContentType's own value, which the reader turns back with
                // ContentType.fromValue. It is not the contentTypeName table used for select
                // fields, so the two formats spell content types differently.
                userPropertiesObject.addProperty("KEY_USER_PROPERTY_CONTENT_TYPE", userProperty.getType().getValue());
                if (ContentType.IMAGE.equals(userProperty.getType())) {
                    // IMAGE is written as Boolean, VIDEO as any Number, AUDIO as Integer, and
                    // every other type as String. The reader uses the matching getters:
                    // getBoolean, getDouble, getInteger and getString.
                    userPropertiesObject.addProperty("KEY_USER_PROPERTY_VALUE", (Boolean) userProperty.getValue());
                } else if (ContentType.VIDEO.equals(userProperty.getType())) {
                    userPropertiesObject.addProperty("KEY_USER_PROPERTY_VALUE", (Number) userProperty.getValue());
                } else if (ContentType.AUDIO.equals(userProperty.getType())) {
                    userPropertiesObject.addProperty("KEY_USER_PROPERTY_VALUE", (Integer) userProperty.getValue());
                } else {
                    userPropertiesObject.addProperty("KEY_USER_PROPERTY_VALUE", (String) userProperty.getValue());
                }

                userPropertyObj.add(entry.getKey(), userPropertiesObject);
            }

            userPropertiesObj.add("KEY_USER_PROPERTY", userPropertyObj);
        }

        return userPropertiesObj.toString();
    }

    @NonNull
    public static String jsonWrapperToString(@NonNull JsonWrapper jsonWrapper) {
        // JsonUtils.toLanguageJson returns a plain Object. Only a Gson JsonElement result is
        // rendered, and any other result becomes the empty string.
        Object jsonElement = JsonUtils.toLanguageJson(jsonWrapper);

        if (jsonElement instanceof JsonElement) {
            return ((JsonElement) jsonElement).toString();
        }

        return "";
    }

    /**
     * Each property is stored as a string containing its own JSON object, not as a nested object.
     * parseEventProperties therefore reads each value as a string and parses it again.
     */
    @NonNull
    public static String eventPropertiesToJson(@NonNull EventProperties eventProperties) {
        JsonObject eventPropertiesObj = new JsonObject();

        Map<String, EventProperty> stringEventPropertyMap = eventProperties.getAttributes();
        for (Map.Entry<String, EventProperty> entry : stringEventPropertyMap.entrySet()) {
            EventProperty eventProperty = entry.getValue();
            eventPropertiesObj.addProperty(entry.getKey(), eventPropertyToJson(eventProperty));
        }

        return eventPropertiesObj.toString();
    }

    @NonNull
    public static String eventPropertyToJson(@NonNull EventProperty eventProperty) {
        JsonObject eventPropertyObj = new JsonObject();
        // The "type" tag is the simple class name of the value type's Java class.
        // parseEventProperty compares against the same getSimpleName results, so renaming those
        // classes changes the stored tag.
        eventPropertyObj.addProperty("type", eventProperty.getType().getType().getSimpleName());
        eventPropertyObj.addProperty("key", eventProperty.getKey());

        ValueType type = eventProperty.getType();
        if (ValueType.STRING.equals(type)) {
            eventPropertyObj.addProperty("value", (String) eventProperty.getValue());
        } else if (ValueType.DOUBLE.equals(type)) {
            eventPropertyObj.addProperty("value", (Double) eventProperty.getValue());
        } else if (ValueType.BOOLEAN.equals(type)) {
            eventPropertyObj.addProperty("value", (Boolean) eventProperty.getValue());
        } else if (ValueType.INTEGER.equals(type)) {
            eventPropertyObj.addProperty("value", (Integer) eventProperty.getValue());
        } else if (ValueType.USER_PROPERTIES.equals(type)) {
            // User properties and JSON wrappers are nested as JSON text inside the "value" string,
            // so the reader parses them a second time.
            eventPropertyObj.addProperty("value", userPropertiesToJson((UserProperties) eventProperty.getValue()));
        } else if (ValueType.LONG.equals(type)) {
            eventPropertyObj.addProperty("value", (Long) eventProperty.getValue());
        } else if (ValueType.JSON_WRAPPER.equals(type)) {
            eventPropertyObj.addProperty("value", jsonWrapperToString((JsonWrapper) eventProperty.getValue()));
        } else {
            // A value type outside the seven handled ones yields the empty string instead of an
            // object, and eventPropertiesToJson stores that string under the property's key as is.
            return "";
        }

        return eventPropertyObj.toString();
    }

    /**
     * Each JSON key is taken from the variation's own name, not from the map key. Null entries are
     * skipped, and a later variation with the same name replaces the earlier one in the
     * JsonObject.
     */
    @NonNull
    public static String variationsToJson(Map<String, TopicVariation<?>> variations){
        JsonObject obj = new JsonObject();
        for(TopicVariation<?> var  : variations.values()){
            if(var == null)
                continue;

            obj.add(var.getName(), variationToJson(var));
        }
        return obj.toString();
    }
    @Nullable
    public static VersionedParams parseParams(String paramsStr){
        // TextUtils.isEmpty treats null and "" alike, so both return null before any parsing
        // happens.
        if(TextUtils.isEmpty(paramsStr)){
            return null;
        }
        JsonObject paramsObj = JsonUtils.parseJsonObject(paramsStr);
        // A missing VERSION reads as 0, which matches the default that parseTopicSpec uses for its
        // own "ver" field.
        Integer verNo = JsonUtils.getInteger(paramsObj,"VERSION");
        if(verNo == null){
            verNo=0;
        }

        JsonObject paramsNode = JsonUtils.getObject(paramsObj,"PARAMS");
        Map<String,ParamDef> paramsMap = new HashMap<>();

        if(paramsNode != null){
            Set<String> paramsKeys = paramsNode.keySet();
            for(String key : paramsKeys){
                Integer value = JsonUtils.getInteger(paramsNode,key);

                // Entries for which JsonUtils.getInteger yields null are dropped rather than
                // stored with a default size.
                if(value != null){
                    paramsMap.put(key,new ParamDef(key,value));
                }
            }

        }

        return new VersionedParams(verNo,paramsMap);
    }

    /**
     * Reads the text written by topicEventToJson. Each event under topicEventStatus is itself JSON
     * text, so it is taken as a string and passed to parseAppEvent. Events that fail there are
     * left out. A missing topicEventStatus object makes the whole topic event null, and
     * parseEventConfig then skips it.
     */
    @Nullable
    private static TopicEvent parseTopicEvents(@NonNull String jsonStr) {
        JsonObject topicEventsNode = JsonUtils.parseJsonObject(jsonStr);
        String topicId = JsonUtils.getString(topicEventsNode, "topicId");

        Map<String, AppEvent> appEventMap = new HashMap<>();
        JsonObject eventsNodes = JsonUtils.getObject(topicEventsNode,"topicEventStatus");
        if(eventsNodes == null ){
            return null;
        }

        Set<Map.Entry<String,JsonElement>> eventsEntrySet = eventsNodes.entrySet();
        for(Map.Entry<String,JsonElement> entry : eventsEntrySet) {
            String evtName = entry.getKey();
            String evtValue = JsonUtils.asString(entry.getValue());

            AppEvent appEvent = parseAppEvent(evtValue);
            if(appEvent != null) {
                appEventMap.put(evtName, appEvent);
            }
        }
        return new TopicEvent(topicId, appEventMap);
    }

    /**
     * Unknown strings map to ERROR. A null argument throws, because switch on a String
     * dereferences it.
     */
    @NonNull
    public static TopicType parseTopicType(String topicType) {
        switch (topicType) {
            case "life_time":
                return TopicType.LIFE_TIME;
            case "local_life_time":
                return TopicType.LOCAL_LIFE_TIME;
            default:
                return TopicType.ERROR;
        }
    }

    @Nullable
    public static EventProperties parseEventProperties(@NonNull String jsonStr) {
        // Top-level text that can't be parsed gives null, not an empty EventProperties.
        JsonObject eventPropertiesNode = JsonUtils.parseJsonObject(jsonStr);

        if (eventPropertiesNode == null) {
            return null;
        }

        Map<String, EventProperty> eventPropertyMap = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> eventsEntrySet = eventPropertiesNode.entrySet();
        for (Map.Entry<String, JsonElement> entry : eventsEntrySet) {
            String evtName = entry.getKey();
            // Each value is the JSON string written by eventPropertyToJson, so it is parsed again.
            // Properties that come back null are skipped instead of being stored as null.
            String evtValue = JsonUtils.asString(entry.getValue());
            EventProperty eventProperty = parseEventProperty(evtValue);
            if (eventProperty == null) {
                continue;
            }

            eventPropertyMap.put(evtName, eventProperty);
        }
        return new EventProperties(eventPropertyMap);
    }

    /**
     * Pairs with variationsToJson. Empty or unparseable text yields an empty map, never null.
     * Entries whose value isn't an object are skipped, and each result is keyed by its JSON key.
     */
    @NonNull
    public static Map<String, TopicVariation<?>> parseVariations(String variationsStr) {
        Map<String, TopicVariation<?>> varMap = new HashMap<>();
        if (TextUtils.isEmpty(variationsStr)) {
            return varMap;
        }

        JsonObject varsNode = JsonUtils.parseJsonObject(variationsStr);
        if (varsNode == null) {
            return varMap;
        }

        for (Map.Entry<String, JsonElement> stringJsonElementEntry : varsNode.entrySet()) {
            JsonElement jsonElement = stringJsonElementEntry.getValue();
            JsonObject varNode = JsonUtils.asObject(jsonElement);
            if (varNode == null) {
                continue;
            }

            String varName = stringJsonElementEntry.getKey();
            TopicVariation<?> variation = parseVariation(varName, varNode);
            // parseVariation returns null for a type it doesn't handle, and that null is stored
            // here under its name. parseVariationList drops such results instead.
            varMap.put(varName, variation);
        }

        return varMap;
    }

    @NonNull
    static JsonObject variationToJson(@NonNull TopicVariation<?> topicVariation) {
        JsonObject rootNode = new JsonObject();

        // SUCCESS_TAG is written as "random" and every other strategy as "sole". parseVariation
        // reads "random" back as SUCCESS_TAG and anything else as DEFAULT_TAG.
        rootNode.addProperty("strategy", VariationStrategy.SUCCESS_TAG.equals(topicVariation.getKind()) ? "random" : "sole");

        VariationValues<?> varValues = topicVariation.getItems();

        //No values
        if (varValues.getSize() <= 0) {
            // An empty variation is written with only its strategy, with neither "type" nor
            // "values".
            return rootNode;
        }

        // The value type is chosen from the first item alone, and every item is then cast to that
        // class. All items must therefore share the first item's class, or the cast throws a
        // ClassCastException.
        Object firstItem = varValues.getItem(0);
        //Value as String
        if (firstItem instanceof String) {
            rootNode.addProperty("type", "string");
            // Each value is wrapped in its own object. For example, ["a","b"] becomes
            // "values":[{"value":"a"},{"value":"b"}], the shape parseVariation unwraps with
            // getString(child, "value").
            JsonArray valuesNode = new JsonArray();
            for (Object value : varValues.getItems()){
                JsonObject valueNode = new JsonObject();
                valueNode.addProperty("value", (String) value);
                valuesNode.add(valueNode);
            }

            rootNode.add("values", valuesNode);
        }
        //Value as double
        else if (firstItem instanceof Double) {
            rootNode.addProperty("type", "double");
            JsonArray valuesNode = new JsonArray();
            for (Object value : varValues.getItems()){
                JsonObject valueNode = new JsonObject();
                valueNode.addProperty("value", (Double) value);
                valuesNode.add(valueNode);
            }
            rootNode.add("values", valuesNode);
        }
        //Value as Boolean
        else if (firstItem instanceof Boolean) {
            rootNode.addProperty("type", "boolean");
            JsonArray valuesNode = new JsonArray();
            for (Object value : varValues.getItems()){
                JsonObject valueNode = new JsonObject();
                valueNode.addProperty("value", (Boolean) value);
                valuesNode.add(valueNode);
            }
            rootNode.add("values", valuesNode);
        }
        //Value as MembersValue (Struct)
        else if(firstItem instanceof MembersValue) {
            // A struct is written as "values", an array with one object per item mapping each
            // member key to its value node, plus "members_type", one object mapping each member
            // key to its type name. For example, title "x" and score 2.0 give values
            // [{"title":{"value":"x"},"score":{"value":2.0}}] and members_type
            // {"title":"string","score":"double"}.
            rootNode.addProperty("type", "struct");
            JsonArray valuesNode = new JsonArray();
            // This type map is shared by all items, so a key seen with two different classes keeps
            // whichever type was written last.
            JsonObject valueNode = new JsonObject();
            for (Object value : varValues.getItems()){
                JsonObject valueNode2 = new JsonObject();
                for (Member<?> member : ((MembersValue) value).getMembers().values()) {
                    Object memberValue = member.getValue();
                    JsonObject memberValueNode = new JsonObject();
                    if (memberValue instanceof String) {
                        valueNode.addProperty(member.getKey(),"string");
                        memberValueNode.addProperty("value", (String)memberValue);
                    } else if(memberValue instanceof Double) {
                        valueNode.addProperty(member.getKey(),"double");
                        memberValueNode.addProperty("value", (Double)memberValue);
                    } else if(memberValue instanceof Boolean) {
                        valueNode.addProperty(member.getKey(),"boolean");
                        memberValueNode.addProperty("value", (Boolean)memberValue);
                    } else if(memberValue instanceof ResourceValue){
                        valueNode.addProperty(member.getKey(),"url");
                        // A resource member replaces the {"value": ...} wrapper with
                        // resourceToJson's value/checksum/type object. parseVariation passes that
                        // object straight to parseResourceValue.
                        memberValueNode = resourceToJson((ResourceValue) memberValue);
                    } else {
                        // A member of any other class is left out of both the item and
                        // members_type.
                        continue;
                    }

                    valueNode2.add(member.getKey(),memberValueNode);
                }
                valuesNode.add(valueNode2);
            }
            rootNode.add("values", valuesNode);
            rootNode.add("members_type", valueNode);
        }
        //Value as ResourceValue
        else if(firstItem instanceof ResourceValue) {
            rootNode.addProperty("type", "url");
            JsonArray valuesNode = new JsonArray();

            // URL items are resourceToJson objects placed directly in the array, without an extra
            // "value" wrapper.
            for (Object value : varValues.getItems()){
                ResourceValue resourceValue = (ResourceValue) value;
                valuesNode.add(resourceToJson(resourceValue));
            }
            rootNode.add("values", valuesNode);
        }
        // When the first item matches none of the five classes, only "strategy" is written.
        return rootNode;
    }

    @Nullable
    public static JsonWrapper parseJsonValue(@NonNull String jsonStr) {
        // Pairs with jsonWrapperToString, and leaves the tree conversion to
        // JsonUtils.parseLanguages.
        return JsonUtils.parseLanguages(JsonUtils.parseJsonObject(jsonStr));
    }

    /**
     * Builds the "data" node that parseTopicConfig reads back. SECONDARY mode writes only the
     * first case, as tp_id/tp_type/ca_id. PRIMARY mode writes two parallel arrays, cases and
     * tp_types, using one index per case. Any other mode, or an empty case list, leaves data as an
     * empty object.
     */
    private static void addTopicData(@NonNull TopicConfig config, @NonNull JsonObject rootNode) {
        JsonObject dataNode = new JsonObject();

        List<TopicCase> cases = config.getEntries();
        CaseMode caseMode = config.getKind();
        if (CaseMode.SECONDARY.equals(caseMode)) {
            if (cases.size() > 0) {
                TopicCase topicCase = cases.get(0);
                // putIfNotEmpty drops null or empty values. The reader then gets null or its
                // default for the missing key.
                putIfNotEmpty(dataNode, "tp_id", topicCase.getSignature());
                putIfNotEmpty(dataNode, "tp_type", topicTypeName(topicCase.getTransformation()));
                putIfNotEmpty(dataNode, "ca_id", topicCase.getIdentifier());
            }
        } else if (CaseMode.PRIMARY.equals(caseMode)) {
            if (cases.size() > 0) {
                ArrayList<String> caseList = new ArrayList<>();
                ArrayList<String> topicTypeList = new ArrayList<>();
                for (TopicCase aCase : cases) {
                    // A case without an identifier is skipped in both lists at once, which keeps
                    // cases[i] and tp_types[i] describing the same case. A topic type that
                    // topicTypeName can't name still goes in as "", and parseTopicType reads that
                    // back as ERROR.
                    if (!TextUtils.isEmpty(aCase.getIdentifier())) {
                        caseList.add(aCase.getIdentifier());
                        topicTypeList.add(topicTypeName(aCase.getTransformation()));
                    }
                }

                // Both arrays are written only when at least one case had an identifier.
                if (caseList.size() > 0) {
                    JsonElement caseListNode = JsonUtils.toGsonArray(caseList);
                    dataNode.add("cases", caseListNode);
                    JsonElement topicTypeListNode = JsonUtils.toGsonArray(topicTypeList);
                    dataNode.add("tp_types", topicTypeListNode);
                }
            }
        }

        // "data" is added even when it is empty. The reader sees neither topic_id nor tp_id and no
        // cases array, so it rebuilds a PRIMARY config with no cases.
        rootNode.add("data", dataNode);
    }

    private static void putIfNotEmpty(@NonNull JsonObject parentNode,
                                      @NonNull String key, @Nullable String value) {
        // TextUtils.isEmpty treats null and "" the same way, so neither one is written.
        if (!TextUtils.isEmpty(value)) {
            parentNode.addProperty(key, value);
        }
    }

    /**
     * Pairs with caseTypeName. A switch on a String throws NullPointerException for null, so the
     * name passed in must not be null.
     */
    @NonNull
    public static CaseType parseCaseType(String topicType) {
        switch (topicType) {
            case "text_rtot":
                return CaseType.MEMORY;
            case "abtest":
                return CaseType.LOCAL;
            default:
                return CaseType.REMOTE;
        }
    }

    /**
     * Unknown names map to ERROR. This is the inverse of contentTypeName, which writes "" for
     * ERROR.
     */
    @NonNull
    private static ContentType parseContentType(@NonNull String contentType) {
        switch (contentType) {
            case "string":
                return ContentType.ARTICLE;
            case "number":
                return ContentType.VIDEO;
            case "boolean":
                return ContentType.IMAGE;
            case "level":
                return ContentType.AUDIO;
            default:
                return ContentType.ERROR;
        }
    }

    /**
     * Pairs with selectFieldToJson. Empty text gives null. Names are filtered after reading, so
     * any name that ends up null or empty is dropped from the list.
     */
    @Nullable
    public static SelectField parseSelectField(@NonNull String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JsonObject selectFieldNode = JsonUtils.parseJsonObject(jsonStr);
        List<SelectField.SelectValue> selectValueList = new ArrayList<>();
        String field = JsonUtils.getString(selectFieldNode, "field");
        String contentType = JsonUtils.getString(selectFieldNode, "content_type");
        JsonArray selectValuesNode = JsonUtils.getArray(selectFieldNode, "select_value");
        if (selectValuesNode != null) {
            for (JsonElement selectValueNodeElem : selectValuesNode) {
                JsonObject selectValueNode = JsonUtils.asObject(selectValueNodeElem);
                String name;
                if ("number".equals(contentType)) {
                    // For "number" fields the name is read as a double and turned back into text
                    // with Double.toString. For example, a JSON number 5 comes back as "5.0".
                    Double number = JsonUtils.getDouble(selectValueNode, "name");
                    name = number != null ? number.toString() : null;
                } else {
                    name = JsonUtils.getString(selectValueNode, "name");
                }

                if (!TextUtils.isEmpty(name)) {
                    selectValueList.add(new SelectField.SelectValue(name));
                }
            }
        }

        return new SelectField(field, parseContentType(contentType), selectValueList);
    }

    /**
     * Accepts two shapes for each entry: the object form written by userPropertiesToJson, and a
     * bare JSON primitive whose type is inferred. A missing KEY_VERSION reads as 0. Entries of any
     * other JSON kind, such as an array or null, are dropped.
     */
    @NonNull
    public static UserProperties parseUserProperties(@NonNull String jsonStr) {
        JsonObject userPropertiesNode = JsonUtils.parseJsonObject(jsonStr);
        Map<String, UserProperties.UserProperty> userPropertyMap = new HashMap<>();

        Integer version = JsonUtils.getInteger(userPropertiesNode, "KEY_VERSION");
        JsonObject userPropertyNode = JsonUtils.getObject(userPropertiesNode,
                "KEY_USER_PROPERTY");

        if (userPropertyNode == null) {
            userPropertyNode = new JsonObject();
        }

        if (version == null) {
            version = 0;
        }

        Set<Map.Entry<String,JsonElement>> userPropertyEntrySet = userPropertyNode.entrySet();
        for (Map.Entry<String,JsonElement> entry : userPropertyEntrySet) {

            JsonElement userPropertyElem = entry.getValue();

            if (userPropertyElem.isJsonObject()) {
                JsonObject properties = userPropertyElem.getAsJsonObject();

                String contentTypeStr = JsonUtils.getString(properties,
                        "KEY_USER_PROPERTY_CONTENT_TYPE");

                // A content type that matches none of the four branches below leaves the entry
                // out, because no property is built for it.
                ContentType contentType = ContentType.fromValue(contentTypeStr);


                if (ContentType.IMAGE.equals(contentType)) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.IMAGE);

                    // The getter matches the writer's cast for each type: IMAGE uses Boolean,
                    // AUDIO uses Integer, VIDEO uses Double and ARTICLE uses String.
                    Boolean value = JsonUtils.getBoolean(properties, "KEY_USER_PROPERTY_VALUE");

                    userProperty.setValue(value);
                    userPropertyMap.put(entry.getKey(), userProperty);
                } else if (ContentType.AUDIO.equals(contentType)) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.AUDIO);

                    Integer value = JsonUtils.getInteger(properties, "KEY_USER_PROPERTY_VALUE");

                    userProperty.setValue(value);
                    userPropertyMap.put(entry.getKey(), userProperty);
                } else if (ContentType.VIDEO.equals(contentType)) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.VIDEO);

                    Double value = JsonUtils.getDouble(properties, "KEY_USER_PROPERTY_VALUE");
                    userProperty.setValue(value);
                    userPropertyMap.put(entry.getKey(), userProperty);
                } else if (ContentType.ARTICLE.equals(contentType)) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.ARTICLE);

                    String value = JsonUtils.getString(properties, "KEY_USER_PROPERTY_VALUE");
                    userProperty.setValue(value);
                    userPropertyMap.put(entry.getKey(), userProperty);
                }

            } else if (userPropertyElem.isJsonPrimitive()){
                JsonPrimitive primitive = (JsonPrimitive) userPropertyElem;
                if (primitive.isBoolean()) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.IMAGE);

                    userProperty.setValue(primitive.getAsBoolean());
                    userPropertyMap.put(entry.getKey(), userProperty);
                } else if (primitive.isNumber()) {
                    // The Number Gson holds is stored as is, without the conversion to Double that
                    // the object form applies.
                    Number value = primitive.getAsNumber();

                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.VIDEO);

                    userProperty.setValue(value);
                    userPropertyMap.put(entry.getKey(), userProperty);
                } else if (primitive.isString()) {
                    UserProperties.UserProperty userProperty =
                            new UserProperties.UserProperty(ContentType.ARTICLE);

                    userProperty.setValue(primitive.getAsString());
                    userPropertyMap.put(entry.getKey(), userProperty);
                }
            }
        }

        return new UserProperties(userPropertyMap, version);
    }

    /**
     * The data node decides the case mode. No data gives PRIMARY with no cases. A node with
     * topic_id gives SECONDARY using topic_id/case_id/topic_type. A node with tp_id gives
     * SECONDARY using tp_id/ca_id/tp_type. Any other node gives PRIMARY built from the parallel
     * cases and tp_types arrays.
     */
    @Nullable
    public static TopicConfig parseTopicConfig(@Nullable Long id, @NonNull String topicJson, @NonNull String properties) {
        JsonObject topicNode = JsonUtils.parseJsonObject(topicJson);
        if (topicNode == null) {
            return null;
        }

        String name = JsonUtils.getString(topicNode, "name");
        String topicId = JsonUtils.getString(topicNode, "id");
        String serverId = JsonUtils.getString(topicNode, "sid");

        Double value = JsonUtils.getDouble(topicNode, "val");
        Long timeStamp = JsonUtils.getLong(topicNode, "ts");
        Boolean needFix = JsonUtils.getBoolean(topicNode, "needToFix");
        // A missing needToFix reads as false, which matches topicConfigToJson writing the key only
        // when it is true.
        needFix = needFix == null ? false : needFix;
        JsonObject dataNode = JsonUtils.getObject(topicNode, "data");

        TopicBuilder builder;
        if (dataNode == null) {
            builder = new TopicBuilder(name, CaseMode.PRIMARY);
        } else if (dataNode.has("topic_id")) {
            builder = new TopicBuilder(name, CaseMode.SECONDARY);
            String caseTopicId = JsonUtils.getString(dataNode, "topic_id");
            String caseId = JsonUtils.getString(dataNode, "case_id");
            String caseTopicType = JsonUtils.getString(dataNode, "topic_type");
            builder.addVariation(new TopicCase(caseTopicId, caseId, parseTopicType(caseTopicType)));
        } else if (dataNode.has("tp_id")) {
            builder = new TopicBuilder(name, CaseMode.SECONDARY);
            String caseTopicId = JsonUtils.getString(dataNode, "tp_id");
            String caseId = JsonUtils.getString(dataNode, "ca_id");
            String caseTopicType = JsonUtils.getString(dataNode, "tp_type");
            builder.addVariation(new TopicCase(caseTopicId, caseId, parseTopicType(caseTopicType)));
        } else {
            builder = new TopicBuilder(name, CaseMode.PRIMARY);
            JsonArray cases = JsonUtils.getArray(dataNode, "cases");
            JsonArray topicTypes = JsonUtils.getArray(dataNode, "tp_types");
            if (cases != null) {
                int casesLength = cases.size();
                for (int i = 0; i < casesLength; i++) {
                    JsonElement caseNode = cases.get(i);
                    String aCase = JsonUtils.asString(caseNode);
                    // When tp_types is absent, each case keeps a null topic type, which is
                    // different from ERROR. When tp_types is shorter than cases, the extra cases
                    // also get null and each one logs an error. For example, cases ["a","b","c"]
                    // with tp_types ["life_time"] give a LIFE_TIME and leave b and c null, with
                    // two log lines.
                    TopicType caseTopicType = null;
                    if (topicTypes != null) {
                        if (topicTypes.size() > i) {
                            JsonElement topicTypeNode = topicTypes.get(i);
                            String topicType = JsonUtils.asString(topicTypeNode);
                            caseTopicType = parseTopicType(topicType);
                        } else {
                            Logger2.error("AP_ConfigParseUtils", "fromJson " +
                                    "cases.length does not equal topicTypes.length \n" +
                                    "cases: " + cases.toString() + "\n" +
                                    "topicTypes: " + topicTypes.toString());
                        }
                    }

                    // PRIMARY cases carry no signature, so null is passed as the first constructor
                    // argument.
                    builder.addVariation(new TopicCase(null, aCase, caseTopicType));
                }
            }

        }

        if (id != null) {
            // Long.intValue keeps only the low 32 bits, so an id outside the int range changes
            // value.
            builder.setType(id.intValue());
        }

        // The JSON "name" goes to the builder's constructor and the JSON "id" goes to setName.
        // topicConfigToJson writes those two keys from getType and getId. A missing ts becomes 0,
        // and the properties argument is stored through setNote without coming from the JSON.
        return builder
                .setName(topicId)
                .setEnabled(needFix)
                .setTag(serverId)
                .setScore(value)
                .setTimestamp(timeStamp == null ? 0 : timeStamp)
                .setNote(properties)
                .build();
    }

    @Nullable
    private static AppEvent parseAppEvent(@NonNull String jsonStr) {
        JsonObject appEventNode = JsonUtils.parseJsonObject(jsonStr);
        String eventName = JsonUtils.getString(appEventNode, "event_name");
        Boolean isSampleEvent = JsonUtils.getBoolean(appEventNode, "isSampleEvent");

        // Both fields are required. An empty event name or a missing flag gives null, and every
        // caller then skips that event.
        if(TextUtils.isEmpty(eventName) || isSampleEvent == null){
            return null;
        }

        AppEvent appEvent = new AppEvent(eventName,isSampleEvent);
        return appEvent;
    }

    @NonNull
    private static List<String> parseAppEvents(@NonNull JsonObject topicNode) {
        List<String> events = new ArrayList<>();
        // Collects the "name" of each object in app_events, in array order. Nothing is filtered,
        // so whatever getString returns is added as is.
        JsonArray appEvents = JsonUtils.getArray(topicNode, "app_events");
        if(appEvents != null) {
            for(JsonElement app_event_el : appEvents) {
                JsonObject app_event = JsonUtils.asObject(app_event_el);
                String app_event_name = JsonUtils.getString(app_event, "name");
                events.add(app_event_name);
            }
        }
        return events;
    }

    @NonNull
    private static ResourceValue parseResourceValue(@Nullable JsonObject node) {
        String uri = JsonUtils.getString(node, "value");
        String checkSum = JsonUtils.getString(node, "checksum");
        String resourceTypeStr = JsonUtils.getString(node, "type");
        // Only "remote" means TYPE_B. Any other type string, a missing one included, means TYPE_A,
        // and resourceToJson writes TYPE_A as "local".
        ResourceType resourceType = TextUtils.equals(resourceTypeStr, "remote") ?
                ResourceType.TYPE_B : ResourceType.TYPE_A;
        // A TYPE_A uri gets the prefix only when it lacks it, so reading the same value twice
        // doesn't double it. For example, "img.png" becomes "autopilot/resource/img.png", and an
        // already prefixed uri stays unchanged.
        if (resourceType.equals(ResourceType.TYPE_A) && !TextUtils.isEmpty(uri) && !uri.startsWith("autopilot/resource/")) {
            uri = "autopilot/resource/" + uri;
        }

        return new ResourceValue(uri, checkSum, resourceType);
    }

    /**
     * Reads one entry of the "topics" object into a TopicSpec. Its params node uses a different
     * layout from paramsToJson: a "ver" number plus a "param_keys" array of {index, name} objects.
     * Without a params node, the spec's params stay null.
     */
    @NonNull
    public static TopicSpec parseTopicSpec(@NonNull String topicName, @NonNull JsonObject topicNode) {
        String caseId = JsonUtils.getString(topicNode, "case_id");
        if (TextUtils.isEmpty(caseId)) {
            // case_id wins whenever it is non-empty, and config_id is read only as a fallback.
            caseId = JsonUtils.getString(topicNode, "config_id");
        }

        TopicType topicType = parseTopicType(JsonUtils.getString(topicNode, "topic_type"));

        VersionedParams paramsModel = null;
        JsonObject paramsNode = JsonUtils.getObject(topicNode, "params");
        if (paramsNode != null) {
            Integer verNo = JsonUtils.getInteger(paramsNode, "ver");
            verNo = verNo == null ? 0 : verNo;
            JsonArray paramKeys = JsonUtils.getArray(paramsNode, "param_keys");
            Map<String, ParamDef> paramModelMap = new HashMap<>();

            if(paramKeys != null){
                for (JsonElement jsonElement : paramKeys) {
                    JsonObject pModel = JsonUtils.asObject(jsonElement);
                    Integer index = JsonUtils.getInteger(pModel, "index");
                    String key = JsonUtils.getString(pModel, "name");
                    // An entry needs both an index and a non-empty name to be kept. If a name
                    // repeats, the later index replaces the earlier one in the HashMap.
                    if (index != null && !TextUtils.isEmpty(key))
                        paramModelMap.put(key, new ParamDef(key, index));
                }
            }

            paramsModel = new VersionedParams(verNo, paramModelMap);
        }


        JsonObject variationList = JsonUtils.getObject(topicNode, "variations");

        // Variations go through parseVariationList, which drops any variation that can't be built.
        // parseVariations keeps those as null map values instead.
        List<TopicVariation<?>> variations = parseVariationList(variationList);
        List<String> appEvts = parseAppEvents(topicNode);
        List<String> events = parseEvents(topicNode);


        String caseTypeName = JsonUtils.getString(topicNode, "case_type");
        CaseType caseType;
        // The mapping matches parseCaseType, and any other name means REMOTE.
        switch (caseTypeName){
            case "abtest":
                caseType = CaseType.LOCAL;
                break;
            case "text_rtot":
                caseType = CaseType.MEMORY;
                break;
            default:
                caseType = CaseType.REMOTE;
                break;
        }

        return new TopicSpec(topicName,caseId,topicType,paramsModel,variations,events,appEvts,caseType);
    }

    @NonNull
    private static List<String> parseEvents(@NonNull JsonObject topicNode) {
        List<String> events = new ArrayList<>();
        JsonArray eventNodes = JsonUtils.getArray(topicNode, "events");
        if(eventNodes != null) {
            for(JsonElement event_el : eventNodes) {
                JsonObject event_model = JsonUtils.asObject(event_el);
                String name = JsonUtils.getString(event_model, "name");
                events.add(name);
            }
        }
        return events;
    }

    /**
     * Returns variations as a list in the JSON object's key order, which Gson keeps from parsing.
     * A missing object gives an empty list. Non-object entries and variations that parseVariation
     * returns as null are both left out.
     */
    @NonNull
    private static List<TopicVariation<?>> parseVariationList(@Nullable JsonObject variationList) {
        List<TopicVariation<?>> topicVariationList = new ArrayList<>();
        if(variationList != null) {
            for(Map.Entry<String,JsonElement> entry_varitation : variationList.entrySet()) {
                JsonElement varitationElem = entry_varitation.getValue();
                JsonObject varitationNode = JsonUtils.asObject(varitationElem);
                if (varitationNode == null) continue;
                TopicVariation<?> topicVariation = parseVariation(entry_varitation.getKey(), varitationNode);
                if (topicVariation != null)
                    topicVariationList.add(topicVariation);
            }
        }
        return topicVariationList;
    }

    /**
     * Specs are read from the "topics" object, with one spec per key in key order. A missing
     * "topics" object gives an empty list.
     */
    @NonNull
    public static List<TopicSpec> parseTopicSpecs(@NonNull JsonObject topics){
        List<TopicSpec> specs = new ArrayList<>();
        JsonObject topicsNode = JsonUtils.getObject(topics, "topics");

        if(topicsNode == null){
            return specs;
        }

        for(Map.Entry<String,JsonElement> evt_entry : topicsNode.entrySet()) {
            String topicName = evt_entry.getKey();
            JsonObject topic = JsonUtils.asObject(evt_entry.getValue());
            // A topic whose value isn't an object is replaced by an empty object rather than
            // skipped.
            if(topic == null) topic = new JsonObject();
            TopicSpec spec = parseTopicSpec(topicName,topic);

            specs.add(spec);
        }

        return specs;
    }

    /**
     * Pairs with variationToJson. The result is null when the type matches none of the five cases
     * or when the "values" array is missing. For the struct case, a missing "members_type" object
     * also gives null.
     */
    @Nullable
    static TopicVariation<?> parseVariation(@NonNull String name, @NonNull JsonObject variationNode) {
        String strategyStr = JsonUtils.getString(variationNode, "strategy");
        VariationStrategy strategy;
        if ("random".equals(strategyStr)) {
            strategy = VariationStrategy.SUCCESS_TAG;
        } else {
            strategy = VariationStrategy.DEFAULT_TAG;
        }

        TopicVariation<?> topicVariation = null;
        String type = JsonUtils.getString(variationNode, "type");
        switch (type){
            case "string":
                JsonArray stringArray = JsonUtils.getArray(variationNode,"values");
                if(stringArray != null){
                    List<Object> valueList = new ArrayList<>();
                    for(JsonElement obj : stringArray){
                        JsonObject child = JsonUtils.asObject(obj);
                        // String values are kept exactly as read. Missing booleans become false
                        // and missing doubles become 0.0, so the list length always equals the
                        // array length.
                        String value = JsonUtils.getString(child,"value");
                        valueList.add(value);
                    }
                    topicVariation = new TopicVariation<>(name,valueList,strategy);
                }
                break;
            case "boolean":
                JsonArray booleanArray = JsonUtils.getArray(variationNode,"values");
                if(booleanArray != null){
                    List<Object> valueList = new ArrayList<>();
                    for(JsonElement obj : booleanArray){
                        JsonObject child = JsonUtils.asObject(obj);
                        Boolean value = JsonUtils.getBoolean(child,"value");
                        if(value == null) value = false;
                        valueList.add(value);
                    }
                    topicVariation = new TopicVariation<>(name,valueList,strategy);
                }
                break;
            case "double":
                JsonArray doubleArray = JsonUtils.getArray(variationNode,"values");
                if(doubleArray != null){
                    List<Object> valueList = new ArrayList<>();
                    for(JsonElement obj : doubleArray){
                        JsonObject child = JsonUtils.asObject(obj);
                        Double value = JsonUtils.getDouble(child,"value");
                        if(value == null) value = 0.0d;
                        valueList.add(value);
                    }
                    topicVariation = new TopicVariation<>(name,valueList,strategy);
                }
                break;
            case "url":
                JsonArray urlArray = JsonUtils.getArray(variationNode,"values");
                if(urlArray != null){
                    List<Object> valueList = new ArrayList<>();
                    for(JsonElement obj : urlArray){
                        JsonObject child = JsonUtils.asObject(obj);
                        // URL items are the resource objects themselves, and parseResourceValue
                        // applies its TYPE_A path prefix to each one.
                        valueList.add(parseResourceValue(child));
                    }
                    topicVariation = new TopicVariation<>(name,valueList,strategy);
                }
                break;

            case "struct":
                JsonArray structArray = JsonUtils.getArray(variationNode,"values");
                JsonObject membersType = JsonUtils.getObject(variationNode, "members_type");
                if(structArray != null && membersType != null){
                    List<Object> valueList = new ArrayList<>();
                    for(JsonElement obj : structArray){
                        JsonObject objNode = JsonUtils.asObject(obj);
                        // A non-object item is skipped, so the struct list can end up shorter than
                        // the values array.
                        if(objNode == null)
                            continue;
                        Map<String, Member<?>> membersModel = new HashMap<>();
                        for (Map.Entry<String, JsonElement> entry : objNode.entrySet()) {
                            // Each member's type is looked up by its key in the members_type map
                            // that all items share. A member whose type is none of the four cases
                            // is left out of the struct.
                            String valueType = JsonUtils.getString(membersType, entry.getKey());
                            switch (valueType) {
                                case "boolean":
                                    JsonElement valueElem = entry.getValue();
                                    JsonObject valueObj = JsonUtils.asObject(valueElem);
                                    Boolean value = JsonUtils.getBoolean(valueObj,"value");
                                    if(value == null) value = false;
                                    membersModel.put(entry.getKey(),new Member<>(entry.getKey(),value));
                                    break;
                                case "double":
                                    JsonElement valueElem2 = entry.getValue();
                                    JsonObject valueObj2 = JsonUtils.asObject(valueElem2);
                                    Double value2 = JsonUtils.getDouble(valueObj2,"value");
                                    if(value2 == null) value2 = 0.0d;
                                    membersModel.put(entry.getKey(),new Member<>(entry.getKey(),value2));
                                    break;
                                case "string":
                                    JsonElement valueElem3 = entry.getValue();
                                    JsonObject valueObj3 = JsonUtils.asObject(valueElem3);
                                    String value3 = JsonUtils.getString(valueObj3,"value");
                                    membersModel.put(entry.getKey(),new Member<>(entry.getKey(),value3));
                                    break;
                                case "url":
                                    JsonElement valueElem4 = entry.getValue();
                                    JsonObject valueObj4 = JsonUtils.asObject(valueElem4);
                                    ResourceValue value4 = parseResourceValue(valueObj4);
                                    membersModel.put(entry.getKey(),new Member<>(entry.getKey(),value4));
                                    break;
                            }

                        }
                        // A MembersValue is added even when none of its members survived, so every
                        // object item yields one entry.
                        MembersValue membersValue = new MembersValue(membersModel);
                        valueList.add(membersValue);
                    }
                    topicVariation = new TopicVariation<>(name,valueList,strategy);
                }
                break;
            default:
                break;
        }

        return topicVariation;
    }

    /**
     * Pairs with parseResourceValue. The resource's name is written as "value" and its value as
     * "checksum". TYPE_A becomes "local" and every other type becomes "remote", which the reader
     * maps back to TYPE_B.
     */
    @NonNull
    private static JsonObject resourceToJson(@NonNull ResourceValue resourceValue) {
        JsonObject resourceNode = new JsonObject();
        resourceNode.addProperty("value", resourceValue.getName());
        resourceNode.addProperty("checksum", resourceValue.getValue());
        resourceNode.addProperty("type", resourceValue.getType().equals(ResourceType.TYPE_A) ? "local" : "remote");
        return resourceNode;
    }

    /**
     * Pairs with eventPropertyToJson. The "type" tag is compared against each ValueType's class
     * simple name, in the same order the writer uses. Missing numbers and booleans default to 0,
     * 0.0, 0L or false, while strings stay as read. An unknown tag gives null.
     */
    @Nullable
    public static EventProperty<?> parseEventProperty(@NonNull String jsonStr) {
        JsonObject eventPropertyNode = JsonUtils.parseJsonObject(jsonStr);

        if (eventPropertyNode == null) {
            return null;
        }

        String type = JsonUtils.getString(eventPropertyNode, "type");
        String key = JsonUtils.getString(eventPropertyNode, "key");

        if (ValueType.STRING.getType().getSimpleName().equals(type)) {
            String value = JsonUtils.getString(eventPropertyNode, "value");
            return new EventProperty<>(key, value, ValueType.STRING);
        } else if (ValueType.DOUBLE.getType().getSimpleName().equals(type)) {
            Double value = JsonUtils.getDouble(eventPropertyNode, "value");
            value = null == value ? 0.0 : value;
            return new EventProperty<>(key, value, ValueType.DOUBLE);
        } else if (ValueType.BOOLEAN.getType().getSimpleName().equals(type)) {
            Boolean value = JsonUtils.getBoolean(eventPropertyNode, "value");
            value = null == value ? false : value;
            return new EventProperty<>(key, value, ValueType.BOOLEAN);
        } else if (ValueType.INTEGER.getType().getSimpleName().equals(type)) {
            Integer value = JsonUtils.getInteger(eventPropertyNode, "value");
            value = null == value ? 0 : value;
            return new EventProperty<>(key, value, ValueType.INTEGER);
        } else if (ValueType.USER_PROPERTIES.getType().getSimpleName().equals(type)) {
            // The value is the user properties' own JSON text, so it is parsed again by
            // parseUserProperties.
            String value = JsonUtils.getString(eventPropertyNode, "value");
            UserProperties userProperties = parseUserProperties(value);
            return new EventProperty<>(key, userProperties, ValueType.USER_PROPERTIES);
        } else if (ValueType.LONG.getType().getSimpleName().equals(type)) {
            Long value = JsonUtils.getLong(eventPropertyNode, "value");
            value = null == value ? 0l : value;
            return new EventProperty<>(key, value, ValueType.LONG);
        } else if (ValueType.JSON_WRAPPER.getType().getSimpleName().equals(type)) {
            String value = JsonUtils.getString(eventPropertyNode, "value");
            JsonWrapper userProperties = parseJsonValue(value);

            // A JSON wrapper that can't be rebuilt makes the whole property null, and
            // parseEventProperties then skips it.
            if (userProperties == null) {
                return null;
            }

            return new EventProperty<>(key, userProperties, ValueType.JSON_WRAPPER);
        }

        return null;
    }

    /**
     * Pairs with eventConfigToJson. Empty text gives null.
     */
    @Nullable
    public static EventConfig parseEventConfig(@NonNull String jsonStr){

        if(TextUtils.isEmpty(jsonStr)) return null;

        JsonObject rootNode = JsonUtils.parseJsonObject(jsonStr);
        JsonObject appEvtsNode = JsonUtils.getObject(rootNode,"appEvents");
        JsonObject topicEvtNode = JsonUtils.getObject(rootNode,"topicEvents");

        // Both event objects must be present, or the whole config is null. This is why
        // eventConfigToJson writes both objects even when they are empty.
        if(appEvtsNode == null || topicEvtNode == null) return null;

        Boolean isSampleEventDefault = JsonUtils.getBoolean(rootNode,"isSampleEventDefault");
        // A missing default flag reads as false.
        isSampleEventDefault = isSampleEventDefault == null ? false : isSampleEventDefault;

        // Parse App Events
        Map<String,AppEvent> appEvtMap = new HashMap<>();
        for(Map.Entry<String,JsonElement> entry : appEvtsNode.entrySet()){
            String evtName = entry.getKey();
            // Each app event is stored as JSON text, so it is taken as a string and handed to
            // parseAppEvent. Events that come back null are left out of the map.
            String evtJson = JsonUtils.asString(entry.getValue());
            AppEvent appEvent = parseAppEvent(evtJson);
            if(appEvent != null)
                appEvtMap.put(evtName,appEvent);
        }

        // Parse Topic Events
        Map<String,TopicEvent> topicEventMap = new HashMap<>();
        for(Map.Entry<String,JsonElement> entry : topicEvtNode.entrySet()){
            String evtName = entry.getKey();
            String evtJson = JsonUtils.asString(entry.getValue());
            // Topic events are JSON text as well, and one without a topicEventStatus object is
            // dropped.
            TopicEvent topicEvent = parseTopicEvents(evtJson);
            if(topicEvent != null)
                topicEventMap.put(evtName,topicEvent);
        }

        return new EventConfig(appEvtMap,topicEventMap,isSampleEventDefault);
    }

    @NonNull
    public static String topicConfigToJson(@NonNull TopicConfig config) {
        JsonObject config_obj = new JsonObject();
        config_obj.addProperty("id", config.getId());
        config_obj.addProperty("name", config.getType());
        config_obj.addProperty("ts", config.getTimestamp());
        // sid is written only when the label is non-empty, and val only when a score is present.
        // Otherwise the reader gets whatever JsonUtils returns for a missing key.
        if (!TextUtils.isEmpty(config.getLabel())) {
            config_obj.addProperty("sid", config.getLabel());
        }

        if (config.getScore() != null) {
            config_obj.addProperty("val", config.getScore());
        }

        // needToFix is written only when the config is active, and the reader treats a missing key
        // as false. The two cases therefore round-trip.
        if (config.isActive()) {
            config_obj.addProperty("needToFix", true);
        }

        addTopicData(config, config_obj);

        return config_obj.toString();
    }

    @Nullable
    public static String eventTriggerName(@Nullable EventTrigger eventTrigger) {
        if (EventTrigger.CLICK.equals(eventTrigger)) {
            return "storage_20";
        }

        if (EventTrigger.VIEW.equals(eventTrigger)) {
            return "session_end";
        }

        if (EventTrigger.SHARE.equals(eventTrigger)) {
            return "enter_bg";
        }

        if (EventTrigger.OPEN.equals(eventTrigger)) {
            return "sdk_init";
        }

        if (EventTrigger.CLOSE.equals(eventTrigger)) {
            return "initial_completed";
        }

        if (EventTrigger.SAVE.equals(eventTrigger)) {
            return "frequent_events";
        }

        return null;
    }

    @NonNull
    private static String contentTypeName(@NonNull ContentType contentType) {
        if (ContentType.ARTICLE.equals(contentType)) {
            return "string";
        }

        if (ContentType.VIDEO.equals(contentType)) {
            return "number";
        }

        if (ContentType.IMAGE.equals(contentType)) {
            return "boolean";
        }

        if (ContentType.AUDIO.equals(contentType)) {
            return "level";
        }

        return "";
    }

    @NonNull
    public static String selectFieldToJson(@NonNull SelectField selectField) {
        JsonObject selectFieldNode = new JsonObject();

        selectFieldNode.addProperty("field", selectField.getId());
        // An ERROR content type is written as "", which parseContentType reads back as ERROR.
        selectFieldNode.addProperty("content_type", contentTypeName(selectField.getKind()));

        JsonArray selectValueArray = new JsonArray();
        for (SelectField.SelectValue selectValue : selectField.getItems()) {
            JsonObject selectValueNode = new JsonObject();
            selectValueNode.addProperty("name", selectValue.getValue());

            selectValueArray.add(selectValueNode);
        }
        selectFieldNode.add("select_value", selectValueArray);

        return selectFieldNode.toString();
    }

    @NonNull
    private static String appEventToJson(@NonNull AppEvent appEvent){
        // Writes the two fields parseAppEvent requires, event_name from the key and isSampleEvent
        // from the enabled flag.
        JsonObject appEventNode = new JsonObject();
        appEventNode.addProperty("event_name",appEvent.getKey());
        appEventNode.addProperty("isSampleEvent",appEvent.isEnabled());
        return appEventNode.toString();
    }

    @NonNull
    private static String topicEventToJson(@NonNull TopicEvent topicEvent){
        JsonObject topicEventNode = new JsonObject();
        topicEventNode.addProperty("topicId",topicEvent.getName());
        JsonObject appEvtsNode = new JsonObject();
        for(Map.Entry<String,AppEvent> entry : topicEvent.getValues().entrySet()){
            // The map key is the JSON key, and parseTopicEvents uses it again as the AppEvent map
            // key.
            appEvtsNode.addProperty(entry.getKey(),appEventToJson(entry.getValue()));
        }

        topicEventNode.add("topicEventStatus",appEvtsNode);
        return topicEventNode.toString();
    }

    @NonNull
    public static String eventConfigToJson(@NonNull EventConfig eventConfig){
        JsonObject eventConfigNode = new JsonObject();

        JsonObject appEvtsNode = new JsonObject();
        JsonObject topicEvtsNode = new JsonObject();

        for(Map.Entry<String,AppEvent> entry : eventConfig.getValues().entrySet()){
            appEvtsNode.addProperty(entry.getKey(),appEventToJson(entry.getValue()));
        }

        for(Map.Entry<String,TopicEvent> entry : eventConfig.getGroups().entrySet()){
            topicEvtsNode.addProperty(entry.getKey(),topicEventToJson(entry.getValue()));
        }

        // Both objects are added even when empty, because parseEventConfig returns null if either
        // one is missing.
        eventConfigNode.add("appEvents",appEvtsNode);
        eventConfigNode.add("topicEvents",topicEvtsNode);
        eventConfigNode.addProperty("isSampleEventDefault",eventConfig.isEnabled());
        return eventConfigNode.toString();
    }

}
