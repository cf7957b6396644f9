package com.briverex.alliance.core.userproperty;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.def.module.provided.account.AccountListener;
import com.briverex.alliance.core.def.module.provided.prefs.PrefsEditor;
import com.briverex.alliance.module.base.options.RequestOptions;

import app.engine.result.UserProperties;
import app.net.dto.BlockList;
import app.net.dto.SelectField;
import app.net.model.LoginSource;
import app.config.json.CollectionUtils;
import autopilot.base.log.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stages user property changes on a builder copy of the options. Each put is checked against the
 * property definitions and its value is then recorded into pending.
 */
public class UserPropertyEditor implements PrefsEditor {
    @NonNull
    private final RequestOptions sdk;
    @NonNull
    private final RequestOptions.Builder writer;
    @NonNull
    private final Map<String, SelectField> definitions;
    @Nullable
    private final AccountListener listener;
    private boolean dirty = false;

    @Nullable
    private UserProperties pending;

    UserPropertyEditor(@NonNull RequestOptions sdk, @Nullable AccountListener handler, @Nullable BlockList metadataDetail) {
        this.sdk = sdk;
        this.writer = sdk.toBuilder();
        this.listener = handler;
        // Definitions are keyed by id, and a later duplicate id replaces an earlier one. Null
        // metadata leaves this empty, so every put fails as a missing property.
        final Map<String, SelectField> set = new HashMap<String, SelectField>();
        if (metadataDetail != null) {
            for (SelectField userProperty : metadataDetail.getBlocks()) {
                set.put(userProperty.getId(), userProperty);
            }
        }
        this.definitions = CollectionUtils.toUnmodifiable(set);
    }

    private void reportMissingProperty(String key) {
        Logger2.wtf("setUserProperty error: user property '%s' is not found.", key);
    }

    private boolean setDoubleProperty(@NonNull String key, double value) {
        final SelectField userProperty = definitions.get(key);
        if (userProperty == null) {
            reportMissingProperty(key);
            return false;
        }
        if (!userProperty.getKind().equals(SelectField.ContentType.VIDEO)) {
            reportTypeMismatch(key, userProperty.getKind(), SelectField.ContentType.VIDEO);
            return false;
        }
        // An empty option list accepts any value.
        if (userProperty.getItems().size() > 0) {
            boolean contains = false;
            for (SelectField.SelectValue builtInOption : userProperty.getItems()) {
                // Both sides go through the double-to-string form, so option "2" matches value 2.0
                // ("2.0"). An option that is not numeric makes parseDouble throw.
                if (String.valueOf(Double.parseDouble(builtInOption.getValue()))
                        .equals(String.valueOf(value))) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                reportInvalidValue(key, String.valueOf(value));
                return false;
            }
        }
        // Seeded once per editor from the saved properties, or from an empty set at version 0.
        // Later puts build on this, so the changes made in one session add up.
        if (pending == null) {
            pending = sdk.getDiskCacheStrategy();
            if (pending == null) {
                pending = new UserProperties(Collections.<String, UserProperties.UserProperty>emptyMap(), 0);
            }
        }
        pending = UserPropertyRecords.withDouble(pending, key, value);
        writer.setStrategy(pending);
        return true;
    }

