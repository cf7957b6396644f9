/*
 * Declares the read side and write side of an event entity on top of ProviderModule. Getters
 * expose the fields, most of them as nullable boxed values. newBuilder returns a Builder whose
 * chained setters end with a call to apply. The two sides do not mirror each other: some getters
 * have no setter, some setters have no getter, and some values that are read as nullable boxed
 * types are written as primitives.
 */
package com.briverex.alliance.module.base.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import autopilot.base.ProviderModule;
import app.net.dto.BlockList;
import app.engine.result.Tag;
import app.engine.result.JsonWrapper;

/**
 * Event Base
 *
 */
public abstract class EventRecord extends ProviderModule {

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getSubtitle();

    @Nullable
    public abstract String getAuthor();

    @Nullable
    public abstract String getUrl();

    /**
     * Start and end times are boxed Long and may be null; unboxing a null into a long throws
     * NullPointerException, so check for null before doing arithmetic.
     */
    @Nullable
    public abstract Long getStartTime();

    @Nullable
    public abstract Long getEndTime();

    @Nullable
    public abstract Tag getFirstCallback();

    @Nullable
    public abstract JsonWrapper getSecondCallback();

    /**
     * 标签
     */
    @Nullable
    public abstract String getLabel();

    /**
     * Read as a nullable Integer, but Builder.setPriority takes a primitive int, so a builder can
     * write a priority yet cannot pass null for it.
     */
    @Nullable
    public abstract Integer getPriority();

    /**
     * 区域
     */
    @Nullable
    public abstract String getRegion();

    /**
     * 语言
     */
    @Nullable
    public abstract String getLanguage();

    /**
     * 国家
     */
    @Nullable
    public abstract String getCountry();

    /**
     * 设备
     */
    @Nullable
    public abstract String getDevice();

    /**
     * Os 类型
     */
    @Nullable
    public abstract String getOs();

    @Nullable
    public abstract String getVersion();

    /**
     * Matches Builder.setExpiresAt, which also takes a nullable Long, so null is allowed on both
     * the read side and the write side.
     */
    @Nullable
    public abstract Long getExpiresAt();

    @Nullable
    public abstract String getKind();

    @Nullable
    public abstract Integer getCounter();

    @Nullable
    public abstract Long getUpdatedAt();

    /**
     * isActive and isLocked return primitive booleans and always yield true or false, whereas
     * isFlagged below returns a nullable Boolean with null as a third state.
     */
    public abstract boolean isActive();

    public abstract boolean isLocked();

    @Nullable
    public abstract Boolean isFlagged();

    /**
     * Entry point to the write side: chain the Builder setters on the returned object and finish
     * with apply.
     */
    public abstract Builder newBuilder();

    @Nullable
    public abstract String getSlug();

    @Nullable
    public abstract String getToken();

    @Nullable
    public abstract Integer getStatus();

    @Nullable
    public abstract String getEmail();

    @Nullable
    public abstract String getPhone();

    @Nullable
    public abstract String getCity();

    /**
     * Width and height are read as nullable Integer; the Builder offers setWidth with a primitive
     * int and declares no height setter.
     */
    @Nullable
    public abstract Integer getWidthValue();

    @Nullable
    public abstract Integer getHeightValue();

    /**
     * Read as a nullable BlockList and written through Builder.setExtra, which also accepts null.
     */
    @Nullable
    public abstract BlockList getExtra();

    @Nullable
    public abstract String getNote();

    /**
     * Every setter returns the Builder so calls chain, and apply alone returns void. Setters
     * marked NonNull must not receive null, while the Nullable ones accept it.
     */
    public abstract static class Builder {

        /**
         * Takes a nullable Double, so unlike the int and long setters this one accepts null.
         */
        @NonNull
        public abstract Builder setScore(@Nullable Double score);

        /**
         * Both callback setters require non-null values even though getFirstCallback and
         * getSecondCallback may return null, so a null read from a getter cannot be passed back
         * here unchanged.
         */
        @NonNull
        public abstract Builder setFirstCallback(@NonNull Tag firstCallback);

