/*
 * Runs a fixed sequence of init stages against one shared, lazily loaded config detail and hands
 * each the same listener. The upgrade handler runs first, then the asset check, then the stages
 * built by registered factories in list order. Factories are called once, when the pipeline is
 * constructed.
 */
package com.briverex.alliance.core.topic.event.dispatch.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.topic.event.dispatch.init.upgrade.AppUpgradeHandler;
import com.briverex.alliance.module.base.HandlerRegistry;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.hook.Stage;

import app.net.dto.DetailInfo;
import autopilot.base.Account;
import d.d.a.j.model.ConfigServiceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化管道，按顺序运行所有 stage，并把配置更新交给监听器
 */
public final class InitPipeline {
    @NonNull
    private final List<Stage> handlers;
    @NonNull
    private final ConfigProvider listener;
    @NonNull
    private final Account config;

    public InitPipeline(@NonNull Context context, @NonNull Account config, @NonNull ConfigProvider listener) {
        this.config = config;
        handlers = new ArrayList<>();
        this.listener = listener;

        handlers.add(new AppUpgradeHandler(config));
        //检查 assets 中的资源文件
        handlers.add(new AssetResourceChecker(context, config));

        // Factory stages are created here, so a factory registered after construction is not part
        // of this pipeline.
        List<HandlerRegistry.Factory> factories = HandlerRegistry.getListeners();
        for (HandlerRegistry.Factory factory : factories) {
            handlers.add(factory.create(config));
        }
    }

    public void run() {
        ConfigServiceBase provider = config.getComponent(ConfigServiceBase.class);
        // Without a config service no stage runs at all.
        if (provider == null) {
            return;
        }
        //配置详情在首次使用时加载，之后复用
        Stage.ContextProvider contextProvider = new Stage.ContextProvider() {
            // Cached across stages within one run call; once getDetailInfo returns a non-null
            // value, later stages reuse that same instance.
            private DetailInfo detail;
            @NonNull
            @Override
            public DetailInfo get() {
                if (detail == null) {
                    detail = provider.getDetailInfo();
                }
                return detail;
            }
        };
        for (Stage handler : handlers) {
            handler.run(contextProvider, listener);
        }
    }
}
