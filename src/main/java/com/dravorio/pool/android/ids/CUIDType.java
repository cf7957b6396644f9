package com.dravorio.pool.android.ids;

/*
 * Enum list for CUID types
 */
public enum CUIDType {
    GAID,
    UUID,
    IDFA,
    IDFV,
    /**
     * NULL is a named constant, distinct from a Java null reference.
     */
    NULL;
}
