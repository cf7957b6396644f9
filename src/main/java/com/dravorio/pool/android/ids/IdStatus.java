/*
 * Status codes that IDs attaches to each identifier it returns.
 */
package com.dravorio.pool.android.ids;

public enum IdStatus {
  NOT_ERR,
  NOT_INIT,
  NOT_GOT,
  INIT_ERR
}
