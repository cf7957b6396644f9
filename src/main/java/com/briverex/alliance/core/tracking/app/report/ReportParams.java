/*
 * Exposes persisted app and device values as the typed getters of an EventRecord, and writes them
 * back through a nested Builder. Every read and write goes to the ModelOptions store, using key
 * names taken from two key providers, appInfo and deviceInfo, which onInit looks up as components.
 * The getters and newBuilder rely on onInit having returned true. Getter and setter names often do
 * not line up: the key a getter reads is usually written by a setter with a different name.
 * Builder collects its writes in one editor until apply().
 */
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

public final class ReportParams extends EventRecord {

    /**
     * Typed key-value storage behind every getter and the Builder; it is null until onInit finds
     * it.
     */
    private ModelOptions store;
    /**
     * appInfo and deviceInfo only supply key names; values always come from store.
     */
    private ModelStringsB appInfo;
    private ModelStringsC deviceInfo;

    @Nullable
    @Override
    public String getName() {
        // Reads osVersionKey, which Builder.setOs writes.
        return readString(deviceInfo.osVersionKey());
    }

    @Nullable
    @Override
    public String getTitle() {
        // Reads deviceBrandKey, which Builder.setTheme writes.
        return readString(deviceInfo.deviceBrandKey());
    }

    @Nullable
    @Override
    public String getSubtitle() {
        // Reads deviceIdKey, which Builder.setBrand writes; that setter keeps the first non-empty
        // value.
        return readString(deviceInfo.deviceIdKey());
    }

    @Nullable
    @Override
    public String getAuthor() {
        // Reads deviceModelKey, which Builder.setModel writes; Builder.setAuthor writes a
        // different key.
        return readString(deviceInfo.deviceModelKey());
    }

    @Nullable
    @Override
    public String getUrl() {
        // Reads sdkVersionKey, which Builder.setCity writes; Builder.setUrl writes a different
        // key.
        return readString(deviceInfo.sdkVersionKey());
    }

    @Nullable
    @Override
    public Long getStartTime() {
        // Reads firstGrantGdprTimeKey as a Long, which Builder.setCreated writes.
        return readLong(appInfo.firstGrantGdprTimeKey());
    }

    @Nullable
    @Override
    public Long getEndTime() {
        // Reads installDayTimeKey, which Builder.setModified writes.
        return readLong(appInfo.installDayTimeKey());
    }

    @Nullable
    @Override
    public Tag getFirstCallback() {
        // Same key as Builder.setFirstCallback, read back as a Tag.
        return store.get(appInfo.gdprConsentStatusKey(), FieldType.TAG);
    }

    @Nullable
    @Override
    public JsonWrapper getSecondCallback() {
        return store.get(deviceInfo.imeiKey(), FieldType.JSON_WRAPPER);
    }

    @Nullable
    @Override
    public String getLabel() {
        // Reads lastAppVersionKey, which Builder.setSince writes.
        return readString(appInfo.lastAppVersionKey());
    }

    @Nullable
    @Override
    public Integer getPriority() {
        // Reads lastAppVersionCodeKey, which Builder.setWidth writes; Builder.setPriority writes a
        // different key. isActive and isLocked both depend on this value.
        return readInteger(appInfo.lastAppVersionCodeKey());
    }

    @Nullable
    @Override
    public String getRegion() {
        // Reads sdkVersionOfFirstLaunchKey, which Builder.setThumbnail writes.
        return readString(appInfo.sdkVersionOfFirstLaunchKey());
    }

    @Nullable
    @Override
    public String getLanguage() {
        // Reads platformKey, which Builder.setIcon writes.
        return readString(deviceInfo.platformKey());
    }

    @Nullable
    @Override
    public String getCountry() {
        // Reads sdkVersionOfLastLaunchKey, which Builder.setBadge writes, and that setter may pass
        // null.
        return readString(appInfo.sdkVersionOfLastLaunchKey());
    }

