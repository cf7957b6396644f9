/*
 * Abstract SimpleRepository fixed to the type arguments String and RequestData; adds nothing.
 */
package d.d.a.j.cache.disk;

import autopilot.base.SimpleRepository;
import app.net.model.RequestData;

public abstract class DiskFileCache extends SimpleRepository<String, RequestData> {
}
