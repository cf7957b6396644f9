/*
 * Abstract SimpleRepository fixed to the type arguments String and StringListPayload; adds
 * nothing.
 */
package d.d.a.j.cache.disk;

import autopilot.base.SimpleRepository;
import app.net.model.StringListPayload;

public abstract class DiskStringCache extends SimpleRepository<String, StringListPayload> {
}