    private boolean setStringProperty(@NonNull String key, String value) {
        final SelectField userProperty = definitions.get(key);
        if (userProperty == null) {
            reportMissingProperty(key);
            return false;
        }
        if (!userProperty.getKind().equals(SelectField.ContentType.ARTICLE)) {
            reportTypeMismatch(key, userProperty.getKind(), SelectField.ContentType.ARTICLE);
            return false;
        }
        if (userProperty.getItems().size() > 0) {
            boolean contains = false;
            for (SelectField.SelectValue builtInOption : userProperty.getItems()) {
                // A null value never matches a listed option, so it is accepted only when there
                // are no options.
                if (builtInOption.getValue().equals(value)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                reportInvalidValue(key, value);
                return false;
            }
        }
        if (pending == null) {
            pending = sdk.getDiskCacheStrategy();
            if (pending == null) {
                pending = new UserProperties(Collections.<String, UserProperties.UserProperty>emptyMap(), 0);
            }
        }
        pending = UserPropertyRecords.withString(pending, key, value);
        writer.setStrategy(pending);
        return true;
    }

    /**
     * Boolean and int properties are checked only for type. There is no option list for them.
     */
    private boolean setBooleanProperty(@NonNull String key, boolean value) {
        final SelectField userProperty = definitions.get(key);
        if (userProperty == null) {
            reportMissingProperty(key);
            return false;
        }
        if (!userProperty.getKind().equals(SelectField.ContentType.IMAGE)) {
            reportTypeMismatch(key, userProperty.getKind(), SelectField.ContentType.IMAGE);
            return false;
        }
        if (pending == null) {
            pending = sdk.getDiskCacheStrategy();
            if (pending == null) {
                pending = new UserProperties(Collections.<String, UserProperties.UserProperty>emptyMap(), 0);
            }
        }
        pending = UserPropertyRecords.withBoolean(pending, key, value);
        writer.setStrategy(pending);
        return true;
    }

    private boolean setIntProperty(@NonNull String key, int value) {
        final SelectField userProperty = definitions.get(key);
        if (userProperty == null) {
            reportMissingProperty(key);
            return false;
        }
        if (!userProperty.getKind().equals(SelectField.ContentType.AUDIO)) {
            reportTypeMismatch(key, userProperty.getKind(), SelectField.ContentType.AUDIO);
            return false;
        }
        if (pending == null) {
            pending = sdk.getDiskCacheStrategy();
            if (pending == null) {
                pending = new UserProperties(Collections.<String, UserProperties.UserProperty>emptyMap(), 0);
            }
        }
        pending = UserPropertyRecords.withInt(pending, key, value);
        writer.setStrategy(pending);
        return true;
    }

    private void reportInvalidValue(@NonNull String key, @Nullable String value) {
        Logger2.wtf("setUserProperty error: value '%s' is not found in user property '%s'.", value, key);
    }

    private void reportTypeMismatch(String key, SelectField.ContentType currentType, SelectField.ContentType requestType) {
        Logger2.wtf("setUserProperty error: set user property '%s' with a value of type '%s', but the type of the user property is '%s'.",
                key, requestType.getValue(), currentType.getValue());
    }

    @Override
    @NonNull
    public PrefsEditor clear() {
        writer.setCacheable(false);
        return this;
    }

    /**
     * Validates even when no put succeeded. The listener is notified only if at least one put was
     * accepted.
     */
    @Override
    public void apply() {
        writer.apply();
        if (listener != null && dirty) {
            listener.onLogin(LoginSource.SECOND);
        }
    }

    @Override
    @NonNull
    public PrefsEditor putString(@NonNull String key, String value) {
        Logger2.debug("AP_App_UserProperty", "Set userProperty, propertyName = '%s', propertyValue = '%s'", key, value);
        // dirty is never reset, so after one accepted put, every later apply on this editor also
        // notifies.
        dirty |= setStringProperty(key, value);
        return this;
    }

    @Override
    @NonNull
    public PrefsEditor putInt(@NonNull String key, int value) {
        Logger2.debug("AP_App_UserProperty", "Set levelProperty, propertyName = '%s', propertyValue = '%s'", key, value);
        dirty |= setIntProperty(key, value);
        return this;
    }

    @Override
    @NonNull
    public PrefsEditor putDouble(@NonNull String key, double value) {
        Logger2.debug("AP_App_UserProperty", "Set userProperty, propertyName = '%s', propertyValue = '%s'", key, value);
        dirty |= setDoubleProperty(key, value);
        return this;
    }

    @Override
    @NonNull
    public PrefsEditor putBoolean(@NonNull String key, boolean value) {
        Logger2.debug("AP_App_UserProperty", "Set userProperty, propertyName = '%s', propertyValue = '%s'", key, value);
        dirty |= setBooleanProperty(key, value);
        return this;
    }
}
