package com.dravorio.pool.android.ids;

/**
 * Names are stored in prefs and Bundles and read back through valueOf.
 */
public enum IdType {
  GAID, //g_adid от сервисов Google
  UUID, //источник UUID
  IDFA,
  IDFV,
  NULL  //пока не установлен
}
