/*
 * Writes typed custom-audience values into a config editor, either the SDK's own or the one from a
 * session for the given account id. Four nested bundles in the params (string, boolean, double and
 * level properties) are each copied key by key into one editor. That editor is then applied once.
 * The handler returns null in all cases, so callers get no result.
 */
package com.briverex.alliance.core.command.autopilot;

import android.content.Context;
import android.os.Bundle;

import com.briverex.alliance.core.module.ModuleHandler;
import com.briverex.alliance.core.module.ModuleProvider;
import com.briverex.alliance.facade.ApSdk;
import com.briverex.alliance.facade.ConfigProvider;
import com.briverex.alliance.facade.SdkFacade;

import app.config.json.StringUtils;

public class AudienceEditProvider implements ModuleProvider<ModuleHandler> {
    @Override
    public ModuleHandler get(final Context context) {
        return new ModuleHandler(context) {
            @Override
            public Bundle handle(Bundle params) {
                String accountId;
                if (params != null) {
                    accountId = params.getString("EXTRA_KEY_ACCOUNT_ID");
                } else {
                    // Without params there is neither an account id nor any property bundles, so
                    // nothing is written.
                    return null;
                }

                SdkFacade dataInstance;
                // An absent or empty account id targets the SDK instance itself, which also serves
                // as an SdkFacade. A non-empty id targets the session created for that account.
                if (StringUtils.isEmpty(accountId)) {
                    dataInstance = ApSdk.getInstance();
                } else {
                    dataInstance = ApSdk.getInstance().createSession(accountId);
                }

                if (dataInstance == null) {
                    return null;
                }

                ConfigProvider configProvider = dataInstance.getConfigProvider();
                if (configProvider == null) {
                    return null;
                }

                applyProperties(configProvider, params);
                return null;
            }

            private void applyProperties(ConfigProvider configProvider, Bundle params) {
                // One editor collects every property and is applied once at the end, so the four
                // typed groups land together rather than in four separate applies.
                ConfigProvider.ConfigEditor dataEditor = configProvider.getEditor();
                applyStringProperties(dataEditor, params);
                applyBooleanProperties(dataEditor, params);
                applyDoubleProperties(dataEditor, params);
                applyLevelProperties(dataEditor, params);
                dataEditor.apply();
            }

            private void applyStringProperties(ConfigProvider.ConfigEditor dataEditor, Bundle params) {
                Bundle stringProperties = params.getBundle("EXTRA_KEY_STRING_PROPERTIES");
                if (stringProperties != null && stringProperties.keySet() != null) {
                    for (String key : stringProperties.keySet()) {
                        // Passing a default of "" means a key mapped to null, or to a non-string
                        // value, is stored as an empty string rather than null.
                        dataEditor.putString(key, stringProperties.getString(key, ""));
                    }
                }
            }

            private void applyBooleanProperties(ConfigProvider.ConfigEditor dataEditor, Bundle params) {
                Bundle booleanProperties = params.getBundle("EXTRA_KEY_BOOLEAN_PROPERTIES");
                if (booleanProperties != null && booleanProperties.keySet() != null) {
                    for (String key : booleanProperties.keySet()) {
                        // Bundle.getBoolean returns false when the value under the key is not a
                        // boolean, so a mistyped entry is written as false.
                        dataEditor.putBoolean(key, booleanProperties.getBoolean(key));
                    }
                }
            }

            private void applyDoubleProperties(ConfigProvider.ConfigEditor dataEditor, Bundle params) {
                Bundle doubleProperties = params.getBundle("EXTRA_KEY_DOUBLE_PROPERTIES");

                if (doubleProperties != null && doubleProperties.keySet() != null) {
                    for (String key : doubleProperties.keySet()) {
                        // A value stored under this key with another type reads back as 0.0, which
                        // is what gets written.
                        dataEditor.putDouble(key, doubleProperties.getDouble(key));
                    }
                }
            }

            private void applyLevelProperties(ConfigProvider.ConfigEditor dataEditor, Bundle params) {
                Bundle levelProperties = params.getBundle("EXTRA_KEY_LEVEL_PROPERTIES");
                if (levelProperties != null && levelProperties.keySet() != null) {
                    for (String key : levelProperties.keySet()) {
                        // Level values are read as int and written through putInt; a key holding a
                        // long or another type reads as 0.
                        dataEditor.putInt(key, levelProperties.getInt(key));
                    }
                }
            }
        };
    }
}
