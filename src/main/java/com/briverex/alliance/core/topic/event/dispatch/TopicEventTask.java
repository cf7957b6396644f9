/*
 * Gathers config listeners from the registered plugins and interceptors during initialization,
 * then runs the init pipeline with a proxy that fans each config update out to them. onInit merges
 * both class maps and keeps only pairs whose key is a ProviderModule and whose value is a
 * ConfigProvider. It resolves each key to a live component and stores it in listeners. The
 * listener list is complete before the pipeline starts, so every update its stages send reaches
 * all collected listeners.
 */
package com.briverex.alliance.core.topic.event.dispatch;

import androidx.annotation.NonNull;

import com.briverex.alliance.core.PluginRegistry;
import com.briverex.alliance.core.topic.event.dispatch.init.InitPipeline;
import com.briverex.alliance.module.base.ClassMappings;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import autopilot.base.Component;
import autopilot.base.ProviderModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化任务：收集已注册的组件，并把配置更新分发给它们
 */
public final class TopicEventTask extends BaseTopicTask {
    //接收配置更新的监听列表
    private final List<ConfigProvider> listeners = new ArrayList<>();

    public TopicEventTask() {
    }

    @Override
    public boolean onInit() {
        //获取所有的插件
        Map<Class<?>, Class<?>> unsortedListeners = new HashMap<Class<?>, Class<?>>(PluginRegistry.defaultPlugins());
        //获取所有的拦截器
        unsortedListeners.putAll(ClassMappings.getInterceptorClasses());

        for (Map.Entry<Class<?>, Class<?>> item : unsortedListeners.entrySet()) {
            Class<?> key = item.getKey();
            Class<?> value = item.getValue();
            //只处理 key 为 ProviderModule、value 为 ConfigProvider 的映射
            if (ProviderModule.class.isAssignableFrom(key) && ConfigProvider.class.isAssignableFrom(value)) {
                //根据 key 获取对应的组件
                Component component = getComponent(key.asSubclass(ProviderModule.class));
                // A key with no resolved component is skipped, so the listener list never holds
                // null.
                if (component == null) {
                    continue;
                }
                //将所有的组件添加到监听器中
                listeners.add((ConfigProvider) component);
            }
        }

        //构建初始化代理
        ListenerProxy proxy = new ListenerProxy(this);
        //运行初始化管道
        new InitPipeline(getContext(), this, proxy).run();

        return true;
    }

    private static class ListenerProxy implements ConfigProvider {
        /**
         * The task is held weakly, so the proxy does not keep it reachable; once it is collected,
         * configure returns without doing anything.
         */
        private final WeakReference<TopicEventTask> target;

        ListenerProxy(TopicEventTask target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void configure(@NonNull ConfigUpdate update) {
            TopicEventTask filter = target.get();
            if (filter == null) {
                return;
            }

            //逐个遍历监听器，进行配置更新
            for (ConfigProvider listener : filter.listeners) {
                listener.configure(update);
            }
        }
    }

}
