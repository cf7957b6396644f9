/*
 * On first launch or when the event record reports isLocked, converts the config detail into two
 * config updates for the listener and then records the current app version. The first update
 * carries app identifiers, cache policy, per-topic key groups, ids of module items absent from the
 * config, an event-to-topic map and topic descriptors. The second carries request bindings for
 * topics that got a descriptor. Both depend on buildTopicMap, which drops topics without options.
 * The version is written only after both updates are delivered.
 */
package com.briverex.alliance.core.topic.event.dispatch.init.upgrade;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.RequestFactory;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.feature.core.config.model.ErrorDetail;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.hook.Stage;

import app.engine.data.TopicSpec;
import app.engine.data.TopicType;
import app.net.dto.DetailInfo;
import app.net.dto.LinkInfo;
import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.net.model.StringListData;
import app.net.model.StringListPayload;
import autopilot.base.Account;
import autopilot.base.log.Logger2;
import d.d.a.j.model.ModelStringsA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首次启动或升级时，根据配置详情构建并分发配置更新。
 */
public final class AppUpgradeHandler extends Stage {

    public AppUpgradeHandler(@NonNull Account session) {
        super(session);
    }

    /**
     * Null or empty event and topic names are ignored; a repeated pair is stored once because each
     * event's topics are kept in a set.
     */
    private void addEventMapping(Map<String, Set<String>> eventMappings, String appEvent, String topicName) {
        if (eventMappings == null || TextUtils.isEmpty(appEvent) || TextUtils.isEmpty(topicName)) {
            return;
        }
        Set<String> mappings = eventMappings.get(appEvent);
        if (mappings == null) {
            mappings = new HashSet<>();
        }
        mappings.add(topicName);
        // Writing back stores a newly created set; for an existing set it re-puts the same
        // instance.
        eventMappings.put(appEvent, mappings);
    }

    @NonNull
    private Map<String, Set<String>> buildEventMap(@NonNull ModelStringsA events,
                                                              @NonNull DetailInfo config) {
        Map<String, Set<String>> eventMappings = new HashMap<>();

        // 默认主题集合，全局事件都映射到这些主题
        Set<String> eventTopics = new HashSet<>();
        for (TopicSpec task : config.getLinks()) {
            String topicName = task.getName();
            TopicType taskInfo = task.getOptions();
            if (taskInfo != null && taskInfo.isDefault()) {
                eventTopics.add(topicName);
            }
            List<String> topicEvents = task.getLabels();
            if (topicEvents == null) {
                continue;
            }
            for (String appEvent : topicEvents) {
                addEventMapping(eventMappings, appEvent, topicName);
            }
        }

        // Global events are the config's tags plus the four common events, each added only if
        // absent; for example, tags [open] with an app-open event of "open" keep a single "open".
        List<String> globalEvents = new ArrayList<>(config.getTags());
        List<String> commonEvents = Arrays.asList(
                events.getActiveEvent(),
                events.getRemoteConfigEvent(),
                events.getAppCloseEvent(),
                events.getAppOpenEvent());
        for (String appEvent : commonEvents) {
            if (!globalEvents.contains(appEvent)) {
                globalEvents.add(appEvent);
            }
        }

        // Every global event is mapped to this one read-only set, so they all share the same
        // instance.
        eventTopics = Collections.unmodifiableSet(eventTopics);
        for (String appEvent : globalEvents) {
            if (TextUtils.isEmpty(appEvent)) {
                continue;
            }
            // A global event replaces any set built from topic labels; for example, if topic "a"
            // labels event "x" and "x" is also a tag, "x" maps to the default topics and {a} is
            // dropped with a log.
            Set<String> oldTopics = eventMappings.put(appEvent, eventTopics);
            if (oldTopics != null) {
                Logger2.wtf("EventName : '%s' is defined in both global app event and topic app event node", appEvent);
            }
        }

        return eventMappings;
    }

    private List<StringListPayload> buildEventList(@NonNull ModelStringsA events,
                                                           @NonNull DetailInfo config) {
        List<StringListPayload> mapping = new ArrayList<>();
        Map<String, Set<String>> eventMap = buildEventMap(events, config);
        for (Map.Entry<String, Set<String>> item : eventMap.entrySet()) {
            // Each topic set is copied into a new list, so list order follows the set's iteration
            // rather than config order.
            StringListPayload listener = new StringListPayload(item.getKey(), new ArrayList<String>(item.getValue()));
            mapping.add(listener);
        }
        return mapping;
    }

    private LinkInfo getAppSettings(@NonNull DetailInfo providerConfig) {
        return providerConfig.getCategory();
    }

    /**
     * Returns ids of module items that no config topic names; for example, items p and q against
     * topics q and r gives [p].
     */
    private List<String> findMissingTopics(@NonNull ServiceModule bindings, @NonNull DetailInfo config) {
        List<String> missingTopics = new ArrayList<>();
        List<TopicSpec> taskList = config.getLinks();
        Set<String> tabs = new HashSet<>();
        if (taskList.size() > 0) {
            for (TopicSpec task : taskList) {
                tabs.add(task.getName());
            }
        }
        List<ContentPayload> allTopics = bindings.getItems();
        for (ContentPayload topic : allTopics) {
            if (!tabs.contains(topic.getId())) {
                missingTopics.add(topic.getId());
            }
        }
        return missingTopics;
    }

