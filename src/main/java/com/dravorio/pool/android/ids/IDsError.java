package com.dravorio.pool.android.ids;

/*
 * Enum list for IDsError types
 */
public enum IDsError {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    NOT_ERR,
    NOT_INIT,
    NOT_GOT,
    INIT_ERR;

}
