/*
 * Turns locally recorded events into a JSON submit request and device scene parameters into a JSON
 * fetch request, then posts each with HttpRequest to an endpoint whose path depends on whether
 * ByteCodec reports integration mode. Both requests start from JsonUtils.buildRequestJson and
 * carry the app key from appInfo.getTitle() in the X-APP-KEY header. Results reach the caller
 * asynchronously through the callback given to sync or load: a ResultCode of 200 on success, the
 * server's meta_code and error_message on a reported error, or null when no code can be read. On a
 * successful fetch the response body is split into a timestamp, ids, frequent events, sample rules
 * and topic specs, which are handed back together as a PageInfo.
 */
package com.briverex.alliance.core.prefs;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import app.sdk.core.common.ApiHost;
import app.config.json.ApiResult;
import app.config.json.ByteCodec;
import app.config.json.ConfigJsonUtils;
import app.config.json.JsonUtils;

import com.pelvinia.common.request.connection.HttpConnection;
import app.sdk.core.net.HttpRequest;

import app.net.model.EventTrigger;
import app.net.model.LoginSource;
import app.net.model.ResultCode;
import app.net.model.TopicConfig;
import app.net.dto.EventConfig;
import app.net.dto.PageInfo;
import app.net.dto.NameInfo;
import app.engine.key.CaseMode;
import app.engine.key.TopicCase;
import app.engine.data.TopicType;
import app.engine.result.ResultView;
import d.d.a.j.model.SyncServiceBase;
import autopilot.base.log.Logger2;
import autopilot.base.log.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自动配置同步服务实现.
 */

public class AutopilotSyncService extends SyncServiceBase {

    /**
     * @param point TopicConfig对象.
     * @return 返回转换后的JsonObject
     */
    @NonNull
    private JsonObject eventToJson(@NonNull TopicConfig point) {
        // Maps one TopicConfig to a wire event. id, cid, name and ts are written for every event,
        // while evt_type, sid, val, needToFix and the nested data object depend on the event's
        // state.
        JsonObject json = new JsonObject();
        json.addProperty("id", point.getId());
        json.addProperty("cid", point.getCount());
        json.addProperty("name", point.getType());
        json.addProperty("ts", point.getTimestamp());

        // evt_type is chosen by kind: SECONDARY gives "topic" and PRIMARY gives "app". Any other
        // kind, including null, leaves the field out, because the constant is the receiver of
        // equals.
        if (CaseMode.SECONDARY.equals(point.getKind())) {
            json.addProperty("evt_type", "topic");
        } else if (CaseMode.PRIMARY.equals(point.getKind())) {
            json.addProperty("evt_type", "app");
        }

        // sid is written only for a non-empty label, so a null and an empty label both omit the
        // key instead of sending an empty string.
        String sessionId = point.getLabel();
        if (!TextUtils.isEmpty(sessionId)) {
            json.addProperty("sid", sessionId);
        }

        Double value = point.getScore();
        if (value != null) {
            json.addProperty("val", value);
        }
        // needToFix is only ever sent as true; an inactive event omits the key instead of sending
        // false.
        if (point.isActive()) {
            json.addProperty("needToFix", true);
        }
        // Runs after the top-level fields are set and appends the data object to the same JSON.
        fillEventData(point, json);
        return json;
    }