    private List<RequestData> buildTopicBindings(@NonNull DetailInfo config,
                                                    @NonNull Map<String, ContentPayload> taskMap) {
        List<TopicSpec> taskList = config.getLinks();

        if (taskList.size() <= 0) {
            return Collections.<RequestData>emptyList();
        }

        List<RequestData> bindings = new ArrayList<>();
        for (TopicSpec task : taskList) {
            String topicName = task.getName();
            // Topics with no descriptor, meaning those whose options were null in buildTopicMap,
            // get no binding.
            ContentPayload identifier = taskMap.get(topicName);
            if (identifier == null) {
                continue;
            }

            RequestData binding = RequestFactory.buildRequest(topicName, task, true);
            // A null request from the factory is skipped rather than added.
            if (binding != null) {
                bindings.add(binding);
            }
        }

        return bindings;
    }


    private List<StringListData> buildTopicGroups(@NonNull DetailInfo config) {
        List<TopicSpec> taskList = config.getLinks();

        if (taskList.size() <= 0) {
            return Collections.<StringListData>emptyList();
        }

        List<StringListData> groups = new ArrayList<>();
        for (TopicSpec task : taskList) {
            String taskName = task.getName();
            List<String> scopes;
            List<String> taskScopes = task.getKeys();

            // A topic with no keys still gets a group with an empty list, so each config topic
            // yields exactly one group.
            scopes = taskScopes == null ? Collections.<String>emptyList() : taskScopes;
            StringListData group = new StringListData(taskName, scopes);
            groups.add(group);
        }

        return groups;
    }

    private Map<String, ContentPayload> buildTopicMap(@NonNull DetailInfo config) {
        List<TopicSpec> taskList = config.getLinks();

        if (taskList.size() <= 0) {
            // An empty topic list gives an empty immutable map, so both the descriptor list and
            // the bindings come out empty.
            Logger2.wtf("Node 'topics' is missing, please update the SDK config file.");
            return Collections.emptyMap();
        }
        Map<String, ContentPayload> taskMap = new HashMap<>();
        for (TopicSpec task : taskList) {
            String topicName = task.getName();
            TopicType taskInfo = task.getOptions();
            if (taskInfo == null) {
                continue;
            }

            ContentPayload identifier = new ContentPayload(topicName, taskInfo, "", task.getMetadata());
            // Topics sharing a name overwrite each other here, and the last one in config order
            // wins.
            taskMap.put(topicName, identifier);
        }
        return taskMap;
    }

    private ErrorDetail buildAppConfig(@NonNull DetailInfo appConfig) {
        String jsonId = appConfig.getSubtitle();
        // Each missing identifier is logged and replaced with an empty string or 0, so the
        // ErrorDetail is always built.
        if (TextUtils.isEmpty(jsonId)) {
            Logger2.wtf("Node 'json_id' is missing, please update the SDK config file.");
            jsonId = "";
        }
        Integer appId = appConfig.getId();
        if (appId == null) {
            Logger2.wtf("Node 'autopilot_id' is missing, please update the SDK config file.");
            appId = 0;
        }
        String appKey = appConfig.getTitle();
        if (TextUtils.isEmpty(appKey)) {
            Logger2.wtf("Node 'app_key' is missing, please update the SDK config file.");
            appKey = "";
        }
        return new ErrorDetail(appConfig.getBlock(), jsonId, appId, appKey);
    }
    @Override
    public void run(@NonNull ContextProvider provider, @NonNull ConfigProvider listener) {
        EventRecord eventRecord = session.getComponent(EventRecord.class);
        if (eventRecord == null) {
            return;
        }

        DeviceInfoBase appInfo = session.getComponent(DeviceInfoBase.class);
        if (appInfo == null) {
            return;
        }
        //仅在首次启动或版本变化时执行
        boolean isFirstLaunch = eventRecord.isActive();
        // Continues when isActive is true, or otherwise when isLocked is true; with both false it
        // returns without loading the config detail.
        if (!isFirstLaunch && !eventRecord.isLocked()) {
            return;
        }
        String lastAppVersion = eventRecord.getLabel();
        String appVersion = appInfo.getVersionName();

        Logger2.debug("AP_Sdk_Init_Upgrade", "Initialize lastAppVersion: '%s', appVersion: '%s', isFirstLaunch = %s", lastAppVersion, appVersion, isFirstLaunch);

        ModelStringsA events = session.getComponent(ModelStringsA.class);
        if (events == null) {
            return;
        }
        ServiceModule bindings = session.getComponent(ServiceModule.class);
        if (bindings == null) {
            return;
        }

        // The detail is requested only after every required component is found, so an early return
        // never triggers loading.
        DetailInfo config = provider.get();
        LinkInfo appSettings = getAppSettings(config);

        Map<String, ContentPayload> taskMap = buildTopicMap(config);

        ErrorDetail mode = buildAppConfig(config);
        List<StringListData> topicGroups = buildTopicGroups(config);
        List<String> missingTopics = findMissingTopics(bindings, config);
        List<StringListPayload> extensions = buildEventList(events, config);
        List<ContentPayload> topics = new ArrayList<>(taskMap.values());

        listener.configure(new ConfigUpdate.Builder()
                .withMode(mode)
                .withCachePolicy(appSettings)
                .withQueries(topicGroups)
                .withTags(missingTopics)
                .withInterceptors(extensions)
                .withHeaders(topics)
                .build());

        List<RequestData> bindings2 = buildTopicBindings(config, taskMap);

        // Bindings go out in a separate second update, only after the first update has been
        // delivered to the listener.
        listener.configure(new ConfigUpdate.Builder()
                .withParts(bindings2)
                .build());
        // The app version the bundled config was applied for, so later launches of it skip this.
        eventRecord.newBuilder().setWidth(appInfo.getVersionCode()).setSince(appVersion).apply();
    }
}
