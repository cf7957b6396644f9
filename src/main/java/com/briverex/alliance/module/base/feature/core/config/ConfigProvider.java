/*
 * Receives a ConfigUpdate snapshot; implementations decide how the update is applied.
 */
package com.briverex.alliance.module.base.feature.core.config;

import androidx.annotation.NonNull;

import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

public interface ConfigProvider {
  void configure(@NonNull ConfigUpdate config);
}
