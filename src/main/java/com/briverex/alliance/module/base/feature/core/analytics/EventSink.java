package com.briverex.alliance.module.base.feature.core.analytics;

import androidx.annotation.NonNull;

import autopilot.base.ProvidedModule;

import java.util.Map;

/**
 * Declares the operations an analytics backend module supplies: sending single AnalyticsEvent
 * objects, flushing, clearing and attaching string properties.
 */
public abstract class EventSink extends ProvidedModule {

  public abstract void send(@NonNull AnalyticsEvent event);

  public abstract void flush();

  public abstract void clear();

  public abstract void attachProperties(@NonNull Map<String, String> properties);
}
