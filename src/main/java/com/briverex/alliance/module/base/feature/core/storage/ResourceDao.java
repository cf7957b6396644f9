/*
 * Declares lookup and save of UrlPayload records by string key for a storage module; findByKey may
 * return null, while findAllByKeys promises a non-null list.
 */
package com.briverex.alliance.module.base.feature.core.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.UrlPayload;
import autopilot.base.ProvidedModule;

import java.util.List;

public abstract class ResourceDao extends ProvidedModule {

  @Nullable
  public abstract UrlPayload findByKey(@Nullable String key);

  @NonNull
  public abstract List<UrlPayload> findAllByKeys(@Nullable List<String> keys);

  public abstract void save(@Nullable UrlPayload urlPayload);

}