        @NonNull
        public abstract Builder setSecondCallback(@NonNull JsonWrapper secondCallback);

        @NonNull
        public abstract Builder setAuthor(@NonNull String author);

        @NonNull
        public abstract Builder setUrl(@NonNull String url);

        @NonNull
        public abstract Builder setSince(@NonNull String since);

        /**
         * Every int and long setter in this Builder takes a primitive, so these setters always
         * write a concrete value and never null.
         */
        @NonNull
        public abstract Builder setWidth(int width);

        @NonNull
        public abstract Builder setThumbnail(@NonNull String thumbnail);

        @NonNull
        public abstract Builder setIcon(@NonNull String icon);

        /**
         * setBadge, setQuery and setDepth are the only String setters here that accept null; every
         * other String setter is NonNull.
         */
        @NonNull
        public abstract Builder setBadge(@Nullable String badge);

        @NonNull
        public abstract Builder setExpiresAt(@Nullable Long expiresAt);

        @NonNull
        public abstract Builder setRegion(@NonNull String region);

        @NonNull
        public abstract Builder setLanguage(@NonNull String language);

        @NonNull
        public abstract Builder setCountry(@NonNull String country);

        @NonNull
        public abstract Builder setGroupCount(int groupCount);

        @NonNull
        public abstract Builder setRetryCount(int retryCount);

        @NonNull
        public abstract Builder setAttempts(int attempts);

        @NonNull
        public abstract Builder setPriority(int priority);

        @NonNull
        public abstract Builder setKind(@NonNull String kind);

        @NonNull
        public abstract Builder setDeadline(long deadline);

        @NonNull
        public abstract Builder setChecksum(@NonNull String checksum);

        @NonNull
        public abstract Builder setLevel(int level);

        @NonNull
        public abstract Builder setNonce(long nonce);

        @NonNull
        public abstract Builder setEnabled(boolean enabled);

        /**
         * apply is the only Builder method that returns void, so it has to be the last call in a
         * chain.
         */
        public abstract void apply();

        @NonNull
        public abstract Builder setSlug(@NonNull String slug);

        @NonNull
        public abstract Builder setToken(@NonNull String token);

        @NonNull
        public abstract Builder setLabel(@NonNull String label);

        @NonNull
        public abstract Builder setCode(int code);

        @NonNull
        public abstract Builder setRank(int rank);

        @NonNull
        public abstract Builder setHost(@NonNull String host);

        @NonNull
        public abstract Builder setQuery(@Nullable String query);

        @NonNull
        public abstract Builder setPath(@NonNull String path);

        @NonNull
        public abstract Builder setVersion(@NonNull String version);

        /**
         * deviceId and sessionId take a nullable Integer, so unlike setCode or setRank they accept
         * null.
         */
        @NonNull
        public abstract Builder setDeviceId(@Nullable Integer deviceId);

        @NonNull
        public abstract Builder setSessionId(@Nullable Integer sessionId);

        @NonNull
        public abstract Builder setMessage(@NonNull String message);

        @NonNull
        public abstract Builder setTier(int tier);

        @NonNull
        public abstract Builder setWeight(int weight);

        @NonNull
        public abstract Builder setExtra(@Nullable BlockList extra);

        @NonNull
        public abstract Builder setDevice(@NonNull String device);

        @NonNull
        public abstract Builder setOs(@NonNull String os);

        @NonNull
        public abstract Builder setTheme(@NonNull String theme);

        @NonNull
        public abstract Builder setBrand(@NonNull String brand);

        @NonNull
        public abstract Builder setModel(@NonNull String model);

        @NonNull
        public abstract Builder setCity(@NonNull String city);

        @NonNull
        public abstract Builder setDepth(@Nullable String depth);

        @NonNull
        public abstract Builder setCreated(long created);

        @NonNull
        public abstract Builder setNote(@NonNull String note);

        @NonNull
        public abstract Builder setModified(long modified);

    }

}
