/*
 * Abstract ConfigurableModule fixed to the type arguments String and TextPayload; adds nothing.
 */
package d.d.a.j.cache.memory;

import autopilot.base.ConfigurableModule;
import app.net.model.TextPayload;

public abstract class MemoryKeyCache extends ConfigurableModule<String, TextPayload> {
}
