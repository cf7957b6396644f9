/*
 * Static helpers that move data between Gson trees, files and request payloads. The readers open a
 * stream, decrypt asset data with AES/CFB when asked, and hand it to readJson, which returns an
 * empty object on any failure rather than null. The typed getters and as* converters turn missing
 * or mistyped elements into null or an empty string instead of throwing. buildRequestJson
 * assembles a payload from a ResultView by reading each attribute under its LegacyParamKeys key
 * and writing it under the matching DeviceParamKeys key. The private builders and the put*If*
 * helpers nest the uids, audience, location and language blocks and skip absent values.
 */
package app.config.json;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.net.dto.SelectField;
import app.engine.result.JsonWrapper;
import app.engine.result.ResultView;
import app.engine.result.UserProperties;
import autopilot.base.log.Logger2;
import com.briverex.alliance.core.prefs.DeviceParamKeys;
import com.briverex.alliance.core.prefs.LegacyParamKeys;

import static d.d.a.j.model.ValueType.BOOLEAN;
import static d.d.a.j.model.ValueType.DOUBLE;
import static d.d.a.j.model.ValueType.INTEGER;
import static d.d.a.j.model.ValueType.LONG;
import static d.d.a.j.model.ValueType.STRING;
import static d.d.a.j.model.ValueType.USER_PROPERTIES;

/**
 * Holds only static methods and final static fields, so no state is kept between calls.
 */
public class JsonUtils {
    private static final String TAG = "AP_JsonUtils";
    /**
     * Encoded key material for the debug path; createCipherParams passes it through
     * ByteCodec.decodeChars and needs at least 32 decoded characters, the first 16 forming the key
     * and the next 16 the IV.
     */
    private static final String DEBUG_KEY = "F0U0e|}3e09hfbeQh(W0}b)Fe__#|(Uh";
    /**
     * Same role as DEBUG_KEY, used when loadEncryptedJson is called with debug false.
     */
    private static final String KEY = "0|Q9oUJ~Q|3|eU5#0h930|)fJ0|)bf0e";

    private static final List<String> RESERVED_VALUES =
            Collections.unmodifiableList(Arrays.asList("null", "others", "unknown", "none"));

