/*
 * Receives each delivered fetch result; PageInfo is null when the network call was skipped.
 */
package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.dto.PageInfo;

/**
 * 远程配置 请求结果的接口类
 */
interface FetchListener {

    void onFetched(@NonNull final FetchResult result, @Nullable PageInfo fetchResult);
}
