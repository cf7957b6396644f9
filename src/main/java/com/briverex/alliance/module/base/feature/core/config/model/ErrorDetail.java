/*
 * Holds an error report: a required URL, an integer code, and an optional cause and message, all
 * fixed at construction.
 */
package com.briverex.alliance.module.base.feature.core.config.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.dto.BlockList;

public final class ErrorDetail {
  /**
   * No null check is done here, so url's NonNull contract relies on callers.
   */
  private final BlockList cause;
  private final String url;
  private final int code;
  private final String message;

  public ErrorDetail(
      @Nullable BlockList cause, @NonNull String url, int code, @Nullable String message) {
    this.cause = cause;
    this.url = url;
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Nullable
  public BlockList getCause() {
    return cause;
  }

  @NonNull
  public String getUrl() {
    return url;
  }
}
