/*
 * Builds topic-event records for EventLogger by overriding BaseEventBuilder's fillCases hook,
 * where returning false rejects the event. The event label is the topic id. It must match a topic
 * item in serviceModule and a resource cached in paramStore. When the topic and event are not
 * sampled, the resource's URL must be a non-empty value that is not a rule key. The event name and
 * parameter keys are then validated against topic metadata and the topic's parameter definitions.
 * Only then is a TopicCase added and each parameter written as a dimension at its definition
 * index.
 */
package com.briverex.alliance.core.event.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.cache.gate.AbstractSwitchModel;
import com.briverex.alliance.core.config.ConfigReader;
import com.briverex.alliance.module.base.feature.core.analytics.AnalyticsEvent;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.storage.ResourceDao;
import com.briverex.alliance.module.base.entity.EventRecord;
import com.briverex.alliance.module.base.collection.ServiceModule;
import com.briverex.alliance.module.base.callback.SessionRecord;

import autopilot.base.AccountId;
import d.d.a.j.model.ModelStringsA;
import app.config.json.CollectionUtils;
import autopilot.base.log.Logger2;
import app.net.model.ContentPayload;
import app.net.model.StringListData;
import app.net.model.UrlPayload;
import app.engine.data.TopicType;
import app.engine.data.VersionedParams;
import app.engine.key.TopicCase;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class TopicEventHandler extends BaseEventBuilder {
    @NonNull
    private final ServiceModule topicConfigs;
    @NonNull
    private final ResourceDao paramStore;
    @NonNull
    private final AbstractSwitchModel sampler;
    @NonNull
    private final ConfigReader topicMetaCache;
    @NonNull
    private final ModelStringsA appConfig;
    /**
     * Event names that skip the topic-metadata name check in validateParams; parameter checks
     * still apply to them.
     */
    @NonNull
    private final List<String> exemptEvents;

    TopicEventHandler(@NonNull AccountId accountId,
            @NonNull RequestOptions requestOptions,
            @NonNull SessionRecord sessionRecord,
            @NonNull ServiceModule serviceModule,
            @NonNull ResourceDao paramStore,
            @NonNull AbstractSwitchModel sampler,
            @NonNull ConfigReader topicMetaCache,
            @NonNull ModelStringsA appConfig,
            @NonNull EventRecord eventRecord) {
        super(accountId, requestOptions, sessionRecord, eventRecord);
        this.topicConfigs = serviceModule;
        this.paramStore = paramStore;
        this.sampler = sampler;
        this.topicMetaCache = topicMetaCache;
        this.appConfig = appConfig;
        exemptEvents = CollectionUtils.toList(Arrays.asList(
                appConfig.getTestSentEvent(),
                appConfig.getTestEvent()
        ));
    }

    /**
     * Returns true when the event must be rejected, so false means valid. An empty topic id,
     * missing metadata, an unknown event name or a bad parameter key each lead to true.
     */
    private boolean validateParams(@Nullable String topicId, @NonNull String eventName,
            @Nullable Map<String, String> params,
            @Nullable VersionedParams definitions) {
        if (TextUtils.isEmpty(topicId)) {
            Logger2.wtf("topic_id not found");

            return true;
        } else {
            if (!exemptEvents.contains(eventName)) {
                StringListData topicEventMeta = topicMetaCache.findConfig(topicId);

                if (topicEventMeta == null) {
                    Logger2.wtf("topicEventMeta is null");

                    return true;
                }

                if (isUnknownEvent(eventName, topicEventMeta)) {
                    return true;
                }
            }

            // isParamsValid is set to true when a key fails, and invalidParams holds what gets
            // reported. Null or empty params always pass.
            String invalidParams = "";
            boolean isParamsValid = false;
            if (params != null && params.size() > 0) {
                if (definitions != null) {
                    for (String k : params.keySet()) {
                        // Reports only the first key missing from the definitions. With keys "a"
                        // and "b" and only "a" defined, "b" is reported, given that iteration
                        // reaches it.
                        if (definitions.indexOf(k) == -1) {
                            isParamsValid = true;
                            invalidParams = k;
                            break;
                        }
                    }
                } else {
                    // Parameters without any definitions are all rejected, and the whole key set
                    // is reported.
                    invalidParams = params.keySet().toString();
                    isParamsValid = true;
                }
            }

            if (isParamsValid) {
                Logger2.wtf("logTopicEvent error: parameters '%s' is not found " + "in topic '%s'.",
                        invalidParams, topicId);

                return true;
            }
        }

        return false;
    }

    private boolean isUnknownEvent(@NonNull String eventName,
            @NonNull StringListData topicEventMeta) {
        // The event name must appear in the topic metadata's value list.
        boolean isUnknown = !topicEventMeta.getValues().contains(eventName);
        if (isUnknown) {
            Logger2.wtf("logTopicEvent error: topic event '%s' is not found in topic '%s'.",
                    eventName, topicEventMeta.getId()
            );
        }

        return isUnknown;
    }

    @Override
    protected boolean fillCases(@NonNull AnalyticsEvent event,
            @NonNull EventRecordBuilder eventRecordBuilder) {
        String topicId = event.getLabel();
        String eventName = event.getAction();
        Map<String, String> params = event.getExtras();
        // The topic id comes from the event label, and the action is used as the event name.
        ContentPayload item = topicConfigs.findItem(topicId);

        if (item == null) {
            Logger2.wtf("logTopicEvent error: topic '%s' is not found.", topicId);

            return false;
        }

        // The resource must already be in paramStore under this topic id, as the error text says,
        // because its URL becomes the case id.
        UrlPayload resource = paramStore.findByKey(topicId);
        if (resource == null) {
            Logger2.wtf("logTopicEvent error : PLEASE CALL (getString/getDouble/"
                    + "getBoolean/getMember/getResource) " + "WITH topic '%s'  FIRST!!!", topicId);

            return false;
        } else {
            // Sampled topic/event pairs may go through with an empty or rule-key case id;
            // unsampled ones need a real case id.
            if (!sampler.isNestedOn(topicId, eventName)) {
                if (TextUtils.isEmpty(resource.getUrl())
                        || appConfig.isRuleKey(resource.getUrl())){
                    Logger2.debug("AP_Sdk_Event", "Log event failed, non-sample event should not "
                                    + "upload topic event with empty case_id or rule_id"
                    );

                    return false;
                }
            }

            String activeCaseId = resource.getUrl();
            TopicType specificType = item.getSource();
            VersionedParams definitions = item.getExtra();
            if (validateParams(topicId, eventName, params, definitions)) {
                return false;
            } else {
                // The case is added only after validation passes, so a rejected event leaves the
                // builder without this case.
                eventRecordBuilder.addCase(
                        new TopicCase(topicId, activeCaseId, specificType)
                );

                if (params != null && params.size() > 0 && definitions != null) {
                    // The definitions' version is stored as the record's priority, and each
                    // parameter value lands at the dimension index of its key. For example, a key
                    // at definition index 2 is written to dimension 2.
                    eventRecordBuilder.setPriority(definitions.getVersion());

                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        int index = definitions.indexOf(entry.getKey());
                        if (index != -1) {
                            eventRecordBuilder.putDimension(index, entry.getValue());
                        }
                    }
                }

                return true;
            }
        }
    }
}