    /**
     * Collects the non-empty string forms of the array under key; a null root, a missing key or a
     * non-array value all give an empty mutable list, never null. Elements go through asString, so
     * ["a", "", null, 3] yields ["a", "3"]: the empty string is dropped, and JSON null becomes ""
     * and is dropped too.
     */
    @NonNull
    public static List<String> readStringList(@Nullable JsonObject root, @NonNull String key) {
        final List<String> list = new ArrayList<>();
        if (root == null) {
            return list;
        }
        final JsonArray array = getArray(root, key);
        if (array == null) {
            return list;
        }
        for (JsonElement item : array) {
            final String value = asString(item);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Decrypts an asset file and parses it as one JSON object, with the debug flag choosing
     * DEBUG_KEY or KEY for the cipher parameters. Never returns null: an empty resource name
     * returns an empty object at once, and a missing asset, a cipher setup failure or bad JSON is
     * logged and also yields an empty object.
     */
    public static JsonObject loadEncryptedJson(Context context, String resource, boolean debug) {
        InputStream fis = null;
        CipherInputStream decryptedInputStream = null;
        JsonObject root = new JsonObject();
        if (TextUtils.isEmpty(resource)) return root;
        try {
            fis = context.getAssets().open(resource);
            // NoPadding works because CFB runs as a stream mode, so the ciphertext need not be a
            // multiple of the block size.
            final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            final Pair<byte[], IvParameterSpec> param = createCipherParams(debug);
            final SecretKeySpec keySpec = new SecretKeySpec(param.first, "AES");
            // The cipher must be initialised before the stream is wrapped; CipherInputStream then
            // decrypts lazily as readJson pulls bytes.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, param.second);
            decryptedInputStream = new CipherInputStream(fis, cipher);
            root = readJson(decryptedInputStream);
        } catch (Exception e) {
            Logger2.debug(TAG, "getEncryptJsonFromFile err: %s", e.getMessage());
        } finally {
            // Each stream is closed on its own and close errors are ignored, since readJson has
            // usually closed the chain already through its reader.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (decryptedInputStream != null) {
                try {
                    decryptedInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return root;
    }

    /**
     * Builds a JsonWrapper from {"primary": ..., "others": [...]}; a missing or empty primary
     * makes the whole result null, whatever others holds. Others goes into a HashSet, so
     * duplicates collapse and order is lost: {"primary":"en","others":["fr","fr",""]} gives
     * primary "en" with the set {"fr"}. A missing or non-array others gives an empty set.
     */
    @Nullable
    public static JsonWrapper parseLanguages(@Nullable JsonObject object) {
        if (object == null) {
            return null;
        }
        String primary = JsonUtils.getString(object, "primary");
        if (TextUtils.isEmpty(primary)) {
            return null;
        }
        JsonArray array = JsonUtils.getArray(object, "others");
        Set<String> languages = new HashSet<>();
        if (array != null) {
            for (JsonElement element : array) {
                final String lang = JsonUtils.asString(element);
                if (!TextUtils.isEmpty(lang)) {
                    languages.add(lang);
                }
            }
        }
        return new JsonWrapper(primary, languages);
    }

    /**
     * Reverse of parseLanguages: primary is written only when non-empty and others only when at
     * least one non-empty value remains, so a wrapper with an empty name and no values gives an
     * empty object rather than null.
     */
    @Nullable
    public static JsonObject toLanguageJson(@Nullable JsonWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        JsonUtils.putStringIfNotEmpty(object, "primary", wrapper.getName());
        JsonArray array = new JsonArray();
        for (String value : wrapper.getValues()) {
            if (!TextUtils.isEmpty(value)) {
                array.add(value);
            }
        }
        JsonUtils.putArrayIfNotEmpty(object, "others", array);
        return object;
    }

    /**
     * Copies every element, nulls included, which Gson stores as JSON null; unlike toLanguageJson,
     * empty strings are kept. Only a null list gives null.
     */
    @Nullable
    public static JsonArray toGsonArray(@Nullable List<String> input) {
        if (input == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (String value : input) {
            array.add(value);
        }
        return array;
    }

    /**
     * Parses the whole stream as one JSON object decoded as UTF-8; both branches use UTF-8, and
     * the SDK check only avoids StandardCharsets below API 19. A parse error, or a top level that
     * is an array or primitive and so fails the JsonObject cast, is logged and an empty object
     * returned. Closing the reader also closes the stream passed in.
     */
    private static JsonObject readJson(InputStream inputStream) {
        JsonReader reader = null;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            } else {
                reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            }
            return (JsonObject) new JsonParser().parse(reader);
        } catch (Exception e) {
            Logger2.debug(TAG, "ERR: %s", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new JsonObject();
    }

    /**
     * Reads a JSON object from a local file.
     *
     * @param file path of the file
     * @return parsed object, empty if the file could not be read
     */
    @NonNull
    public static JsonObject loadJsonFile(String file) {
        // The path is opened with FileInputStream on the filesystem, unlike loadEncryptedJson,
        // which reads app assets; an empty path returns the empty object without touching the
        // disk.
        InputStream fis = null;
        JsonObject root = new JsonObject();
        if (TextUtils.isEmpty(file)) return root;
        try {
            fis = new FileInputStream(file);
            root = readJson(fis);
        } catch (Exception e) {
            Logger2.debug(TAG, "err: %s", e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return root;
    }

    @NonNull
    private static Pair<byte[], IvParameterSpec> createCipherParams(boolean debug) {
        // Characters 0 to 15 of the decoded text become the key and 16 to 31 the IV; copyValueOf
        // throws if fewer than 32 were decoded, and loadEncryptedJson catches that and returns an
        // empty object. getBytes encodes with the platform default charset.
        char[] encoded = debug ? ByteCodec.decodeChars(DEBUG_KEY) : ByteCodec.decodeChars(KEY);
        final String cipherKey = String.copyValueOf(encoded, 0, 16);
        final String cipherIv = String.copyValueOf(encoded, 16, 16);
        return new Pair<>(cipherKey.getBytes(),
                new IvParameterSpec(cipherIv.getBytes()));
    }

    /**
     * Reads the SIM country and locale country attributes under their LegacyParamKeys names and
     * writes them under the DeviceParamKeys names inside a nested region object. The result is
     * {"region": {...}} when either value is non-empty and an empty object otherwise, which
     * buildAudienceJson then leaves out.
     */
    private static JsonObject buildRegionJson(ResultView client) {
        JsonObject object = new JsonObject();
        JsonObject region = new JsonObject();
        String legacyKey = DeviceParamKeys.getInstance().simCountryKey();
        String newKey = LegacyParamKeys.getInstance().simCountryKey();
        final String countryId = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(region, legacyKey, countryId);

        legacyKey = DeviceParamKeys.getInstance().localeCountryKey();
        newKey = LegacyParamKeys.getInstance().localeCountryKey();
        final String regionId = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(region, legacyKey, regionId);
        JsonUtils.putObjectIfNotEmpty(object, "region", region);
        return object;
    }

    /**
     * Formats the element as indented JSON.
     *
     * @param json element to format
     * @return String (prettyPrinted), or "null" for a null element
     */
    public static String toPrettyString(JsonElement json) {
        if (json == null) {
            return "null";
        }
        // toString gives compact JSON, which prettyPrintJson parses again so it can be written out
        // with indentation.
        return prettyPrintJson(json.toString());
    }

    /**
     * Formats a JSON string with indentation.
     *
     * @param input JSON text
     * @return String (prettyPrinted), or the input unchanged if it cannot be parsed
     */
    public static String prettyPrintJson(String input) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(input));
        } catch (Exception ignored) {
        }
        return input;
    }

    /**
     * @param input string to build gson
     * @return object or null
     */
    @Nullable
    public static JsonObject parseJsonObject(String input) {
        // Returns null rather than an empty object when the text is not a JSON object: an array, a
        // primitive or empty text, which parses to JSON null, fails getAsJsonObject, and malformed
        // text fails in parse; each case is logged.
        JsonObject root;
        try {
            root = new JsonParser().parse(input).getAsJsonObject();
        } catch (Exception e) {
            root = null;
            Logger2.debug(JsonUtils.TAG, "ERR: %s", e.getMessage());
        }
        return root;
    }

    /**
     * Skips null and zero-length arrays, so the key is absent rather than holding [].
     */
    public static void putArrayIfNotEmpty(@NonNull JsonObject object, String key, JsonArray array) {
        if (array == null || array.size() == 0) {
            return;
        }
        object.add(key, array);
    }

    /**
     * Unlike the private putObjectIfNotEmpty, this still writes an empty object, so buildUidsJson
     * can emit an empty language block.
     */
    public static void putObjectIfNotNull(@NonNull JsonObject object, String key, JsonObject value) {
        if (value == null) {
            return;
        }
        object.add(key, value);
    }

    /**
     * This helper and the boxed ones below add a property only for a non-null value, so an absent
     * attribute leaves the key out instead of writing JSON null.
     */
    public static void putBooleanIfNotNull(@NonNull JsonObject root, String key, Boolean value) {
        if (value == null) {
            return;
        }
        root.addProperty(key, value);
    }

    public static void putDoubleIfNotNull(@NonNull JsonObject root, String key, Double value) {
        if (value == null) {
            return;
        }
        root.addProperty(key, value);
    }

    public static void putIntegerIfNotNull(@NonNull JsonObject root, String key, Integer value) {
        if (value == null) {
            return;
        }
        root.addProperty(key, value);
    }

    public static void putLongIfNotNull(@NonNull JsonObject root, String key, Long value) {
        if (value == null) {
            return;
        }
        root.addProperty(key, value);
    }

    /**
     * Skips both null and the empty string, so "" never reaches the payload.
     */
    public static void putStringIfNotEmpty(@NonNull JsonObject root, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        root.addProperty(key, value);
    }

    /**
     * Skips null and empty objects; buildRegionJson, buildAudienceJson and buildRequestJson use it
     * to drop blocks with no fields.
     */
    private static void putObjectIfNotEmpty(JsonObject root, String key, JsonObject value) {
        if (value == null || value.size() <= 0) {
            return;
        }
        root.add(key, value);
    }

    /**
     * Copies fifteen attributes from the ResultView. Each is read under its LegacyParamKeys key
     * with a ValueType and written under the DeviceParamKeys key of the same method name, and null
     * or empty values are left out. The location and screen blocks follow.
     */
    @NonNull
    public static JsonObject buildAudienceJson(ResultView client) {
        JsonObject object = new JsonObject();
        String legacyKey = DeviceParamKeys.getInstance().appVersionKey();
        String newKey = LegacyParamKeys.getInstance().appVersionKey();
        final String age = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, age);

        legacyKey = DeviceParamKeys.getInstance().sdkVersionKey();
        newKey = LegacyParamKeys.getInstance().sdkVersionKey();
        final String gender = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, gender);

        legacyKey = DeviceParamKeys.getInstance().osVersionKey();
        newKey = LegacyParamKeys.getInstance().osVersionKey();
        final String interest = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, interest);

        legacyKey = DeviceParamKeys.getInstance().memSizeKey();
        newKey = LegacyParamKeys.getInstance().memSizeKey();
        // Numeric attributes use the put helper that fits their boxed type: memSize and timeZone
        // as Long, fontSize as Double, cpuCores and cpuMaxFreq as Integer.
        final Long sessionCount = client.getAttribute(newKey, LONG);
        JsonUtils.putLongIfNotNull(object, legacyKey, sessionCount);

        legacyKey = DeviceParamKeys.getInstance().deviceBrandKey();
        newKey = LegacyParamKeys.getInstance().deviceBrandKey();
        final String segment = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, segment);

        legacyKey = DeviceParamKeys.getInstance().deviceModelKey();
        newKey = LegacyParamKeys.getInstance().deviceModelKey();
        final String plan = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, plan);

