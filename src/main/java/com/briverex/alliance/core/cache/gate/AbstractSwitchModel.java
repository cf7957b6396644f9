/*
 * Contract for asking whether a switch is on, by path or by a path within a named group.
 */
package com.briverex.alliance.core.cache.gate;

import autopilot.base.ProvidedModule;

public abstract class AbstractSwitchModel extends ProvidedModule {

    public abstract boolean isOn(String path);

    public abstract boolean isNestedOn(String key, String path);

}
