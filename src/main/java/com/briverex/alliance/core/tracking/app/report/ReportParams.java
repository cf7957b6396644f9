package com.briverex.alliance.core.tracking.app.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.result.JsonWrapper;
import app.engine.result.Tag;
import app.net.dto.BlockList;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.entity.EventRecord;
import d.d.a.j.model.FieldType;
import d.d.a.j.model.ModelOptions;
import d.d.a.j.model.ModelStringsB;
import d.d.a.j.model.ModelStringsC;

/**
 * Event record whose fields live in a ModelOptions store, with each field's key supplied by
 * ModelStringsB or ModelStringsC. Every getter is a single typed store lookup and may return null.
 */
public final class ReportParams extends EventRecord {

    private ModelOptions store;
    private ModelStringsB appInfo;
    private ModelStringsC deviceInfo;

    @Nullable
    @Override
    public String getName() {
        return readString(deviceInfo.osKey());
    }

    @Nullable
    @Override
    public String getTitle() {
        return readString(deviceInfo.themeKey());
    }

    @Nullable
    @Override
    public String getSubtitle() {
        return readString(deviceInfo.brandKey());
    }

    @Nullable
    @Override
    public String getAuthor() {
        return readString(deviceInfo.modelKey());
    }

    @Nullable
    @Override
    public String getUrl() {
        return readString(deviceInfo.cityKey());
    }

    @Nullable
    @Override
    public Long getStartTime() {
        return readLong(appInfo.createdKey());
    }

    @Nullable
    @Override
    public Long getEndTime() {
        return readLong(appInfo.modifiedKey());
    }

    @Nullable
    @Override
    public Tag getFirstCallback() {
        return store.get(appInfo.firstCallbackKey(), FieldType.TAG);
    }

    @Nullable
    @Override
    public JsonWrapper getSecondCallback() {
        return store.get(deviceInfo.secondCallbackKey(), FieldType.JSON_WRAPPER);
    }

    @Nullable
    @Override
    public String getLabel() {
        return readString(appInfo.sinceKey());
    }

    @Nullable
    @Override
    public Integer getPriority() {
        return readInteger(appInfo.widthKey());
    }

    @Nullable
    @Override
    public String getRegion() {
        return readString(appInfo.thumbnailKey());
    }

    @Nullable
    @Override
    public String getLanguage() {
        return readString(deviceInfo.iconKey());
    }

    @Nullable
    @Override
    public String getCountry() {
        return readString(appInfo.badgeKey());
    }

    @Nullable
    @Override
    public String getDevice() {
        return readString(deviceInfo.regionKey());
    }

    @Nullable
    @Override
    public String getOs() {
        return readString(deviceInfo.languageKey());
    }

    @Nullable
    @Override
    public String getVersion() {
        return readString(deviceInfo.countryKey());
    }

    @Nullable
    @Override
    public Long getExpiresAt() {
        return readLong(appInfo.deadlineKey());
    }

    @Nullable
    @Override
    public String getKind() {
        return readString(deviceInfo.checksumKey());
    }

    @Nullable
    @Override
    public Integer getCounter() {
        return readInteger(appInfo.levelKey());
    }

    @Nullable
    @Override
    public Long getUpdatedAt() {
        return readLong(deviceInfo.nonceKey());
    }

    /**
     * A missing priority counts as 0, so a record is active when the value is absent or exactly 0.
     * Example: null or 0 gives true, 3 gives false.
     */
    @Override
    public boolean isActive() {
        Integer priority = getPriority();
        if (priority == null) {
            priority = 0;
        }
        return priority == 0;
    }

    /**
     * An active record is always locked. Otherwise, if a DeviceInfoBase component is present, the
     * record is locked when its rank differs from the priority, with a null priority read as 0.
     * Example: priority 2 and rank 2 is unlocked, while rank 5 is locked. Without the component it
     * is never locked.
     */
    @Override
    public boolean isLocked() {
        if (isActive()) {
            return true;
        }

        DeviceInfoBase cache = getComponent(DeviceInfoBase.class);
        if (cache != null) {
            return !(cache.getRank() == (getPriority() == null ? 0 : getPriority()));
        }
        return false;
    }

    @Nullable
    @Override
    public Boolean isFlagged() {
        return readBoolean(deviceInfo.enabledKey());
    }