        legacyKey = DeviceParamKeys.getInstance().deviceTypeKey();
        newKey = LegacyParamKeys.getInstance().deviceTypeKey();
        final String tier = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, tier);

        legacyKey = DeviceParamKeys.getInstance().platformKey();
        newKey = LegacyParamKeys.getInstance().platformKey();
        final String role = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, role);

        legacyKey = DeviceParamKeys.getInstance().languageKey();
        newKey = LegacyParamKeys.getInstance().languageKey();
        final String rank = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, rank);

        legacyKey = DeviceParamKeys.getInstance().downloadChannelKey();
        newKey = LegacyParamKeys.getInstance().downloadChannelKey();
        final String source = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, source);

        legacyKey = DeviceParamKeys.getInstance().fontSizeKey();
        newKey = LegacyParamKeys.getInstance().fontSizeKey();
        final Double score = client.getAttribute(newKey, DOUBLE);
        JsonUtils.putDoubleIfNotNull(object, legacyKey, score);

        legacyKey = DeviceParamKeys.getInstance().cpuCoresKey();
        newKey = LegacyParamKeys.getInstance().cpuCoresKey();
        final Integer aWidth = client.getAttribute(newKey, INTEGER);
        JsonUtils.putIntegerIfNotNull(object, legacyKey, aWidth);

        legacyKey = DeviceParamKeys.getInstance().cpuMaxFreqKey();
        newKey = LegacyParamKeys.getInstance().cpuMaxFreqKey();
        final Integer aHeight = client.getAttribute(newKey, INTEGER);
        JsonUtils.putIntegerIfNotNull(object, legacyKey, aHeight);

        legacyKey = DeviceParamKeys.getInstance().timeZoneKey();
        newKey = LegacyParamKeys.getInstance().timeZoneKey();
        final Long lastSeen = client.getAttribute(newKey, LONG);
        JsonUtils.putLongIfNotNull(object, legacyKey, lastSeen);

        legacyKey = DeviceParamKeys.getInstance().installAppVersionKey();
        newKey = LegacyParamKeys.getInstance().installAppVersionKey();
        final String cohort = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, cohort);

        // The region block sits inside "location", so the nesting is audience, location, region;
        // an empty region result drops location entirely.
        final JsonObject regionJson = buildRegionJson(client);
        JsonUtils.putObjectIfNotEmpty(object, "location", regionJson);

        // The screen block is all-or-nothing: if any of width, height, timestamp or duration is
        // null, none of them is written.
        final Integer width = client.getWidth(), height = client.getHeight(), timestamp = client.getTimestamp();
        final Integer duration = client.getDuration();
        if (height != null && width != null && timestamp != null && duration != null) {
            // The screen keys come straight from DeviceParamKeys: height and width go to the plain
            // height and width keys, while timestamp and duration go to the pixel-size keys.
            JsonObject screen = new JsonObject();
            screen.addProperty(DeviceParamKeys.getInstance().screenHeightKey(), height);
            screen.addProperty(DeviceParamKeys.getInstance().screenWidthKey(), width);
            screen.addProperty(DeviceParamKeys.getInstance().screenWidthPxKey(), timestamp);
            screen.addProperty(DeviceParamKeys.getInstance().screenHeightPxKey(), duration);
            object.add("screen", screen);
        }
        return object;
    }

    /**
     * Builds the top-level request payload. from_client is always written as true, so the result
     * is never empty. Scalar attributes follow the same pattern as buildAudienceJson, read under
     * the legacy-named key and written under the device key. After them come the optional custom
     * property map and the uids and audience blocks, each left out when empty.
     */
    public static JsonObject buildRequestJson(@NonNull Context context, @NonNull ResultView client) {
        JsonObject payload = new JsonObject();
        payload.addProperty("from_client", true);
        String legacyKey = DeviceParamKeys.getInstance().autopilotIdKey();
        String newKey = LegacyParamKeys.getInstance().autopilotIdKey();
        Integer versionCode = client.getAttribute(newKey, INTEGER);
        JsonUtils.putIntegerIfNotNull(payload, legacyKey, versionCode);

        legacyKey = DeviceParamKeys.getInstance().bundleIdKey();
        newKey = LegacyParamKeys.getInstance().bundleIdKey();
        final String packageName = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(payload, legacyKey, packageName);

        legacyKey = DeviceParamKeys.getInstance().getSampleDataKey();
        newKey = LegacyParamKeys.getInstance().getSampleDataKey();
        Boolean optInEnable = client.getAttribute(newKey, BOOLEAN);
        JsonUtils.putBooleanIfNotNull(payload, legacyKey, optInEnable);

        legacyKey = DeviceParamKeys.getInstance().jsonIdKey();
        newKey = LegacyParamKeys.getInstance().jsonIdKey();
        String userData = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(payload, legacyKey, userData);

        legacyKey = DeviceParamKeys.getInstance().apSegmentKey();
        newKey = LegacyParamKeys.getInstance().apSegmentKey();
        Integer buildCode = client.getAttribute(newKey, INTEGER);
        JsonUtils.putIntegerIfNotNull(payload, legacyKey, buildCode);

        // upgradeFromNoAutopilot is only ever written as true; a false or missing attribute leaves
        // the key absent rather than writing false.
        newKey = LegacyParamKeys.getInstance().upgradeFromNoAutopilotKey();
        Boolean result = client.getAttribute(newKey, BOOLEAN);
        if (result != null && result) {
            payload.addProperty(DeviceParamKeys.getInstance().upgradeFromNoAutopilotKey(), true);
        }
        newKey = LegacyParamKeys.getInstance().sampleRandomKey();
        legacyKey = DeviceParamKeys.getInstance().sampleRandomKey();
        Double bfVal = client.getAttribute(newKey, DOUBLE);
        JsonUtils.putDoubleIfNotNull(payload, legacyKey, bfVal);

        newKey = LegacyParamKeys.getInstance().customUserPropertyKey();
        legacyKey = DeviceParamKeys.getInstance().customUserPropertyKey();
        // Each custom property is written by its content type: ARTICLE as String, VIDEO as Number,
        // IMAGE as Boolean, AUDIO as Integer, each cast from the stored value. Entries with a null
        // value or any other type are skipped. The object is added whenever the map has entries,
        // even if every value was skipped, so it can be empty.
        UserProperties userProperties = client.getAttribute(newKey, USER_PROPERTIES);
        if (userProperties != null && userProperties.getEntries().size() > 0) {
            Map<String, UserProperties.UserProperty> map = userProperties.getEntries();
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, UserProperties.UserProperty> entry : map.entrySet()) {
                SelectField.ContentType type = entry.getValue().getType();
                if (SelectField.ContentType.ARTICLE.equals(type)) {
                    String value = (String) entry.getValue().getValue();
                    if (value != null) {
                        obj.addProperty(entry.getKey(), value);
                    }
                } else if (SelectField.ContentType.VIDEO.equals(type)) {
                    Number value = (Number) entry.getValue().getValue();
                    if (value != null) {
                        obj.addProperty(entry.getKey(), value);
                    }
                } else if (SelectField.ContentType.IMAGE.equals(type)) {
                    Boolean value = (Boolean) entry.getValue().getValue();
                    if (value != null) {
                        obj.addProperty(entry.getKey(), value);
                    }
                } else if (SelectField.ContentType.AUDIO.equals(type)) {
                    Integer value = (Integer) entry.getValue().getValue();
                    if (value != null) {
                        obj.addProperty(entry.getKey(), value);
                    }
                }
            }
            payload.add(legacyKey, obj);
        }
        // uids and then audience are built from the same ResultView and added only when they hold
        // at least one field.
        final JsonObject jsonUid = buildUidsJson(client);
        JsonUtils.putObjectIfNotEmpty(payload, "uids", jsonUid);

        final JsonObject jsonAudience = buildAudienceJson(client);
        JsonUtils.putObjectIfNotEmpty(payload, "audience", jsonAudience);
        return payload;
    }

    /**
     * Returns toLanguageJson of the request's bounds, so the result is null exactly when getBounds
     * returns null.
     */
    @Nullable
    private static JsonObject buildLanguagesJson(ResultView request) {
        JsonWrapper wrapper = request.getBounds();
        JsonObject json = toLanguageJson(wrapper);
        if (json != null) {
            return json;
        }
        return null;
    }

    /**
     * Collects identifier attributes in the same way, read under LegacyParamKeys and written under
     * DeviceParamKeys, with empty strings skipped. The language object from buildLanguagesJson is
     * stored under the imeiKey name and may be empty, since putObjectIfNotNull only rejects null.
     */
    private static JsonObject buildUidsJson(ResultView client) {
        JsonObject object = new JsonObject();
        String legacyKey = DeviceParamKeys.getInstance().androidIdKey();
        String newKey = LegacyParamKeys.getInstance().androidIdKey();
        final String firstUid = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, firstUid);

        legacyKey = DeviceParamKeys.getInstance().deviceIdKey();
        newKey = LegacyParamKeys.getInstance().deviceIdKey();
        final String os = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, os);

        legacyKey = DeviceParamKeys.getInstance().oaidKey();
        newKey = LegacyParamKeys.getInstance().oaidKey();
        final String deviceType = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, deviceType);

        legacyKey = DeviceParamKeys.getInstance().afIdKey();
        newKey = LegacyParamKeys.getInstance().afIdKey();
        final String carrierName = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, carrierName);

        legacyKey = DeviceParamKeys.getInstance().advertisingIdKey();
        newKey = LegacyParamKeys.getInstance().advertisingIdKey();
        final String connection = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, connection);

        legacyKey = DeviceParamKeys.getInstance().customerUserIdKey();
        newKey = LegacyParamKeys.getInstance().customerUserIdKey();
        final String localeCode = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, localeCode);

        legacyKey = DeviceParamKeys.getInstance().customerUserIdV2Key();
        newKey = LegacyParamKeys.getInstance().customerUserIdV2Key();
        final String regionCode = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, regionCode);

        legacyKey = DeviceParamKeys.getInstance().clientDeviceIdKey();
        newKey = LegacyParamKeys.getInstance().clientDeviceIdKey();
        final String sdkName = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, sdkName);

        legacyKey = DeviceParamKeys.getInstance().accountIdKey();
        newKey = LegacyParamKeys.getInstance().accountIdKey();
        final String build = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, build);

        final JsonObject languages = buildLanguagesJson(client);
        JsonUtils.putObjectIfNotNull(object, DeviceParamKeys.getInstance().imeiKey(), languages);

        legacyKey = DeviceParamKeys.getInstance().apUidKey();
        newKey = LegacyParamKeys.getInstance().apUidKey();
        final String uid = client.getAttribute(newKey, STRING);
        JsonUtils.putStringIfNotEmpty(object, legacyKey, uid);
        return object;
    }

    /**
     * Returns null for a missing element, an object or JSON null, which Gson reports through the
     * caught exceptions. A string primitive is parsed rather than rejected, so "yes" gives false,
     * not null.
     */
    @Nullable
    public static Boolean asBoolean(@Nullable JsonElement element) {
        if (element == null) return null;
        try {
            return element.getAsBoolean();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * A missing key makes root.get return null, which asBoolean maps to null, so callers cannot
     * tell an absent key from a mistyped one.
     */
    @Nullable
    public static Boolean getBoolean(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        return asBoolean(root.get(key));
    }

    /**
     * Numbers and numeric strings convert, so "2.5" gives 2.5; a non-numeric string fails with
     * NumberFormatException and gives null.
     */
    @Nullable
    public static Double asDouble(@Nullable JsonElement element) {
        if (element == null) return null;
        try {
            return element.getAsDouble();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return null;
        }
    }

    @Nullable
    public static Double getDouble(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        return asDouble(root.get(key));
    }

    /**
     * A fractional number is truncated by Gson's int conversion, so 3.7 gives 3; a non-numeric
     * string gives null.
     */
    @Nullable
    public static Integer asInteger(@Nullable JsonElement element) {
        if (element == null) return null;
        try {
            return element.getAsInt();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return null;
        }
    }

    @Nullable
    public static Integer getInteger(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        return asInteger(root.get(key));
    }

    /**
     * getAsJsonArray returns null for a missing key and throws ClassCastException when the value
     * is not an array, which becomes null here; callers see both cases the same way.
     */
    @Nullable
    public static JsonArray getArray(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        try {
            return root.getAsJsonArray(key);
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Returns null unless the element is a JSON object; getAsJsonObject throws
     * IllegalStateException for anything else.
     */
    @Nullable
    public static JsonObject asObject(@Nullable JsonElement element) {
        if (element == null) return null;
        try {
            return element.getAsJsonObject();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    @Nullable
    public static JsonObject getObject(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        return asObject(root.get(key));
    }

    /**
     * Follows the same rules as asInteger but with a 64-bit result; the string "12" gives 12.
     */
    @Nullable
    public static Long asLong(@Nullable JsonElement element) {
        if (element == null) return null;
        try {
            return element.getAsLong();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return null;
        }
    }

    @Nullable
    public static Long getLong(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return null;
        }
        return asLong(root.get(key));
    }

    /**
     * A null array gives "". The index must be in range, since JsonArray.get throws
     * IndexOutOfBoundsException before asString is reached.
     */
    @NonNull
    public static String getStringAt(@Nullable JsonArray root, int index) {
        if (root == null) {
            return "";
        }
        return asString(root.get(index));
    }

    /**
     * Primitives give their text form, so 3 gives "3" and true gives "true"; JSON null and objects
     * fail in getAsString and give "". Never returns null, so an empty result cannot be told apart
     * from a real empty string.
     */
    @NonNull
    public static String asString(@Nullable JsonElement element) {
        if (element == null) return "";
        try {
            return element.getAsString();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException | IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * A missing key and a key holding "" both give "", which is why parseLanguages treats an empty
     * primary as absent.
     */
    @NonNull
    public static String getString(@Nullable JsonObject root, @NonNull String key) {
        if (root == null) {
            return "";
        }
        return asString(root.get(key));
    }
}
