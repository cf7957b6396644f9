package com.briverex.alliance.module.base.callback;

/**
 * 时长统计回调
 *
 */
public interface DurationMeasureListener {

    /**
     * 时长回调
     */
    void onDurationMeasured(long duration);

}