    @Nullable
    @Override
    public String getDevice() {
        // Reads simCountryKey, which Builder.setRegion writes.
        return readString(deviceInfo.simCountryKey());
    }

    @Nullable
    @Override
    public String getOs() {
        // Reads languageKey, which Builder.setLanguage writes.
        return readString(deviceInfo.languageKey());
    }

    @Nullable
    @Override
    public String getVersion() {
        // Reads localeCountryKey, which Builder.setCountry writes.
        return readString(deviceInfo.localeCountryKey());
    }

    @Nullable
    @Override
    public Long getExpiresAt() {
        // Reads serverTimeOffsetKey, which Builder.setDeadline writes; Builder.setExpiresAt writes
        // a different key.
        return readLong(appInfo.serverTimeOffsetKey());
    }

    @Nullable
    @Override
    public String getKind() {
        // Reads bundleIdKey, which Builder.setChecksum writes; Builder.setKind writes a different
        // key.
        return readString(deviceInfo.bundleIdKey());
    }

    @Nullable
    @Override
    public Integer getCounter() {
        // Reads timerGetIntervalKey, which Builder.setLevel writes.
        return readInteger(appInfo.timerGetIntervalKey());
    }

    @Nullable
    @Override
    public Long getUpdatedAt() {
        // Reads timeZoneKey as a Long, which Builder.setNonce writes.
        return readLong(deviceInfo.timeZoneKey());
    }

    @Override
    public boolean isActive() {
        // A missing priority counts as 0. So the result is true when the stored value is 0 or
        // absent, and false otherwise: for example, null or 0 gives true, and 7 gives false.
        Integer priority = getPriority();
        if (priority == null) {
            priority = 0;
        }
        return priority == 0;
    }

    @Override
    public boolean isLocked() {
        if (isActive()) {
            return true;
        }

        // Otherwise the result is true only when the current DeviceInfoBase version code differs
        // from the stored priority. For example, 41 stored and 42 current gives true, while both
        // 42 gives false. Without that component the result is false.
        DeviceInfoBase cache = getComponent(DeviceInfoBase.class);
        if (cache != null) {
            return !(cache.getVersionCode() == (getPriority() == null ? 0 : getPriority()));
        }
        return false;
    }

    @Nullable
    @Override
    public Boolean isFlagged() {
        // Reads getSampleDataKey, which Builder.setEnabled writes.
        return readBoolean(deviceInfo.getSampleDataKey());
    }

    @Override
    public boolean onInit() {
        // Each field is assigned inside its own check, in this order. The first missing component
        // returns false and leaves the fields after it null, and super.onInit runs only when all
        // three were found.
        if ((store = getComponent(ModelOptions.class)) == null) return false;
        if ((appInfo = getComponent(ModelStringsB.class)) == null) return false;
        if ((deviceInfo = getComponent(ModelStringsC.class)) == null) return false;
        return super.onInit();
    }

    @Override
    public EventRecord.Builder newBuilder() {
        // Each call gets a new Builder with its own editor. It is built from the fields onInit
        // set, so it must follow a successful onInit.
        return new Builder(appInfo, deviceInfo, store);
    }

    @Nullable
    @Override
    public String getSlug() {
        // Reads jsonIdKey, which Builder.setToken writes; Builder.setSlug writes a different key.
        return store.get(deviceInfo.jsonIdKey(), FieldType.STRING);
    }

    @Nullable
    @Override
    public String getToken() {
        // Reads appKeyKey, which Builder.setLabel writes.
        return readString(deviceInfo.appKeyKey());
    }

    @Nullable
    @Override
    public Integer getStatus() {
        // Reads apSegmentKey as an Integer, which Builder.setRank writes.
        return readInteger(deviceInfo.apSegmentKey());
    }

