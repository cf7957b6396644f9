package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;

import app.net.model.RequestData;

import java.util.Map;

/**
 *  远程配置 处理回调
 */
interface ResultCallback {

    /**
     *  远程配置 处理回调
     */
    void applyResults(@NonNull FetchResult result, @NonNull Map<String, RequestData> resultMap);
}
