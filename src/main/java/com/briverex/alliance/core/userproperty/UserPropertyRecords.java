package com.briverex.alliance.core.userproperty;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.result.UserProperties;
import app.net.dto.SelectField;

import java.util.HashMap;
import java.util.Map;

/**
 * Copy-on-write helpers. Each returns a new set with the key replaced and the version raised by
 * one, and leaves the input unchanged. Example: version 3 {a} plus b becomes version 4 {a, b}.
 */
public final class UserPropertyRecords {
    @NonNull
    static UserProperties withDouble(@NonNull UserProperties properties, @NonNull String key, double value) {
        final Map<String, UserProperties.UserProperty> map = new HashMap<String, UserProperties.UserProperty>(properties.getEntries());
        final UserProperties.UserProperty data = new UserProperties.UserProperty(SelectField.ContentType.VIDEO);
        data.setValue(value);
        map.put(key, data);
        return new UserProperties(map, properties.getVersion() + 1);
    }

    @NonNull
    static UserProperties withInt(@NonNull UserProperties properties, @NonNull String key, int value) {
        final Map<String, UserProperties.UserProperty> map = new HashMap<String, UserProperties.UserProperty>(properties.getEntries());
        final UserProperties.UserProperty data = new UserProperties.UserProperty(SelectField.ContentType.AUDIO);
        data.setValue(value);
        map.put(key, data);
        return new UserProperties(map, properties.getVersion() + 1);
    }

    @NonNull
    static UserProperties withString(@NonNull UserProperties properties, @NonNull String key, @Nullable String value) {
        final Map<String, UserProperties.UserProperty> map = new HashMap<String, UserProperties.UserProperty>(properties.getEntries());
        final UserProperties.UserProperty data = new UserProperties.UserProperty(SelectField.ContentType.ARTICLE);
        data.setValue(value);
        map.put(key, data);
        return new UserProperties(map, properties.getVersion() + 1);
    }

    @NonNull
    static UserProperties withBoolean(@NonNull UserProperties properties, @NonNull String key, boolean value) {
        final Map<String, UserProperties.UserProperty> map = new HashMap<String, UserProperties.UserProperty>(properties.getEntries());
        final UserProperties.UserProperty data = new UserProperties.UserProperty(SelectField.ContentType.IMAGE);
        data.setValue(value);
        map.put(key, data);
        return new UserProperties(map, properties.getVersion() + 1);
    }
}
