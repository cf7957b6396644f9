package com.briverex.alliance.module.base.callback;

/**
 * 启动监听回调
 *
 */
public interface StartListener {

    /**
     * 启动回调
     */
    void onStart();

}