    @Nullable
    @Override
    public String getEmail() {
        // Reads androidIdKey, which Builder.setPath writes.
        return readString(deviceInfo.androidIdKey());
    }

    @Nullable
    @Override
    public String getPhone() {
        // Reads appVersionKey, which Builder.setVersion writes.
        return readString(deviceInfo.appVersionKey());
    }

    @Nullable
    @Override
    public String getCity() {
        // Reads clientDeviceIdKey, which Builder.setMessage writes; that setter keeps the first
        // non-empty value.
        return readString(deviceInfo.clientDeviceIdKey());
    }

    @Nullable
    @Override
    public Integer getWidthValue() {
        // Reads connectivityStatusChangedGetIntervalKey, which Builder.setTier writes.
        return readInteger(appInfo.connectivityStatusChangedGetIntervalKey());
    }

    @Nullable
    @Override
    public Integer getHeightValue() {
        // Reads customAudienceChangedGetIntervalKey, which Builder.setWeight writes.
        return readInteger(appInfo.customAudienceChangedGetIntervalKey());
    }

    @Nullable
    @Override
    public BlockList getExtra() {
        // Same key as Builder.setExtra, read back as a BlockList.
        return store.get(appInfo.customUserPropertyMetasKey(), FieldType.BLOCK_LIST);
    }

    @Nullable
    @Override
    public String getNote() {
        // Reads deviceTypeKey, which Builder.setDevice writes; Builder.setNote writes a different
        // key.
        return readString(deviceInfo.deviceTypeKey());
    }

