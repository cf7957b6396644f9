/*
 * Abstract ConfigurableModule fixed to the type arguments Integer and TopicConfig; adds nothing.
 */
package d.d.a.j.cache.memory;

import autopilot.base.ConfigurableModule;
import app.net.model.TopicConfig;

public abstract class MemoryIntCache extends ConfigurableModule<Integer, TopicConfig> {
}
