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
import app.sdk.core.common.JsonFields;

import app.net.http.HttpHelper;
import app.sdk.core.net.HttpRequest;

import app.sdk.core.engine.model.EventTrigger;
import app.sdk.core.engine.model.LoginSource;
import app.sdk.core.engine.model.SyncResult;
import app.sdk.core.engine.model.TopicConfig;
import app.sdk.core.engine.model.config.EventConfig;
import app.sdk.core.engine.model.config.FetchResult;
import app.sdk.core.engine.model.config.SceneParam;
import app.sdk.core.engine.model.topic.CaseMode;
import app.sdk.core.engine.model.topic.TopicCase;
import app.sdk.core.engine.model.spec.TopicType;
import app.sdk.core.engine.model.info.AppInfo;
import app.sdk.core.engine.service.base.SyncServiceBase;
import app.sdk.core.engine.util.Logger2;
import app.sdk.core.engine.util.TaskRunner;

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
        // Builds one entry in the submit events array. evt_type, sid and val are added only when
        // set, and the data object is always added.
        JsonObject json = new JsonObject();
        json.addProperty("id", point.getId());
        json.addProperty("cid", point.getCid());
        json.addProperty("name", point.getName());
        json.addProperty("ts", point.getTimestamp());

        // A case mode other than TOPIC or APP leaves evt_type out.
        if (CaseMode.TOPIC.equals(point.getCaseMode())) {
            json.addProperty("evt_type", "topic");
        } else if (CaseMode.APP.equals(point.getCaseMode())) {
            json.addProperty("evt_type", "app");
        }

        String sessionId = point.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            json.addProperty("sid", sessionId);
        }

        Double value = point.getValue();
        if (value != null) {
            json.addProperty("val", value);
        }
        // needToFix is written only when true. Its absence means false.
        if (point.isNeedToFix()) {
            json.addProperty("needToFix", true);
        }
        fillEventData(point, json);
        return json;
    }

    /**
     * The data object is always attached, even when empty. TOPIC mode reports only the first case,
     * while APP mode lists every case id.
     */
    private void fillEventData(@NonNull TopicConfig point, @NonNull JsonObject container) {
        JsonObject eventData = new JsonObject();
        CaseMode mode = point.getCaseMode();
        if (CaseMode.TOPIC.equals(mode)) {
            if (!point.getCases().isEmpty()) {
                //话题提交模式由message.cases[0]字段填充
                TopicCase refCase = point.getCases().get(0);
                putIfNotEmpty(eventData, "tp_type", ConfigJsonUtils.topicTypeName(refCase.getTopicType()));
                putIfNotEmpty(eventData, "tp_id", refCase.getTopicId());
                putIfNotEmpty(eventData, "ca_id", refCase.getCaseId());
            }
        } else if (CaseMode.APP.equals(mode) && !point.getCases().isEmpty()) {
            // caches collects the case ids that are sent. cases collects type names but is never
            // added to the output.
            List<String> caches = new ArrayList<>();
            List<String> cases = new ArrayList<>();
            for (TopicCase topicCase : point.getCases()) {
                String id = topicCase.getCaseId();
                // Cases without an id are skipped entirely, so their type is not collected either.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                caches.add(id);
                TopicType type = topicCase.getTopicType();
                if (type != null) {
                    cases.add(ConfigJsonUtils.topicTypeName(type));
                }
            }
            if (!caches.isEmpty()) {
                eventData.add("cases", JsonFields.toJsonArray(caches));
            }
        }
        container.add("data", eventData);
    }

    private void putIfNotEmpty(@NonNull JsonObject container, @NonNull String field, @Nullable String text) {
        if (!TextUtils.isEmpty(text)) {
            container.addProperty(field, text);
        }
    }

    @NonNull
    private JsonObject buildSubmitRequest(@NonNull AppInfo appInfo, @NonNull List<TopicConfig> events, @Nullable String reason) {
        com.google.gson.JsonArray eventList = new com.google.gson.JsonArray();
        // The base request comes from JsonFields, and req_meta and events are then added to it.
        // The event count is taken from the input list, so it always equals the size of the events
        // array.
        JsonObject rawRequest = JsonFields.buildBaseRequest(getContext(), appInfo);
        for (TopicConfig point : events) {
            eventList.add(eventToJson(point));
        }
        JsonObject req_meta = new JsonObject();
        if (!TextUtils.isEmpty(reason)) {
            req_meta.addProperty("request_reason", reason);
        }
        req_meta.addProperty("request_event_count", events.size());

        rawRequest.add("req_meta", req_meta);
        rawRequest.add("events", eventList);
        return rawRequest;
    }

    @NonNull
    private JsonObject buildFetchRequest(@NonNull List<SceneParam> sceneParams, @NonNull AppInfo appInfo) {
        com.google.gson.JsonArray capacity = new com.google.gson.JsonArray();
        JsonObject scene = new JsonObject();
        // Every field is listed in capacity, but only fields with a non-empty value get a scene
        // entry. For [(a,"1"), (b,"")] this gives capacity [a, b] and scene {a:"1"}.
        for (SceneParam sceneParam : sceneParams) {
            String field = sceneParam.getField();
            String value = sceneParam.getValue();
            capacity.add(field);
            if (!TextUtils.isEmpty(value)) {
                scene.addProperty(field, value);
            }
        }
        JsonObject rawRequest = JsonFields.buildBaseRequest(getContext(), appInfo);
        // With no scene params, neither capacity nor scene is sent.
        if (capacity.size() > 0) {
            if (capacity.size() > 0) {
                rawRequest.add("capacity", capacity);
            }
            rawRequest.add("scene", scene);
        }
        return rawRequest;
    }

    /**
     * Integration mode switches to the /integration path on the same base host.
     */
    private String getFetchUrl() {
        String fetchUrl = ApiHost.getFetchBaseUrl() + "/autopilot/v6/get";
        if (ByteCodec.isIntegration(getContext())) {
            fetchUrl = ApiHost.getFetchBaseUrl() + "/integration/autopilot/v6/get";
        }
        return fetchUrl;
    }

    private String getSubmitUrl() {
        String submitUrl = ApiHost.getSubmitBaseUrl() + "/autopilot/v6/submit";
        if (ByteCodec.isIntegration(getContext())) {
            submitUrl = ApiHost.getSubmitBaseUrl() + "/integration/autopilot/v6/submit";
        }
        return submitUrl;
    }

    @Nullable
    private EventConfig parseSampleConfig(@NonNull JsonObject sampleRaw) {
        // A response without a sample object yields null rather than an empty EventConfig.
        JsonObject sampleObject = JsonFields.getObject(sampleRaw, "sample");
        if (sampleObject == null) {
            return null;
        }

        Map<String, EventConfig.AppEvent> appEvents = new HashMap<>();
        Map<String, EventConfig.TopicEvent> topicEvents = new HashMap<>();

        JsonObject eventObject = JsonFields.getObject(sampleObject, "event");
        if (eventObject != null) {
            JsonObject appEventObject = JsonFields.getObject(eventObject, "app_event");
            if (appEventObject != null) {
                for (Map.Entry<String, com.google.gson.JsonElement> appEventEntry : appEventObject.entrySet()) {
                    // An app event whose value is not a boolean is treated as enabled.
                    Boolean status = JsonFields.asBoolean(appEventEntry.getValue());
                    if (status == null) {
                        status = true;
                    }
                    appEvents.put(appEventEntry.getKey(), new EventConfig.AppEvent(appEventEntry.getKey(), status));
                }
            }

            JsonObject topicEventObject = JsonFields.getObject(eventObject, "topic_event");
            if (topicEventObject != null) {
                Set<String> topicNames = topicEventObject.keySet();
                for (String topicName : topicNames) {
                    Map<String, EventConfig.AppEvent> appEventMap = new HashMap<>();
                    // A topic whose value is not an object is still recorded, with an empty
                    // app-event map.
                    JsonObject topicNameObject = JsonFields.getObject(topicEventObject, topicName);
                    if (topicNameObject != null) {
                        Set<String> appNames = topicNameObject.keySet();
                        for (String appName : appNames) {
                            Boolean appStatus = JsonFields.getBoolean(topicNameObject, appName);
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

        // The default state is also true when it is not given.
        Boolean defaultState = JsonFields.getBoolean(sampleObject, "default");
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
    public void submit(@NonNull final EventTrigger trigger, @NonNull List<TopicConfig> events,
                       @NonNull AppInfo appInfo,
                       @NonNull final SubmitCallback callback) {
        // The trigger name goes into req_meta.request_reason, which is left out when the name is
        // empty.
        JsonObject rawRequest = buildSubmitRequest(appInfo, events, ConfigJsonUtils.eventTriggerName(trigger));
        Logger2.log("AP_Submit_Request",
                "Submit url: %s\nrequest: \n%s",
                getSubmitUrl(),
                JsonFields.toLogString(rawRequest));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-APP-KEY", appInfo.getAppKey());
        HttpRequest request = new HttpRequest(getContext(),
                getSubmitUrl(),
                HttpHelper.HttpMethod.POST,
                rawRequest,
                headers);
        // Callback contract: success always reports 200. Errors report meta_code and error_message
        // when meta_code is present, and null otherwise.
        request.setResponseCallback(new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Logger2.log("AP_Submit_Response",
                        "Success: %s\n%s",
                        getSubmitUrl(),
                        JsonFields.toLogString(jsonObject)
                );
                callback.onComplete(new SyncResult(200, null));
            }

            @Override
            public void onError(@Nullable ApiResult apiResult) {
                if (null != apiResult) {
                    Map<String, Object> errorDataMap = apiResult.getData();
                    // These casts assume getData holds an Integer and a String under these keys. A
                    // value of another type would throw ClassCastException here.
                    Integer metaCode = (Integer) errorDataMap.get("meta_code");
                    String errorMessage = (String) errorDataMap.get("error_message");
                    Logger2.log("AP_Submit_Response", "Failed: \n%s", apiResult);
                    if (null == metaCode) {
                        callback.onComplete(null);
                    } else {
                        callback.onComplete(new SyncResult(metaCode, errorMessage));
                    }
                } else {
                    callback.onComplete(null);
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
    public void fetch(@NonNull LoginSource loginSource,
                      @NonNull List<SceneParam> sceneParams,
                      @NonNull AppInfo appInfo,
                      @NonNull final SyncServiceBase.FetchCallback<FetchResult> callback) {
        // The same X-APP-KEY header and POST method are used as in submit.
        JsonObject rawRequest = buildFetchRequest(sceneParams, appInfo);
        Logger2.log("AP_Fetch_Request",
                "Fetch url: " + getFetchUrl() + "\nrequest: \n%s",
                JsonFields.toLogString(rawRequest));
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-APP-KEY", appInfo.getAppKey());

        HttpRequest request = new HttpRequest(getContext(),
                getFetchUrl(),
                HttpHelper.HttpMethod.POST,
                rawRequest,
                headers);

        request.setResponseCallback(new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(JsonObject rawData) {
                Logger2.log("AP_Fetch_Response",
                        "Success: %s\n%s",
                        getFetchUrl(),
                        JsonFields.toLogString(rawData));
                // A successful call with a null body reports null for both the status and the
                // result, the same as an unreadable error.
                if (rawData == null) {
                    callback.onComplete(null, null);
                } else {
                    Long timeStamp = JsonFields.getLong(rawData, "timestamp");
                    JsonObject uids = JsonFields.getObject(rawData, "uids");
                    String apUid = JsonFields.getString(uids, "ap_uid");
                    List<String> frequentEvents = JsonFields.getStringList(rawData, "frequent_events");
                    final String deviceId = JsonFields.getString(uids, "device_id");

                    // The callback runs before the integration toast is posted, so the toast never
                    // delays delivery of the result.
                    callback.onComplete(new SyncResult(200, null),
                            new FetchResult(timeStamp,
                                    parseSampleConfig(rawData),
                                    ConfigJsonUtils.parseTopicSpecs(rawData),
                                    apUid,
                                    deviceId,
                                    frequentEvents));
                    if (ByteCodec.isIntegration(getContext())) {
                        // A Toast must be shown on the main thread, and the network callback is
                        // not assumed to run there.
                        TaskRunner.postToMain(new Runnable() {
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
                if (null != apiResult) {
                    Map<String, Object> errorDataMap = apiResult.getData();
                    Integer metaCode = (Integer) errorDataMap.get("meta_code");
                    String errorMessage = (String) errorDataMap.get("error_message");
                    Logger2.log("AP_Fetch_Response", "Failed: \n%s", apiResult);
                    if (null == metaCode) {
                        callback.onComplete(null, null);
                    } else {
                        callback.onComplete(new SyncResult(metaCode, errorMessage), null);
                    }
                } else {
                    callback.onComplete(null, null);
                }

            }
        });
        request.send();
    }
}
