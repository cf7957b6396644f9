/*
 * Abstract ConfigurableModule fixed to the type arguments String and UrlPayload; adds nothing.
 */
package d.d.a.j.cache.memory;

import autopilot.base.ConfigurableModule;
import app.net.model.UrlPayload;

public abstract class MemoryStringCache extends ConfigurableModule<String, UrlPayload> {
}
