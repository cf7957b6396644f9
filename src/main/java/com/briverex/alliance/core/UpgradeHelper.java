/*
 * Moves data left by earlier SDK releases into the current stores and preference keys. `upgrade`
 * first makes sure a segment value exists. It then runs the rest only when a stored config version
 * exists and differs from the app's version code. The steps run in order: preference keys are
 * rewritten, the sample flag is converted, and, by the SDK version recorded at the last launch,
 * JSON config files, legacy case rows and stored events are moved into their new stores. Parsing
 * happens on the calling thread, and most store writes and file deletions are posted as disk tasks
 * through `TaskRunner.postDisk`. `upgradeEventStorage` is the exception and writes on the calling
 * thread.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.briverex.alliance.core.topic.TopicBuilder;
import com.briverex.alliance.core.appevent.EventModel;
import com.briverex.alliance.core.appevent.TopicCaseModel;
import com.briverex.alliance.core.appevent.TopicMetaModelImpl;
import com.briverex.alliance.core.topic.casedb.TopicCaseModelImpl;
import com.briverex.alliance.core.storage.AvailableTopicCaseStore;
import com.briverex.alliance.core.storage.CurrentCaseStore;
import com.briverex.alliance.core.storage.NewUserEventStore;
import com.briverex.alliance.core.storage.TopicUpdateInfoModel;
import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import app.config.json.CollectionUtils;
import app.config.json.ConfigJsonUtils;
import app.config.json.JsonUtils;
import autopilot.sdk.api.common.VersionUtils;
import autopilot.base.AccountId;
import app.net.model.TopicConfig;
import app.net.model.RequestData;
import app.net.model.UrlPayload;
import app.net.model.ContentPayload;
import app.net.model.TextPayload;
import app.net.dto.EventConfig;
import app.engine.data.TopicSpec;
import app.engine.data.TopicType;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UpgradeHelper {
    /**
     * Holds the app version code that the stored config belongs to; `needsUpgrade` compares it
     * with the installed app's version code.
     */
    private static final String PREFS_KEY_AUTO_PILOT_CONFIG_VERSION = "prefs_key_auto_pilot_config_version";
    /**
     * Holds the SDK version string from the previous launch. It is null when never written, and
     * `upgradeSharedPreferences` treats that as the oldest layout.
     */
    private static final String PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH = "prefs_key_sdk_version_of_last_launch";
    /**
     * Older segment key. `getApSegment` reads it so an existing segment carries over into the
     * newer `KEY_AP_SEGMENT` entry.
     */
    private static final String PREFS_KEY_AP_SEGMENT = "prefs_key_ap_segment";

    private static SharedPreferences getAutoPilotPreferences(@NonNull Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAutoPilotUserPropertyPreferences(@NonNull Context context) {
        return context.getSharedPreferences(
                "PREFS_AUTO_PILOT_USER_PROPERTY",
                Context.MODE_PRIVATE
        );
    }

    /**
     * Looks up this app's own package info. It returns null, instead of propagating the exception,
     * when there is no package manager, the package is not found, or the lookup throws a runtime
     * exception.
     */
    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return null;
        }

        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // deliberate ignore
        } catch (RuntimeException e) {
            // deliberate ignore
        }
        return info;
    }

    /**
     * Returns -1 when package info can't be read, so any stored config version other than -1 then
     * counts as changed.
     */
    private static int getAppVersionCode(@NonNull Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return -1;
        }
        return info.versionCode;
    }

    /**
     * The default 0 is never reached through `needsUpgrade`, which checks first that the key
     * exists.
     */
    private static int getAutoPilotConfigVersion(@NonNull SharedPreferences preferences) {
        return preferences.getInt(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION, 0);
    }

    @Nullable
    private static String getSdkVersionOfLastLaunch(@NonNull SharedPreferences preferences) {
        return preferences.getString(PREFS_KEY_SDK_VERSION_OF_LAST_LAUNCH, null);
    }

    /**
     * A stored value is returned as is, for example 37 gives 37. A missing key, or a stored -1,
     * gives a random number in 0–99 from `Math.random()` * 100 truncated, for example 0.734 gives
     * 73. The random value is not saved here; callers write it.
     */
    private static int getApSegment(@NonNull SharedPreferences preferences) {
        int value = preferences.getInt(PREFS_KEY_AP_SEGMENT, -1);
        return (-1 == value) ? (int) (Math.random() * 100) : value;
    }

    private static boolean isConfigVersionAbsent(@NonNull SharedPreferences preferences) {
        return !preferences.contains(PREFS_KEY_AUTO_PILOT_CONFIG_VERSION);
    }

    private static boolean isConfigVersionChanged(@NonNull Context context, @NonNull SharedPreferences preferences) {
        return getAutoPilotConfigVersion(preferences) != getAppVersionCode(context);
    }

    /**
     * True means skip: the config version key is absent, or it equals the app version code. For
     * example, stored 43 with app 43 gives true, and stored 42 with app 43 gives false, so the
     * migrations run.
     */
    private static boolean needsUpgrade(@NonNull Context context) {
        SharedPreferences preferences = getAutoPilotPreferences(context);
        return isConfigVersionAbsent(preferences) || !isConfigVersionChanged(context, preferences);
    }

    /**
     * True for null, "" or any id starting with "rule-". For example, "rule-7" gives true and
     * "c-12" gives false.
     */
    private static boolean isEmptyOrRuleCaseId(String id) {
        return TextUtils.isEmpty(id) || id.startsWith("rule-");
    }

    /**
     * The segment step runs on every call. The migrations run only when `needsUpgrade` returns
     * false, and none of them rewrites the last-launch SDK version that later steps read.
     */
    static void upgrade(@NonNull Context context) {
        // A user with no segment yet gets one before the SDK starts, so the first start's pick of
        // local test cases already goes by it. An older SDK's segment is kept.
        SharedPreferences preferences = getAutoPilotPreferences(context);
        if (!preferences.contains("KEY_AP_SEGMENT")
                && !getAutoPilotUserPropertyPreferences(context).contains("KEY_AP_SEGMENT")) {
            // The value comes from `prefs_key_ap_segment` when present, otherwise from a fresh
            // random number in 0–99.
            preferences.edit().putInt("KEY_AP_SEGMENT", getApSegment(preferences)).apply();
        }
        // Returns here when the config version key is missing or already equals the app version
        // code.
        if (needsUpgrade(context)) {
            return;
        }

        upgradeSharedPreferences(context);
        upgradeSampleStatus(context);
        upgradeFromLastSdk(context);
    }

    /**
     * The thresholds are cumulative. A last launch on 6.3 runs all three blocks, 6.5 runs the last
     * two, and 6.9 runs only the 7.0.0 block.
     */
    private static void upgradeFromLastSdk(@NonNull Context context) {
        SharedPreferences preferences = getAutoPilotPreferences(context);
        String sdkVersion = getSdkVersionOfLastLaunch(preferences);

        // sdkVersion < 6.4.0
        if (VersionUtils.compareVersions(sdkVersion, "6.4.0", 3) < 0) {
            upgradeLastConfig(context);
            upgradeCurrentConfig(context);
        }
        if (VersionUtils.compareVersions(sdkVersion, "6.8.0", 3) < 0) {
            upgradeStoredEvents(context);
            upgradeEventStorage(context);
        }
        // If a class this step uses can't be loaded at runtime, the step is skipped and the
        // upgrade goes on.
        if (VersionUtils.compareVersions(sdkVersion, "7.0.0", 3) < 0) {
            try {
                upgradeLegacyRemoteConfig(context);
            } catch (NoClassDefFoundError error) {
                // ignore
            }
        }
    }

    /**
     * Turns `current_config.json` into current-case rows: one per topic entry, holding its topic
     * id and `case_id`.
     */
    private static void upgradeCurrentConfig(@NonNull Context context) {
        final String fileName = context.getFilesDir() + "/autopilot/current_config.json";
        final File configFile = new File(fileName);
        if (!configFile.exists()) {
            return;
        }

        // When "topics" is missing, the list stays empty, but the disk task below still runs and
        // deletes the file.
        JsonObject topics = JsonUtils.getObject(JsonUtils.loadJsonFile(fileName), "topics");
        final List<UrlPayload> cases = new ArrayList<>();
        if (topics != null) {
            for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
                JsonElement element = entry.getValue();
                String topicId = entry.getKey();
                String caseId = JsonUtils.getString(JsonUtils.asObject(element), "case_id");
                // The third argument is true when the entry has no case id.
                cases.add(new UrlPayload(topicId, caseId, TextUtils.isEmpty(caseId)));
            }
        }

        // The insert and the delete run on a disk task after this method returns. The file is
        // removed only after the rows are inserted.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                CurrentCaseStore store = new CurrentCaseStore();
                store.initWithConfig(context, AccountId.EMPTY);
                store.insertAll(cases);

                try {
                    boolean ok = configFile.delete();
                    if (!ok) {
                        Logger2.warn("AP_UpgradeHelper", "Delete current config file failed!");
                    }
                } catch (Exception e) {
                    Logger2.warn("AP_UpgradeHelper", "Delete current config file exception! exception = %s", e.getMessage());
                }
            }
        });
    }

    /**
     * Splits `last_config.json` into four lists: topic records, available cases, current cases and
     * update records. Each list is saved by its own disk task.
     */
    private static void upgradeLastConfig(@NonNull Context context) {
        final String fileName = context.getFilesDir() + "/autopilot/last_config.json";
        final File configFile = new File(fileName);
        if (!configFile.exists()) {
            return;
        }

        JsonObject topics = JsonUtils.getObject(JsonUtils.loadJsonFile(fileName), "topics");
        if (topics == null) {
            return;
        }

        final List<TextPayload> updateRecords = new ArrayList<>();
        final List<RequestData> remoteCases = new ArrayList<>();
        final List<UrlPayload> caseInfos = new ArrayList<>();
        final List<ContentPayload> records = new ArrayList<>();

        SharedPreferences preferences = getAutoPilotPreferences(context);
        // Global fallback for topics without their own request time; -1 means the key was never
        // written.
        long lastRequestTime = preferences.getLong("prefs_key_last_request_timestamp", -1);

        for (Map.Entry<String, JsonElement> entry : topics.entrySet()) {
            String topicId = entry.getKey();
            JsonElement element = entry.getValue();
            // Entries whose value is not a JSON object add nothing to any of the four lists.
            JsonObject object = JsonUtils.asObject(element);
            if (object == null) {
                continue;
            }

            String oldCaseId = JsonUtils.getString(object, "case_id");
            boolean isRuleCase = isEmptyOrRuleCaseId(oldCaseId);

            // topic spec
            TopicSpec spec = ConfigJsonUtils.parseTopicSpec(topicId, object);

            // case data
            RequestData data = RequestFactory.buildRequest(topicId, spec, isRuleCase);
            // Rule (default) cases still produce update records and topic records, but they are
            // not stored as available cases.
            if (!data.isEnabled()) {
                remoteCases.add(data);
            }

            // topic update record
            Long lastRequest = JsonUtils.getLong(
                    object,
                    "autopilot_sdk_last_get_remote_config_time"
            );
            // Example: a topic without its own time and a global value of 1000 gets 1000. With a
            // global value of -1 it stays null.
            if (null == lastRequest && lastRequestTime != -1) {
                lastRequest = lastRequestTime;
            }
            // No update record is made when neither the topic nor the global preference has a
            // time.
            if (null != lastRequest) {
                updateRecords.add(
                        new TextPayload(topicId, data.getName(), lastRequest, isRuleCase));
            }

            // current case info
            TopicType type = spec.getOptions();
            // A missing type is treated as LOCAL_LIFE_TIME. Only case-type topics become current
            // cases.
            if (type == null) {
                type = TopicType.LOCAL_LIFE_TIME;
            }
            if (TopicType.LIFE_TIME.equals(type)) {
                caseInfos.add(new UrlPayload(data));
            }

            // topic record
            records.add(new ContentPayload(topicId, type, "", spec.getMetadata()));
        }

        // store topic record
        if (!CollectionUtils.isNullOrEmpty(records)) {
            // The four saves are posted as separate tasks, and each is skipped when its list is
            // empty.
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    TopicMetaModelImpl store = new TopicMetaModelImpl();
                    store.init(context);
                    store.insertAll(records);
                }
            });
        }

        // store remote cases
        if (!CollectionUtils.isNullOrEmpty(remoteCases)) {
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    AvailableTopicCaseStore store = new AvailableTopicCaseStore();
                    store.initWithConfig(context, AccountId.EMPTY);
                    store.insertAll(remoteCases);
                }
            });
        }

        // store current cases
        if (!CollectionUtils.isNullOrEmpty(caseInfos)) {
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    CurrentCaseStore store = new CurrentCaseStore();
                    store.initWithConfig(context, AccountId.EMPTY);
                    store.insertAll(caseInfos);
                }
            });
        }

        // store topic update infos
        if (!CollectionUtils.isNullOrEmpty(updateRecords)) {
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    TopicUpdateInfoModel store = new TopicUpdateInfoModel();
                    store.initWithConfig(context, AccountId.EMPTY);
                    store.insertAll(updateRecords);

                    // The file is deleted only in this task, so when no topic yields an update
                    // record, `last_config.json` stays on disk.
                    try {
                        boolean ok = configFile.delete();
                        if (!ok) {
                            Logger2.warn("AP_UpgradeHelper", "Delete remote config file failed!");
                        }
                    } catch (Exception e) {
                        Logger2.warn("AP_UpgradeHelper", "Delete remote config file exception! exception = %s", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Copies non-rule case data of case-type topics into TopicCaseModel. The reads run on a disk
     * task posted after the earlier migration saves.
     */
    private static void upgradeLegacyRemoteConfig(@NonNull Context context) throws NoClassDefFoundError {
        SharedPreferences preferences = getAutoPilotPreferences(context);
        String sdkVersion = getSdkVersionOfLastLaunch(preferences);
        // Called from the below-7.0.0 branch, but does work only when the last launch was below
        // 6.8.0.
        if (VersionUtils.compareVersions(sdkVersion, "6.8.0", 3) >= 0) {
            return;
        }

        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                // The catch must be inside the task, because an error thrown on the disk thread
                // can't reach the catch around the posting call.
                try {
                    copyLegacyCaseData(context);
                } catch (NoClassDefFoundError error) {
                    // ignore
                }
            }
        });
    }

    /**
     * Reads topic records and available cases, which `upgradeLastConfig` may have queued for
     * saving. It copies the non-rule cases of `LIFE_TIME` topics into `TopicCaseModel`.
     */
    private static void copyLegacyCaseData(@NonNull Context context) {
        TopicMetaModelImpl recordStore = new TopicMetaModelImpl();
        recordStore.init(context);
        List<ContentPayload> records = recordStore.getAll();
        if (records.size() <= 0) {
            return;
        }

        AvailableTopicCaseStore store = new AvailableTopicCaseStore();
        store.initWithConfig(context, AccountId.EMPTY);

        final List<RequestData> dataList = new ArrayList<>();
        for (ContentPayload record : records) {
            TopicType type = record.getSource();
            if (!TopicType.LIFE_TIME.equals(type)) {
                continue;
            }
            // Available cases are looked up by the topic record's id.
            RequestData data = store.get(record.getId());
            if (data == null || isEmptyOrRuleCaseId(data.getName())) {
                continue;
            }
            dataList.add(data);
        }
        if (CollectionUtils.isNullOrEmpty(dataList)) {
            return;
        }

        // The collected list is written on a further disk task, not on the current one.
        TaskRunner.postDisk(new Runnable() {
            @Override
            public void run() {
                TopicCaseModel caseModel = new TopicCaseModel();
                caseModel.init(context);
                caseModel.insertAll(dataList);
            }
        });
    }

    /**
     * Reads and writes on the calling thread. It copies each event with a count id into
     * `NewUserEventStore` with its case id cleared, then removes the originals.
     */
    private static void upgradeEventStorage(@NonNull Context context) {
        EventModel model = new EventModel();
        model.init(context);
        List<TopicConfig> events = model.getEventsToFix();
        if (events.isEmpty()) {
            return;
        }

        final List<TopicConfig> newEvents = new ArrayList<>();
        final List<Integer> oldIds = new ArrayList<>();
        for (TopicConfig old : events) {
            // The count id identifies the old row for `removeAll`, so an event without one can be
            // neither moved nor removed.
            Integer countId = old.getCode();
            if (null != countId) {
                oldIds.add(countId);
                TopicConfig value = new TopicBuilder(old)
                        .withCaseId(null)
                        .build();
                newEvents.add(value);
            } else {
                // Such events are neither copied nor deleted, so they stay in `EventModel`.
                Logger2.error("AP_UpgradeHelper", "data from event model storage should have countId!");
            }
        }

        NewUserEventStore store = new NewUserEventStore();
        store.initWithConfig(context, AccountId.EMPTY);
        // New rows are inserted before the old ones are deleted, so an interruption can duplicate
        // events but not lose them. A failed insert leaves the old ones in place.
        if (store.insertAll(newEvents)) {
            model.removeAll(oldIds);
        }
    }

    /**
     * Converts the legacy sample boolean into the event sample JSON with empty maps. Removing the
     * old key in the same edit means a later run finds nothing to convert.
     */
    private static void upgradeSampleStatus(@NonNull Context context) {
        SharedPreferences pref = getAutoPilotPreferences(context);
        if (pref.contains("prefs_key_is_sample_user")) {
            boolean isSample = pref.getBoolean("prefs_key_is_sample_user", false);
            EventConfig config = new EventConfig(
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    isSample);
            pref.edit()
                    .remove("prefs_key_is_sample_user")
                    .putString("prefs_key_events_sample_status",
                            ConfigJsonUtils.eventConfigToJson(config))
                    .putString("prefs_key_sample_random", isSample ? "0" : "1")
                    .apply();
        }
    }

    /**
     * The three branches exclude each other, chosen by the last-launch SDK version. Helpers only
     * stage changes on the shared editor, and the single `apply` at the end commits them.
     */
    private static void upgradeSharedPreferences(@NonNull Context context) {
        SharedPreferences pref = getAutoPilotPreferences(context);
        String sdkVersion = getSdkVersionOfLastLaunch(pref);
        SharedPreferences.Editor editor = pref.edit();
        // A null version means no last-launch SDK version was ever stored, and the oldest key
        // names are migrated.
        if (sdkVersion == null) {
            migratePreferenceKeys(pref, editor);
        } else if (VersionUtils.compareVersions(sdkVersion, "6.8.0", 3) < 0) {
            migrateUserProperties(context, editor);
        } else if (VersionUtils.compareVersions(sdkVersion, "7.0.0", 3) < 0
                && pref.contains("prefs_key_login_accounts")) {
            // The stored string set is replaced by a single string under the same key. Which
            // account survives is whichever element the set's iterator yields first.
            Set<String> accounts = pref.getStringSet("prefs_key_login_accounts", null);
            if (!CollectionUtils.isNullOrEmpty(accounts)) {
                Iterator<String> iterator = accounts.iterator();
                if (iterator.hasNext()) {
                    // only need first one
                    editor.putString("prefs_key_login_accounts", iterator.next());
                } else {
                    editor.remove("prefs_key_login_accounts");
                }
            }
        }
        // Without this call none of the staged edits, including those from the helpers, would be
        // saved.
        editor.apply();
    }

    /**
     * Copies each legacy key that is present to its newer name in the same preferences file. The
     * old keys are left in place.
     */
    private static void migratePreferenceKeys(SharedPreferences pref, SharedPreferences.Editor editor) {
        final String PREFS_KEY_IS_NEW_INITIAL_USER = "prefs_key_is_new_initial_user";
        if (pref.contains(PREFS_KEY_IS_NEW_INITIAL_USER)) {
            editor.putBoolean(
                    "KEY_NEW_INITIAL_USER",
                    pref.getBoolean(PREFS_KEY_IS_NEW_INITIAL_USER, false)
            );
        }
        final String PREFS_KEY_IS_GDPR_CONSENT_GRANTED = "prefs_key_is_gdpr_consent_granted";
        if (pref.contains(PREFS_KEY_IS_GDPR_CONSENT_GRANTED)) {
            final int GDPR_CONSENT_STATUS_ALLOW = 1;
            final int GDPR_CONSENT_STATUS_DENY = 2;
            // true becomes status 1 (allow) and false becomes 2 (deny).
            int status = pref.getBoolean(PREFS_KEY_IS_GDPR_CONSENT_GRANTED, false)
                    ? GDPR_CONSENT_STATUS_ALLOW
                    : GDPR_CONSENT_STATUS_DENY;
            editor.putInt("KEY_GDPR_CONSENT_STATUS", status);
        }
        final String CONFIG_AUDIENCE_PROPERTY = "config.audience_property";
        if (pref.contains(CONFIG_AUDIENCE_PROPERTY)) {
            String property = pref.getString(CONFIG_AUDIENCE_PROPERTY, null);
            // An empty string, unparseable text or a non-object falls back to an empty object. For
            // example, {"tier":"gold"} is stored as {"KEY_USER_PROPERTY":{"tier":"gold"}}.
            JsonElement element = !TextUtils.isEmpty(property)
                    ? JsonUtils.parseJsonObject(property)
                    : null;
            if (element == null || !element.isJsonObject()) {
                element = new JsonObject();
            }
            final String KEY_USER_PROPERTY = "KEY_USER_PROPERTY";
            JsonObject object = new JsonObject();
            object.add(KEY_USER_PROPERTY, element);
            editor.putString("KEY_CUSTOM_USER_PROPERTY", object.toString());
        }
        final String PREFS_KEY_CUSTOMER_USER_ID = "Prefs_key.Customer.UserId";
        if (pref.contains(PREFS_KEY_CUSTOMER_USER_ID)) {
            editor.putString(
                    "KEY_CUSTOMER_USER_ID",
                    pref.getString(PREFS_KEY_CUSTOMER_USER_ID, null)
            );
        }
        final String PREFS_KEY_GOOGLE_AD_ID = "prefs_key_google_ad_id";
        if (pref.contains(PREFS_KEY_GOOGLE_AD_ID)) {
            editor.putString(
                    "KEY_ADVERTISING_ID",
                    pref.getString(PREFS_KEY_GOOGLE_AD_ID, null)
            );
        }
        final String PREFS_KEY_INSTALLATION_UUID = "app.installation.uuid";
        if (pref.contains(PREFS_KEY_INSTALLATION_UUID)) {
            editor.putString(
                    "KEY_DEVICE_ID",
                    pref.getString(PREFS_KEY_INSTALLATION_UUID, null)
            );
        }

        // Written unconditionally: the older segment if stored, otherwise a fresh random number in
        // 0–99.
        editor.putInt("KEY_AP_SEGMENT", getApSegment(pref));
    }

    /**
     * Moves typed values from the JSON blob in the user-property file into the main preferences,
     * through the caller's editor. The source file is not changed.
     */
    private static void migrateUserProperties(@NonNull Context context, SharedPreferences.Editor editor) {
        SharedPreferences pref = getAutoPilotUserPropertyPreferences(context);
        final String PREFS_KEY_USER_PROPERTY = "prefs_key_user_property";
        if (!pref.contains(PREFS_KEY_USER_PROPERTY)) {
            return;
        }

        String content = pref.getString(PREFS_KEY_USER_PROPERTY, "");
        // A blob that does not parse to an object leaves the editor untouched.
        JsonObject object = JsonUtils.parseJsonObject(content);
        if (object == null) {
            return;
        }

        for (String key : object.keySet()) {
            switch (key) {
                case "KEY_INSTALL_APP_VERSION":
                case "KEY_DEVICE_BRAND":
                case "KEY_DEVICE_MODEL":
                case "KEY_DEVICE_TYPE":
                case "KEY_CLIENT_DEVICE_ID":
                case "KEY_DEVICE_ID":
                case "KEY_CUSTOMER_USER_ID":
                case "KEY_PLATFORM":
                case "KEY_OS_VERSION":
                case "KEY_BUNDLE_ID":
                case "KEY_SIM_COUNTRY":
                case "KEY_LOCALE_COUNTRY":
                case "KEY_LANGUAGE":
                case "KEY_ACCOUNT_ID":
                case "KEY_ADVERTISING_ID":
                case "KEY_SDK_VERSION":
                case "KEY_APP_VERSION":
                case "KEY_AP_UID":
                case "KEY_JSON_ID":
                case "KEY_CUSTOM_USER_PROPERTY": {
                    String value = JsonUtils.getString(object, key);
                    // Empty or missing strings are skipped, so an existing value is not
                    // overwritten with "".
                    if (!TextUtils.isEmpty(value)) {
                        editor.putString(key, value);
                    }
                    break;
                }
                case "KEY_SCREEN_WIDTH":
                case "KEY_SCREEN_HEIGHT":
                case "KEY_GDPR_CONSENT_STATUS":
                case "KEY_AP_SEGMENT":
                case "KEY_AUTOPILOT_ID": {
                    // Only non-null results are written, so a missing or unreadable number leaves
                    // the key alone.
                    Integer value = JsonUtils.getInteger(object, key);
                    if (value != null) {
                        editor.putInt(key, value);
                    }
                    break;
                }
                case "KEY_IS_UPGRADE_FROM_APP_VERSION_WITH_OUT_AUTOPILOT":
                case "KEY_NEW_INITIAL_USER": {
                    Boolean value = JsonUtils.getBoolean(object, key);
                    if (value != null) {
                        editor.putBoolean(key, value);
                    }
                    break;
                }
                case "KEY_TIMEZONE": {
                    Long value = JsonUtils.getLong(object, key);
                    if (value != null) {
                        editor.putLong(key, value);
                    }
                    break;
                }
                default:
                    // Unknown keys are not copied; they are only logged at debug level.
                    Logger2.debug("AP_UpgradeHelper", "upgradeSp6_3_6_4 key: '%s' not handle!", key);
                    break;
            }
        }
    }

    /**
     * Reads legacy case rows on the calling thread. It queues the migratable ones into
     * `AvailableTopicCaseStore`, then queues a clear of the legacy store.
     */
    private static void upgradeStoredEvents(@NonNull Context context) {
        final TopicCaseModelImpl legacyStore = new TopicCaseModelImpl(context);
        final List<RequestData> dataList = legacyStore.getTopicCases();
        // only upgrade active case topic data
        final List<RequestData> upgradableList = new ArrayList<>();
        for (RequestData data : dataList) {
            // Default cases and cases without a real case id are not migrated, but they are still
            // cleared below along with the rest.
            if (data.isEnabled() || isEmptyOrRuleCaseId(data.getName())) {
                continue;
            }
            upgradableList.add(data);
        }
        if (!upgradableList.isEmpty()) {
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    AvailableTopicCaseStore store = new AvailableTopicCaseStore();
                    store.initWithConfig(context, AccountId.EMPTY);
                    store.insertAll(upgradableList);
                }
            });
        }
        // The clear runs whenever any legacy row exists, even if none was migrated. It is posted
        // after the insert task.
        if (!dataList.isEmpty()) {
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    legacyStore.clear();
                }
            });
        }
    }
}