    /**
     * Builds the data object for one event and attaches it in every case, so an event of another
     * kind or with no entries still carries an empty data object.
     */
    private void fillEventData(@NonNull TopicConfig point, @NonNull JsonObject container) {
        JsonObject eventData = new JsonObject();
        CaseMode mode = point.getKind();
        if (CaseMode.SECONDARY.equals(mode)) {
            // Only the first entry describes a SECONDARY event and later entries are not read.
            // Each of its three fields is dropped when its value is empty.
            if (!point.getEntries().isEmpty()) {
                //话题提交模式由message.cases[0]字段填充
                TopicCase refCase = point.getEntries().get(0);
                putIfNotEmpty(eventData, "tp_type", ConfigJsonUtils.topicTypeName(refCase.getTransformation()));
                putIfNotEmpty(eventData, "tp_id", refCase.getSignature());
                putIfNotEmpty(eventData, "ca_id", refCase.getIdentifier());
            }
        } else if (CaseMode.PRIMARY.equals(mode) && !point.getEntries().isEmpty()) {
            // caches collects the case ids, cases the type names; both are sent side by side.
            List<String> caches = new ArrayList<>();
            List<String> cases = new ArrayList<>();
            for (TopicCase topicCase : point.getEntries()) {
                String id = topicCase.getIdentifier();
                // An entry without an identifier is skipped entirely, so its type is not listed
                // either.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                caches.add(id);
                TopicType type = topicCase.getTransformation();
                // A null type adds nothing to the type list, so the two arrays can differ in
                // length. Entries (c1, T1), ("", T2), (c3, null) give the JSON cases array [c1,
                // c3] and tp_types [name of T1].
                if (type != null) {
                    cases.add(ConfigJsonUtils.topicTypeName(type));
                }
            }
            // Both arrays are added only when at least one entry had an identifier; otherwise data
            // stays empty for a PRIMARY event.
            if (!caches.isEmpty()) {
                eventData.add("cases", JsonUtils.toGsonArray(caches));
                eventData.add("tp_types", JsonUtils.toGsonArray(cases));
            }
        }
        container.add("data", eventData);
    }

