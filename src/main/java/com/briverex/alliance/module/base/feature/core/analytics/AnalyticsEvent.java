/*
 * Describes one analytics event built through one of two builders. SingleBuilder yields a PRIMARY
 * event with only an action and an optional value, while PairBuilder yields a SECONDARY event that
 * also carries a label and an extras map. The private constructors pick the CaseMode from which
 * builder is used, so callers never set the category directly.
 */
package com.briverex.alliance.module.base.feature.core.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.key.CaseMode;

import java.util.HashMap;

public class AnalyticsEvent {

  @NonNull private final CaseMode category;
  @Nullable private final String label;
  @NonNull private final String action;
  /**
   * Null when no value was given; withValue(null) also clears an earlier value.
   */
  @Nullable private final Double value;
  @Nullable private final HashMap<String, String> extras;

  public static SingleBuilder newSingleBuilder(@NonNull String action) {
    return new SingleBuilder(action);
  }

  public static PairBuilder newPairBuilder(@NonNull String label, @NonNull String action) {
    return new PairBuilder(label, action);
  }

  @NonNull
  public String getAction() {
    return action;
  }

  @NonNull
  public CaseMode getCategory() {
    return category;
  }

  @Nullable
  public Double getValue() {
    return value;
  }

  @Nullable
  public HashMap<String, String> getExtras() {
    return extras;
  }

  @Nullable
  public String getLabel() {
    return label;
  }

  private AnalyticsEvent(@NonNull String action, @Nullable Double value) {
    this(CaseMode.PRIMARY, null, action, value, null);
  }

  private AnalyticsEvent(
      @NonNull String label,
      @NonNull String action,
      @Nullable Double value,
      @Nullable HashMap<String, String> extras) {
    this(CaseMode.SECONDARY, label, action, value, extras);
  }

  private AnalyticsEvent(
      @NonNull CaseMode category,
      @Nullable String label,
      @NonNull String action,
      @Nullable Double value,
      @Nullable HashMap<String, String> extras) {
    this.category = category;
    this.label = label;
    this.action = action;
    this.value = value;
    this.extras = extras;
  }

  public static class PairBuilder {
    @NonNull private final String label;
    @NonNull private final String action;
    @Nullable private Double value;
    /**
     * Starts as an empty map and has no setter here, so events from this builder get an empty,
     * non-null extras map rather than null.
     */
    @NonNull private HashMap<String, String> extras = new HashMap<>();

    PairBuilder(@NonNull String label, @NonNull String action) {
      this.label = label;
      this.action = action;
    }

    /**
     * Passes the builder's own map, so building twice shares one extras instance between both
     * events.
     */
    public AnalyticsEvent build() {
      return new AnalyticsEvent(label, action, value, extras);
    }

    public PairBuilder withValue(@Nullable Double value) {
      this.value = value;
      return this;
    }
  }

  public static class SingleBuilder {
    @NonNull private final String action;
    @Nullable private Double value;

    SingleBuilder(@NonNull String action) {
      this.action = action;
    }

    /**
     * Events from this builder always report null for getLabel and getExtras.
     */
    public AnalyticsEvent build() {
      return new AnalyticsEvent(action, value);
    }

    public SingleBuilder withValue(@Nullable Double value) {
      this.value = value;
      return this;
    }
  }
}