    @Nullable
    private Long readLong(@NonNull String key) {
        // The four read helpers differ only in the FieldType they pass, which selects the value
        // type store.get returns for the key.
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
     * returns this builder for chaining; apply() applies that editor.
     */
    public static final class Builder extends EventRecord.Builder {

        /**
         * store is used only by setMessage and setBrand to check the existing value; every write
         * goes through editor.
         */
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
            // The value is handed over as is, including null from the @Nullable parameters of
            // setBadge, setQuery, setExtra and setDepth.
            editor.put(key, value);
            return this;
        }

        @NonNull
        private <T> EventRecord.Builder putIfNotNull(@NonNull String key, @Nullable T value) {
            // Null is skipped, so a null passed to setExpiresAt, setScore, setDeviceId or
            // setSessionId leaves that key untouched.
            if (value != null) {
                editor.put(key, value);
            }
            return this;
        }

        @NonNull
        @Override
        public EventRecord.Builder setFirstCallback(@NonNull Tag value) {
            return put(appInfo.gdprConsentStatusKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSecondCallback(@NonNull JsonWrapper value) {
            return put(deviceInfo.imeiKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setAuthor(@NonNull String value) {
            return put(deviceInfo.afIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setUrl(@NonNull String value) {
            return put(deviceInfo.customerUserIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSince(@NonNull String value) {
            return put(appInfo.lastAppVersionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setWidth(int value) {
            // Writes the key getPriority reads, so this value drives isActive and isLocked.
            return put(appInfo.lastAppVersionCodeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setThumbnail(@NonNull String value) {
            return put(appInfo.sdkVersionOfFirstLaunchKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setIcon(@NonNull String value) {
            return put(deviceInfo.platformKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setBadge(@Nullable String value) {
            return put(appInfo.sdkVersionOfLastLaunchKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setExpiresAt(@Nullable Long value) {
            // Writes memSizeKey, not the key getExpiresAt reads.
            return putIfNotNull(deviceInfo.memSizeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setRegion(@NonNull String value) {
            return put(deviceInfo.simCountryKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLanguage(@NonNull String value) {
            return put(deviceInfo.languageKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCountry(@NonNull String value) {
            return put(deviceInfo.localeCountryKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setGroupCount(int value) {
            return put(deviceInfo.screenWidthPxKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setRetryCount(int value) {
            return put(deviceInfo.screenHeightPxKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setAttempts(int value) {
            return put(deviceInfo.cpuCoresKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setPriority(int value) {
            // Writes cpuMaxFreqKey, not the key getPriority reads; setWidth writes that one.
            return put(deviceInfo.cpuMaxFreqKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setKind(@NonNull String value) {
            return put(deviceInfo.advertisingIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDeadline(long value) {
            return put(appInfo.serverTimeOffsetKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setChecksum(@NonNull String value) {
            return put(deviceInfo.bundleIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLevel(int value) {
            return put(appInfo.timerGetIntervalKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setNonce(long value) {
            return put(deviceInfo.timeZoneKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setScore(@Nullable Double value) {
            return putIfNotNull(deviceInfo.fontSizeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setEnabled(boolean value) {
            return put(deviceInfo.getSampleDataKey(), value);
        }

        @Override
        public void apply() {
            editor.apply();
        }

        @NonNull
        @Override
        public EventRecord.Builder setSlug(@NonNull String value) {
            return put(deviceInfo.oaidKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setToken(@NonNull String value) {
            return put(deviceInfo.jsonIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setLabel(@NonNull String value) {
            return put(deviceInfo.appKeyKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCode(int value) {
            return put(deviceInfo.autopilotIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setRank(int value) {
            return put(deviceInfo.apSegmentKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setHost(@NonNull String value) {
            return put(deviceInfo.apUidKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setQuery(@Nullable String value) {
            return put(deviceInfo.downloadChannelKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setPath(@NonNull String value) {
            return put(deviceInfo.androidIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setVersion(@NonNull String value) {
            return put(deviceInfo.appVersionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDeviceId(@Nullable Integer value) {
            return putIfNotNull(deviceInfo.screenWidthKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setSessionId(@Nullable Integer value) {
            return putIfNotNull(deviceInfo.screenHeightKey(), value);
        }

        // Keeps the value that was stored first.
        @NonNull
        @Override
        public EventRecord.Builder setMessage(@NonNull String value) {
            // The check reads store, not this builder's editor. A null or empty old value lets the
            // new value through: for example, a stored "abc" makes the call do nothing, while a
            // stored "" lets it write.
            String old = store.get(deviceInfo.clientDeviceIdKey(), FieldType.STRING);
            if (!TextUtils.isEmpty(old)) return this;

            return put(deviceInfo.clientDeviceIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setTier(int value) {
            return put(appInfo.connectivityStatusChangedGetIntervalKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setWeight(int value) {
            return put(appInfo.customAudienceChangedGetIntervalKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setExtra(@Nullable BlockList value) {
            return put(appInfo.customUserPropertyMetasKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDevice(@NonNull String value) {
            return put(deviceInfo.deviceTypeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setOs(@NonNull String value) {
            return put(deviceInfo.osVersionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setTheme(@NonNull String value) {
            return put(deviceInfo.deviceBrandKey(), value);
        }

        // Keeps the value that was stored first.
        @NonNull
        @Override
        public EventRecord.Builder setBrand(@NonNull String value) {
            // Same first-value rule as setMessage, applied to deviceIdKey, which getSubtitle
            // reads.
            String oldVal = store.get(deviceInfo.deviceIdKey(), FieldType.STRING);
            if (!TextUtils.isEmpty(oldVal)) return this;

            return put(deviceInfo.deviceIdKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setModel(@NonNull String value) {
            return put(deviceInfo.deviceModelKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCity(@NonNull String value) {
            return put(deviceInfo.sdkVersionKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setDepth(@Nullable String value) {
            return put(deviceInfo.customerUserIdV2Key(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setCreated(long value) {
            return put(appInfo.firstGrantGdprTimeKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setNote(@NonNull String value) {
            return put(appInfo.isolatedSdkVersionOfLastLaunchKey(), value);
        }

        @NonNull
        @Override
        public EventRecord.Builder setModified(long value) {
            return put(appInfo.installDayTimeKey(), value);
        }
    }
}
