/*
 * Takes a ConfigProvider in install; ModuleRegistry factories produce these per Account.
 */
package com.briverex.alliance.module.base.feature.core.config;

import androidx.annotation.NonNull;

public interface Installer {
  void install(@NonNull ConfigProvider configProvider);
}