    @Override
    public boolean onInit() {
        // All three components must resolve, in this order, before super.onInit() runs. At the
        // first missing one it returns false, and later fields stay null. Getters and newBuilder()
        // dereference these fields, so they throw NullPointerException unless all three were
        // found.
        if ((store = getComponent(ModelOptions.class)) == null) return false;
        if ((appInfo = getComponent(ModelStringsB.class)) == null) return false;
        if ((deviceInfo = getComponent(ModelStringsC.class)) == null) return false;
        return super.onInit();
    }

    /**
     * Needs a successful onInit(), because the constructor calls edit() on the store. The builder
     * writes through the same store the getters read.
     */
    @Override
    public EventRecord.Builder newBuilder() {
        return new Builder(appInfo, deviceInfo, store);
    }

    @Nullable
    @Override
    public String getSlug() {
        return store.get(deviceInfo.tokenKey(), FieldType.STRING);
    }

    @Nullable
    @Override
    public String getToken() {
        return readString(deviceInfo.labelKey());
    }

    @Nullable
    @Override
    public Integer getStatus() {
        return readInteger(deviceInfo.rankKey());
    }

    @Nullable
    @Override
    public String getEmail() {
        return readString(deviceInfo.pathKey());
    }

    @Nullable
    @Override
    public String getPhone() {
        return readString(deviceInfo.versionKey());
    }

    @Nullable
    @Override
    public String getCity() {
        return readString(deviceInfo.messageKey());
    }

    @Nullable
    @Override
    public Integer getWidthValue() {
        return readInteger(appInfo.tierKey());
    }

    @Nullable
    @Override
    public Integer getHeightValue() {
        return readInteger(appInfo.weightKey());
    }

    @Nullable
    @Override
    public BlockList getExtra() {
        return store.get(appInfo.extraKey(), FieldType.BLOCK_LIST);
    }

    @Nullable
    @Override
    public String getNote() {
        return readString(deviceInfo.deviceKey());
    }

    /**
     * Typed reads through the shared store. The FieldType selects the expected type, and the
     * result is passed back as is, null included.
     */
    @Nullable
    private Long readLong(@NonNull String key) {
        return store.get(key, FieldType.LONG);
    }

    @Nullable
    private String readString(@NonNull String key) {
        return store.get(key, FieldType.STRING);
    }

    @Nullable
    private Integer readInteger(@NonNull String key) {
        return store.get(key, FieldType.INTEGER);
    }

    @Nullable
    private Boolean readBoolean(@NonNull String key) {
        return store.get(key, FieldType.BOOLEAN);
    }

    /**
     * Every setter writes into the one editor obtained from store.edit() in the constructor and
     * returns this builder for chaining. reset() only calls apply() on that editor; it clears
     * nothing.
     */
    public static final class Builder extends EventRecord.Builder {

        @NonNull private final ModelOptions store;
        @NonNull private final ModelStringsB appInfo;
        @NonNull private final ModelStringsC deviceInfo;
        @NonNull private final ModelOptions.OptionsEditor editor;

        Builder(@NonNull ModelStringsB appInfo, @NonNull ModelStringsC deviceInfo, @NonNull ModelOptions store) {
            this.appInfo = appInfo;
            this.deviceInfo = deviceInfo;
            this.editor = store.edit();
            this.store = store;
        }

        @NonNull
        private <T> EventRecord.Builder put(@NonNull String key, T value) {
            editor.put(key, value);
            return this;
        }

        @NonNull
        private <T> EventRecord.Builder putIfNotNull(@NonNull String key, @Nullable T value) {
            if (value != null) {
                editor.put(key, value);
            }
            return this;
        }

