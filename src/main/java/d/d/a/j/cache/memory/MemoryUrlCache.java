/*
 * Abstract ConfigurableModule fixed to the type arguments String and RequestData; adds nothing.
 */
package d.d.a.j.cache.memory;

import autopilot.base.ConfigurableModule;
import app.net.model.RequestData;

public abstract class MemoryUrlCache extends ConfigurableModule<String, RequestData> {
}
