/*
 * Abstract SimpleRepository fixed to the type arguments String and ContentPayload; adds nothing.
 */
package d.d.a.j.cache.disk;

import autopilot.base.SimpleRepository;
import app.net.model.ContentPayload;

public abstract class DiskEntryCache extends SimpleRepository<String, ContentPayload> {
}