        @NonNull
        @Override
        public EventRecord.Builder setFirstCallback(@NonNull Tag value) {
            return put(appInfo.firstCallbackKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSecondCallback(@NonNull JsonWrapper value) {
            return put(deviceInfo.secondCallbackKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setAuthor(@NonNull String value) {
            return put(deviceInfo.authorKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setUrl(@NonNull String value) {
            return put(deviceInfo.urlKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSince(@NonNull String value) {
            return put(appInfo.sinceKey(), value);
        }

        /**
         * getPriority() reads this width key, so the value set here decides isActive() and
         * isLocked().
         */
        @NonNull
        @Override
        public EventRecord.Builder setWidth(int value) {
            return put(appInfo.widthKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setThumbnail(@NonNull String value) {
            return put(appInfo.thumbnailKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setIcon(@NonNull String value) {
            return put(deviceInfo.iconKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setBadge(@Nullable String value) {
            return put(appInfo.badgeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setExpiresAt(@Nullable Long value) {
            return putIfNotNull(deviceInfo.expiresAtKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setRegion(@NonNull String value) {
            return put(deviceInfo.regionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLanguage(@NonNull String value) {
            return put(deviceInfo.languageKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCountry(@NonNull String value) {
            return put(deviceInfo.countryKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setGroupCount(int value) {
            return put(deviceInfo.groupCountKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setRetryCount(int value) {
            return put(deviceInfo.retryCountKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setAttempts(int value) {
            return put(deviceInfo.attemptsKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setMaxRetries(int value) {
            return put(deviceInfo.maxRetriesKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setKind(@NonNull String value) {
            return put(deviceInfo.kindKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDeadline(long value) {
            return put(appInfo.deadlineKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setChecksum(@NonNull String value) {
            return put(deviceInfo.checksumKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLevel(int value) {
            return put(appInfo.levelKey(), value);
        }

        /**
         * getUpdatedAt() reads the nonce key written here.
         */
        @NonNull
        @Override
        public EventRecord.Builder setNonce(long value) {
            return put(deviceInfo.nonceKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setScore(@Nullable Double value) {
            return putIfNotNull(deviceInfo.scoreKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setEnabled(boolean value) {
            return put(deviceInfo.enabledKey(), value);
        }

        @Override
        public void reset() {
            editor.apply();
        }

        @NonNull
        @Override
        public EventRecord.Builder setSlug(@NonNull String value) {
            return put(deviceInfo.slugKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setToken(@NonNull String value) {
            return put(deviceInfo.tokenKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLabel(@NonNull String value) {
            return put(deviceInfo.labelKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCode(int value) {
            return put(deviceInfo.codeKey(), value);
        }

        /**
         * getStatus() reads the rank key written here.
         */
        @NonNull
        @Override
        public EventRecord.Builder setRank(int value) {
            return put(deviceInfo.rankKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setHost(@NonNull String value) {
            return put(deviceInfo.hostKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setQuery(@Nullable String value) {
            return put(deviceInfo.queryKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setPath(@NonNull String value) {
            return put(deviceInfo.pathKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setVersion(@NonNull String value) {
            return put(deviceInfo.versionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDeviceId(@Nullable Integer value) {
            return putIfNotNull(deviceInfo.deviceIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSessionId(@Nullable Integer value) {
            return putIfNotNull(deviceInfo.sessionIdKey(), value);
        }

        // Keeps the value that was stored first.
        @NonNull
        @Override
        public EventRecord.Builder setMessage(@NonNull String value) {
            // The check reads the store, not this builder's editor. TextUtils.isEmpty treats null
            // and an empty string alike, so either one is replaced by the new value.
            String old = store.get(deviceInfo.messageKey(), FieldType.STRING);
            if (!TextUtils.isEmpty(old)) return this;

            return put(deviceInfo.messageKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setTier(int value) {
            return put(appInfo.tierKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setWeight(int value) {
            return put(appInfo.weightKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setExtra(@Nullable BlockList value) {
            return put(appInfo.extraKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDevice(@NonNull String value) {
            return put(deviceInfo.deviceKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setOs(@NonNull String value) {
            return put(deviceInfo.osKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setTheme(@NonNull String value) {
            return put(deviceInfo.themeKey(), value);
        }

        // Keeps the value that was stored first.
        @NonNull
        @Override
        public EventRecord.Builder setBrand(@NonNull String value) {
            // Same rule as setMessage: the check is made against the store, and a null or empty
            // stored brand is replaced.
            String oldVal = store.get(deviceInfo.brandKey(), FieldType.STRING);
            if (!TextUtils.isEmpty(oldVal)) return this;

            return put(deviceInfo.brandKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setModel(@NonNull String value) {
            return put(deviceInfo.modelKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCity(@NonNull String value) {
            return put(deviceInfo.cityKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDepth(@Nullable String value) {
            return put(deviceInfo.depthKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCreated(long value) {
            return put(appInfo.createdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setNote(@NonNull String value) {
            return put(appInfo.noteKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setModified(long value) {
            return put(appInfo.modifiedKey(), value);
        }
    }
}
