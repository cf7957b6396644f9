/*
 * Abstract base that topic tasks extend to become provider modules.
 */
package com.briverex.alliance.core.topic.event.dispatch;

import autopilot.base.ProviderModule;

public abstract class BaseTopicTask extends ProviderModule {

    public BaseTopicTask() {
    }
}
