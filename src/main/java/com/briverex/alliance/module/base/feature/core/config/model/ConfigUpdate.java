/*
 * Bundles a configuration update: up to five lists plus cache, retry and mode objects, each of
 * which may be null to mean not provided. The Builder collects values through chained with
 * methods, and build passes them to the public constructor, which wraps each list in a read-only
 * view while leaving nulls as they are.
 */
package com.briverex.alliance.module.base.feature.core.config.model;

import androidx.annotation.Nullable;

import app.net.dto.EventConfig;
import app.net.dto.LinkInfo;
import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.net.model.StringListData;
import app.net.model.StringListPayload;

import java.util.Collections;
import java.util.List;

public final class ConfigUpdate {

  @Nullable private final List<StringListPayload> interceptors;
  @Nullable private final LinkInfo cachePolicy;
  @Nullable private final EventConfig retryPolicy;
  @Nullable private final List<String> tags;
  @Nullable private final List<RequestData> parts;
  @Nullable private final List<StringListData> queries;
  @Nullable private final List<ContentPayload> headers;
  @Nullable private final ErrorDetail mode;

  public ConfigUpdate(
      @Nullable List<ContentPayload> headers,
      @Nullable List<StringListData> queries,
      @Nullable List<StringListPayload> interceptors,
      @Nullable List<String> tags,
      @Nullable List<RequestData> parts,
      @Nullable LinkInfo cachePolicy,
      @Nullable EventConfig retryPolicy,
      @Nullable ErrorDetail mode) {
    // The lists are wrapped, not copied, so changes the caller makes to the original lists after
    // construction still show through the getters.
    this.headers = unmodifiableOrNull(headers);
    this.queries = unmodifiableOrNull(queries);
    this.interceptors = unmodifiableOrNull(interceptors);
    this.tags = unmodifiableOrNull(tags);
    this.parts = unmodifiableOrNull(parts);
    this.cachePolicy = cachePolicy;
    this.retryPolicy = retryPolicy;
    this.mode = mode;
  }

  /**
   * Widens List<? extends T> to List<T>; this is sound because the returned view rejects writes. A
   * null input stays null, so getters can tell absent from empty.
   */
  private static <T> List<T> unmodifiableOrNull(@Nullable List<? extends T> list) {
    if (list == null) {
      return null;
    }
    return Collections.unmodifiableList(list);
  }

  @Nullable
  public List<StringListPayload> getInterceptors() {
    return interceptors;
  }

  @Nullable
  public LinkInfo getCachePolicy() {
    return cachePolicy;
  }

  @Nullable
  public EventConfig getRetryPolicy() {
    return retryPolicy;
  }

  @Nullable
  public List<String> getTags() {
    return tags;
  }

  @Nullable
  public List<RequestData> getParts() {
    return parts;
  }

  @Nullable
  public List<StringListData> getQueries() {
    return queries;
  }

  @Nullable
  public List<ContentPayload> getHeaders() {
    return headers;
  }

  @Nullable
  public ErrorDetail getMode() {
    return mode;
  }

  /**
   * Fields are package-private and default to null, so any value never set reaches the
   * ConfigUpdate as null. The Builder holds the caller's list references until build wraps them.
   */
  public static final class Builder {
    @Nullable List<StringListPayload> interceptors;
    @Nullable LinkInfo cachePolicy;
    @Nullable EventConfig retryPolicy;
    @Nullable List<String> tags;
    @Nullable List<RequestData> parts;
    @Nullable List<StringListData> queries;
    @Nullable List<ContentPayload> headers;
    @Nullable ErrorDetail mode;

    /**
     * Each call creates a new ConfigUpdate, but all of them wrap the same list instances held by
     * the Builder.
     */
    public ConfigUpdate build() {
      return new ConfigUpdate(
          headers, queries, interceptors, tags, parts, cachePolicy, retryPolicy, mode);
    }

    /**
     * A later call to any with method overwrites the earlier value, and passing null clears it.
     */
    public Builder withInterceptors(@Nullable List<StringListPayload> interceptors) {
      this.interceptors = interceptors;
      return this;
    }

    public Builder withCachePolicy(@Nullable LinkInfo cachePolicy) {
      this.cachePolicy = cachePolicy;
      return this;
    }

    public Builder withRetryPolicy(@Nullable EventConfig retryPolicy) {
      this.retryPolicy = retryPolicy;
      return this;
    }

    public Builder withTags(@Nullable List<String> tags) {
      this.tags = tags;
      return this;
    }

    public Builder withParts(@Nullable List<RequestData> parts) {
      this.parts = parts;
      return this;
    }

    public Builder withQueries(@Nullable List<StringListData> queries) {
      this.queries = queries;
      return this;
    }

    public Builder withHeaders(@Nullable List<ContentPayload> headers) {
      this.headers = headers;
      return this;
    }

    public Builder withMode(@Nullable ErrorDetail mode) {
      this.mode = mode;
      return this;
    }
  }
}
