/*
 * Forwards every read and write for one topic to AutopilotProvider through ProviderCaller.call, as
 * a method name plus a Bundle of arguments. Each request carries the account id only when that id
 * is non-empty. The config getters wrap the topic, key and expected type in an AutopilotConfig and
 * read the answer from the same EXTRA_KEY_TOPIC_CONFIG slot, falling back to the caller's default
 * when it is absent. setCallback keeps listenerRegistry and the provider in step with whether a
 * listener is set.
 */
package com.briverex.alliance.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.facade.ApMembers;
import autopilot.Topic;
import autopilot.TopicMembers;
import autopilot.TopicStatus;
import autopilot.base.log.Logger2;
import app.config.json.ProviderCaller;

public class TopicImpl implements Topic {

    private final Object lock = new Object();
    @Nullable
    private TopicListener listener;
    @NonNull
    private final ConfigListenerRegistry listenerRegistry;
    @NonNull
    private final String topicId;
    @NonNull
    protected final Context context;
    @Nullable
    protected final String accountId;

    /**
     * Package-private, so only this package creates instances; a null or empty accountId leaves
     * the account extra out of every request.
     */
    TopicImpl(@NonNull Context context, @NonNull String topicId, @Nullable String accountId,
              @NonNull
                      ConfigListenerRegistry listenerRegistry) {

        this.context = context;
        this.topicId = topicId;
        this.listenerRegistry = listenerRegistry;
        this.accountId = accountId;
    }

    private
    @NonNull
    Bundle queryTopicConfig(@NonNull AutopilotConfig config) {
        Bundle arg = new Bundle();
        if (!TextUtils.isEmpty(accountId)) {
            arg.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        arg.putParcelable("EXTRA_KEY_TOPIC_CONFIG", config);
        return ProviderCaller.call(
                context, AutopilotProvider.getAuthorityUri(context), "CALL_GET_TOPIC_CONFIG", null, arg);
    }

    /**
     * Tells the provider whether this topic now has a listener: true when one is added, false when
     * it is removed.
     */
    private void notifyListenerChange(boolean add) {
        Bundle arg = new Bundle();
        arg.putString("EXTRA_KEY_TOPIC_ID", topicId);
        if (!TextUtils.isEmpty(accountId)) {
            arg.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        arg.putBoolean("EXTRA_KEY_IS_ADD", add);
        ProviderCaller.call(
                context,
                AutopilotProvider.getAuthorityUri(context),
                "CALL_UPDATE_CONFIG_CHANGE_LISTENER",
                null,
                arg);
    }

    @Override
    public void putDouble(@NonNull String eventName, @Nullable Double eventValue) {
        // An empty topicId drops the event after a log line, and nothing is sent.
        if (TextUtils.isEmpty(topicId)) {
            Logger2.error("AP_TopicImpl", "topicID must not be null.");
            return;
        }
        final AutopilotEvent event =
                AutopilotEvent.newBuilderWithLabel(topicId, eventName).withValue(eventValue).build();
        sendEvent(event);
    }

    @Override
    public double getDouble(@NonNull String key, double defaultValue) {
        Bundle result = queryTopicConfig(new AutopilotConfig(topicId, key, Double.class));
        // Bundle.getDouble returns defaultValue when the key is missing or holds a value of
        // another type.
        return result.getDouble("EXTRA_KEY_TOPIC_CONFIG", defaultValue);
    }

    @Override
    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        Bundle result = queryTopicConfig(new AutopilotConfig(topicId, key, String.class));
        return result.getString("EXTRA_KEY_TOPIC_CONFIG", defaultValue);
    }

    @Override
    public void setCallback(TopicListener listener) {
        synchronized (lock) {
            // Only a change between null and non-null touches the registry and the provider.
            // Trace: null to A registers and sends true; A to B only swaps the field; B to null
            // unregisters and sends false; setting the same listener again does nothing.
            if (this.listener == listener) {
                return;
            }
            // null -> non-null
            if (this.listener == null) {
                listenerRegistry.addListener(this);
                this.notifyListenerChange(true);
            } else {
                // non-null -> null
                if (listener == null) {
                    listenerRegistry.removeListener(this);
                    this.notifyListenerChange(false);
                }
            }
            this.listener = listener;
        }
    }

    @Override
    public void remove(@NonNull String eventName) {
        // Removal is sent as an event with a null value through putDouble, so it is dropped in the
        // same way when topicId is empty.
        putDouble(eventName, null);
    }

    protected void sendEvent(AutopilotEvent event) {
        if (event == null) {
            return;
        }
        final Bundle arg = new Bundle();
        arg.putParcelable("EXTRA_KEY_EVENT", event);
        if (!TextUtils.isEmpty(accountId)) {
            arg.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        ProviderCaller.call(
                context, AutopilotProvider.getAuthorityUri(context), "CALL_LOG_EVENT", null, arg);
    }

    @NonNull
    @Override
    public TopicMembers getSection(@NonNull String key) {
        AutopilotConfig autopilotConfig = new AutopilotConfig(
                topicId, key, ApMembers.class);
        Bundle result = queryTopicConfig(autopilotConfig);
        // The value can be null if the provider sent nothing under the key; it is wrapped in the
        // adapter all the same.
        ApMembers value = result.getParcelable("EXTRA_KEY_TOPIC_CONFIG");
        return new ApConfigAdapter(value);
    }

    @MainThread
    TopicListener getListener() {
        return listener;
    }

    @NonNull
    String getTopicId() {
        return topicId;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        Bundle result = queryTopicConfig(new AutopilotConfig(
                topicId, key, Boolean.class));
        return result.getBoolean("EXTRA_KEY_TOPIC_CONFIG", defaultValue);
    }

    @NonNull
    @Override
    public TopicStatus getStatus() {
        Bundle arg = new Bundle();
        if (!TextUtils.isEmpty(accountId)) {
            arg.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
        }
        arg.putString("EXTRA_KEY_TOPIC_ID", topicId);
        Bundle result = ProviderCaller.call(
                context, AutopilotProvider.getAuthorityUri(context), "CALL_GET_TOPIC_STATUS", null, arg);
        // The class loader is set before getParcelable so that the Bundle can rebuild a
        // TopicStatusImpl from its parcel.
        result.setClassLoader(TopicStatusImpl.class.getClassLoader());
        TopicStatusImpl status = result.getParcelable("CALL_GET_TOPIC_STATUS");
        // A missing status is logged and replaced by DEFAULT_STATUS, so this method never returns
        // null.
        if (status == null) {
            Logger2.error("AP_TopicImpl", "getStatus return invalid value, topicId = '%s'", topicId);
            return TopicStatusImpl.DEFAULT_STATUS;
        }
        return status;
    }
}
