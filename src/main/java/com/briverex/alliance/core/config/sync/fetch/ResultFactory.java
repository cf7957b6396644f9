package com.briverex.alliance.core.config.sync.fetch;

import androidx.annotation.NonNull;

import app.net.model.LoginSource;

/**
 * 创建 需要远程配置 处理的结果
 */
interface ResultFactory {

    /**
     * 创建 需要远程配置 处理的结果类
     */
    FetchResult createResult(@NonNull LoginSource requestReason);
}
