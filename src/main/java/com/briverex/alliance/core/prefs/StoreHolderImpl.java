package com.briverex.alliance.core.prefs;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.def.module.provider.store.StoreEditor;
import com.briverex.alliance.core.def.module.provider.store.StoreHolder;

import java.util.Set;

import app.engine.result.JsonWrapper;
import app.engine.result.Tag;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsB;
import d.d.a.j.model.ModelStringsC;

/**
 * Writes the consent state and the user and device ids into the global options store. apply()
 * answers whether any stored value changed.
 */
public final class StoreHolderImpl extends StoreHolder {
    private ModelOptions store;
    private ModelStringsB prefKeys;
    private ModelStringsC paramKeys;

    @Override
    public boolean onInit() {
        store = getComponent(ModelOptions.class);
        prefKeys = getComponent(ModelStringsB.class);
        paramKeys = getComponent(ModelStringsC.class);
        return store != null && prefKeys != null && paramKeys != null;
    }

    @NonNull
    @Override
    public StoreEditor getEditor() {
        return new Editor();
    }

    private final class Editor implements StoreEditor {
        private final ModelOptions.OptionsEditor editor = store.edit();
        private boolean changed;

        @NonNull
        private <T> StoreEditor put(@NonNull String key, @NonNull T value, @NonNull FieldType<T> type) {
            if (!value.equals(store.get(key, type))) {
                editor.put(key, value);
                changed = true;
            }
            return this;
        }

        @NonNull
        @Override
        public StoreEditor removeEntry(@NonNull String customerUserId) {
            return put(paramKeys.customerUserIdKey(), customerUserId, FieldType.STRING);
        }

        @NonNull
        @Override
        public StoreEditor removeItem(@NonNull String customerUserIdV2) {
            return put(paramKeys.customerUserIdV2Key(), customerUserIdV2, FieldType.STRING);
        }

        @NonNull
        @Override
        public StoreEditor removeValue(@NonNull String androidId) {
            return put(paramKeys.androidIdKey(), androidId, FieldType.STRING);
        }

        @NonNull
        @Override
        public StoreEditor removeAll(@NonNull String oaid) {
            return put(paramKeys.oaidKey(), oaid, FieldType.STRING);
        }

        @NonNull
        @Override
        public StoreEditor removeItems(@NonNull String appsFlyerId) {
            return put(paramKeys.afIdKey(), appsFlyerId, FieldType.STRING);
        }

        @NonNull
        @Override
        public StoreEditor putTag(@NonNull Tag tag) {
            return put(prefKeys.gdprConsentStatusKey(), tag, FieldType.TAG);
        }

        @NonNull
        @Override
        public StoreEditor putStringSet(@NonNull String primaryImei, @NonNull Set<String> otherImeis) {
            return put(paramKeys.imeiKey(), new JsonWrapper(primaryImei, otherImeis), FieldType.JSON_WRAPPER);
        }

        @Override
        public boolean apply() {
            editor.apply();
            return changed;
        }
    }
}