    /**
     * Skips null and empty strings, so the target object never gets an empty-valued key.
     */
    private void putIfNotEmpty(@NonNull JsonObject container, @NonNull String field, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            container.addProperty(field, text);
        }
    }

    @NonNull
    private JsonObject buildSubmitRequest(@NonNull ResultView appInfo, @NonNull List<TopicConfig> events, @Nullable String reason) {
        com.google.gson.JsonArray eventList = new com.google.gson.JsonArray();
        // The base request comes from JsonUtils, and req_meta and events are then added to it.
        // The event count is taken from the input list, so it always equals the size of the events
        // array.
        JsonObject rawRequest = JsonUtils.buildRequestJson(getContext(), appInfo);
        for (TopicConfig point : events) {
            eventList.add(eventToJson(point));
        }
        JsonObject req_meta = new JsonObject();
        // request_reason carries the trigger name passed in by sync and is left out when that name
        // is null or empty.
        if (!TextUtils.isEmpty(reason)) {
            req_meta.addProperty("request_reason", reason);
        }
        req_meta.addProperty("request_event_count", events.size());

        // req_meta and events are added last, so Gson replaces any fields of the same names that
        // the base request already held.
        rawRequest.add("req_meta", req_meta);
        rawRequest.add("events", eventList);
        return rawRequest;
    }

    @NonNull
    private JsonObject buildFetchRequest(@NonNull List<NameInfo> sceneParams, @NonNull ResultView appInfo) {
        // Every parameter name goes into capacity even when its value is empty, but only names
        // with a non-empty value go into scene. For (lang, "en") and (region, "") capacity is
        // [lang, region] and scene is {lang: en}.
        com.google.gson.JsonArray capacity = new com.google.gson.JsonArray();
        JsonObject scene = new JsonObject();
        for (NameInfo sceneParam : sceneParams) {
            String field = sceneParam.getFirst();
            String value = sceneParam.getNickname();
            capacity.add(field);
            if (!TextUtils.isEmpty(value)) {
                scene.addProperty(field, value);
            }
        }
        JsonObject rawRequest = JsonUtils.buildRequestJson(getContext(), appInfo);
        // With no parameters neither capacity nor scene is added, and the request is just the base
        // built by JsonUtils.
        if (capacity.size() > 0) {
            if (capacity.size() > 0) {
                rawRequest.add("capacity", capacity);
            }
            rawRequest.add("scene", scene);
        }
        return rawRequest;
    }

    /**
     * Integration mode keeps the same base URL from ApiHost and only prefixes the path with
     * /integration; the check is repeated on every call.
     */
    private String getFetchUrl() {
        String fetchUrl = ApiHost.getFetchBaseUrl() + "/autopilot/v6/get";
        if (ByteCodec.isIntegration(getContext())) {
            fetchUrl = ApiHost.getFetchBaseUrl() + "/integration/autopilot/v6/get";
        }
        return fetchUrl;
    }

    /**
     * Same scheme as getFetchUrl, using the submit base URL and the submit path.
     */
    private String getSubmitUrl() {
        String submitUrl = ApiHost.getSubmitBaseUrl() + "/autopilot/v6/submit";
        if (ByteCodec.isIntegration(getContext())) {
            submitUrl = ApiHost.getSubmitBaseUrl() + "/integration/autopilot/v6/submit";
        }
        return submitUrl;
    }

    @Nullable
    private EventConfig parseSampleConfig(@NonNull JsonObject sampleRaw) {
        // Returns null when the response has no sample object, so the PageInfo then carries no
        // sample config at all rather than one filled with defaults.
        JsonObject sampleObject = JsonUtils.getObject(sampleRaw, "sample");
        if (sampleObject == null) {
            return null;
        }

        Map<String, EventConfig.AppEvent> appEvents = new HashMap<>();
        Map<String, EventConfig.TopicEvent> topicEvents = new HashMap<>();

        JsonObject eventObject = JsonUtils.getObject(sampleObject, "event");
        if (eventObject != null) {
            JsonObject appEventObject = JsonUtils.getObject(eventObject, "app_event");
            if (appEventObject != null) {
                for (Map.Entry<String, com.google.gson.JsonElement> appEventEntry : appEventObject.entrySet()) {
                    // Whenever JsonUtils.asBoolean yields null the app event counts as enabled, so
                    // only a value that reads as false disables it.
                    Boolean status = JsonUtils.asBoolean(appEventEntry.getValue());
                    if (status == null) {
                        status = true;
                    }
                    appEvents.put(appEventEntry.getKey(), new EventConfig.AppEvent(appEventEntry.getKey(), status));
                }
            }

            JsonObject topicEventObject = JsonUtils.getObject(eventObject, "topic_event");
            if (topicEventObject != null) {
                // Each topic key becomes a TopicEvent even when its value is not an object, and
                // its per-app map then stays empty. Inside an object, app flags default to true in
                // the same way as app events.
                Set<String> topicNames = topicEventObject.keySet();
                for (String topicName : topicNames) {
                    Map<String, EventConfig.AppEvent> appEventMap = new HashMap<>();
                    JsonObject topicNameObject = JsonUtils.getObject(topicEventObject, topicName);
                    if (topicNameObject != null) {
                        Set<String> appNames = topicNameObject.keySet();
                        for (String appName : appNames) {
                            Boolean appStatus = JsonUtils.getBoolean(topicNameObject, appName);
                            if (appStatus == null) {
                                appStatus = true;
                            }
                            appEventMap.put(appName, new EventConfig.AppEvent(appName, appStatus));
                        }
                    }
                    topicEvents.put(topicName, new EventConfig.TopicEvent(topicName, appEventMap));
                }
            }
        }

        // The top-level default flag also falls back to true when absent. When sample has no event
        // object, both maps are passed empty.
        Boolean defaultState = JsonUtils.getBoolean(sampleObject, "default");
        if (defaultState == null) {
            defaultState = true;
        }
        return new EventConfig(appEvents, topicEvents, defaultState);
    }

    /**
     * 上传事件.
     *
     * @param trigger EventTrigger对象
     * @param events  要提交的事件列表
     */
    @Override
    public void sync(@NonNull final EventTrigger trigger, @NonNull List<TopicConfig> events,
                       @NonNull ResultView appInfo,
                       @NonNull final LoadCallback callback) {
        // The trigger name produced by ConfigJsonUtils becomes request_reason in req_meta.
        JsonObject rawRequest = buildSubmitRequest(appInfo, events, ConfigJsonUtils.eventTriggerName(trigger));
        Logger2.debug("AP_Submit_Request",
                "Submit url: %s\nrequest: \n%s",
                getSubmitUrl(),
                JsonUtils.toPrettyString(rawRequest));
        Map<String, String> headers = new HashMap<String, String>();
        // The app key from appInfo.getTitle() travels as a header on each request, not inside the
        // JSON body.
        headers.put("X-APP-KEY", appInfo.getTitle());
        HttpRequest request = new HttpRequest(getContext(),
                getSubmitUrl(),
                HttpConnection.Method.POST,
                rawRequest,
                headers);
        // Each of the two handlers below reports to the caller's LoadCallback exactly once, and
        // the handler is set before send is called.
        request.setResponseCallback(new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Logger2.debug("AP_Submit_Response",
                        "Success: %s\n%s",
                        getSubmitUrl(),
                        JsonUtils.toPrettyString(jsonObject)
                );
                // Success is reported as 200 whatever the response body holds; the body is only
                // logged.
                callback.onResult(new ResultCode(200, null));
            }

            @Override
            public void onError(@Nullable ApiResult apiResult) {
                // A missing ApiResult and an ApiResult without meta_code are both reported as a
                // null ResultCode, so the callback cannot tell them apart. error_message reaches
                // the caller only together with a code.
                if (null != apiResult) {
                    Map<String, Object> errorDataMap = apiResult.getExtras();
                    // These casts assume getExtras holds an Integer and a String under these keys. A
                    // value of another type would throw ClassCastException here.
                    Integer metaCode = (Integer) errorDataMap.get("meta_code");
                    String errorMessage = (String) errorDataMap.get("error_message");
                    Logger2.debug("AP_Submit_Response", "Failed: \n%s", apiResult);
                    if (null == metaCode) {
                        callback.onResult(null);
                    } else {
                        callback.onResult(new ResultCode(metaCode, errorMessage));
                    }
                } else {
                    callback.onResult(null);
                }
            }
        });
        request.send();
    }

    /**
     * 同步数据.
     *
     * @param callback 回调
     */
    @Override
    public void load(@NonNull LoginSource loginSource,
                      @NonNull List<NameInfo> sceneParams,
                      @NonNull ResultView appInfo,
                      @NonNull final SyncServiceBase.DataCallback<PageInfo> callback) {
        // The body is built from the scene parameters and app info only; loginSource is not read
        // here.
        JsonObject rawRequest = buildFetchRequest(sceneParams, appInfo);
        Logger2.debug("AP_Fetch_Request",
                "Fetch url: " + getFetchUrl() + "\nrequest: \n%s",
                JsonUtils.toPrettyString(rawRequest));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-APP-KEY", appInfo.getTitle());

        HttpRequest request = new HttpRequest(getContext(),
                getFetchUrl(),
                HttpConnection.Method.POST,
                rawRequest,
                headers);

        request.setResponseCallback(new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(JsonObject rawData) {
                Logger2.debug("AP_Fetch_Response",
                        "Success: %s\n%s",
                        getFetchUrl(),
                        JsonUtils.toPrettyString(rawData));
                // A null body is reported as (null, null), the same as an unreadable error, and
                // not as a 200.
                if (rawData == null) {
                    callback.onResult(null, null);
                } else {
                    // Each field is read on its own through JsonUtils. uids supplies both ap_uid
                    // and device_id, and the sample config and topic specs are parsed from the
                    // same response object.
                    Long timeStamp = JsonUtils.getLong(rawData, "timestamp");
                    JsonObject uids = JsonUtils.getObject(rawData, "uids");
                    String apUid = JsonUtils.getString(uids, "ap_uid");
                    List<String> frequentEvents = JsonUtils.readStringList(rawData, "frequent_events");
                    final String deviceId = JsonUtils.getString(uids, "device_id");

                    // The caller receives its result before the integration toast is posted, so
                    // the toast does not hold up the callback.
                    callback.onResult(new ResultCode(200, null),
                            new PageInfo(timeStamp,
                                    parseSampleConfig(rawData),
                                    ConfigJsonUtils.parseTopicSpecs(rawData),
                                    apUid,
                                    deviceId,
                                    frequentEvents));
                    // In integration mode only, the first two characters of device_id are shown in
                    // a short toast, posted through TaskRunner.postMain and skipped when the id is
                    // empty.
                    if (ByteCodec.isIntegration(getContext())) {
                        TaskRunner.postMain(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(deviceId)) {
                                    Toast.makeText(getContext(),
                                            "device_id前两位为: " + deviceId.substring(0,2) + "...",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                // Same error mapping as in sync, except that the page data passed back on failure
                // is null in every branch.
                if (null != apiResult) {
                    Map<String, Object> errorDataMap = apiResult.getExtras();
                    Integer metaCode = (Integer) errorDataMap.get("meta_code");
                    String errorMessage = (String) errorDataMap.get("error_message");
                    Logger2.debug("AP_Fetch_Response", "Failed: \n%s", apiResult);
                    if (null == metaCode) {
                        callback.onResult(null, null);
                    } else {
                        callback.onResult(new ResultCode(metaCode, errorMessage), null);
                    }
                } else {
                    callback.onResult(null, null);
                }

            }
        });
        request.send();
    }
}
