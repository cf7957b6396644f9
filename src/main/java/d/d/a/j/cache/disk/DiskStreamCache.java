/*
 * Abstract SimpleRepository fixed to the type arguments String and StringListData; adds nothing.
 */
package d.d.a.j.cache.disk;

import autopilot.base.SimpleRepository;
import app.net.model.StringListData;

public abstract class DiskStreamCache extends SimpleRepository<String, StringListData> {
}
