/*
 * Abstract SimpleRepository fixed to the type arguments Integer and TopicConfig; adds nothing.
 */
package d.d.a.j.cache.disk;

import autopilot.base.SimpleRepository;
import app.net.model.TopicConfig;

public abstract class DiskIntCache extends SimpleRepository<Integer, TopicConfig> {
}
