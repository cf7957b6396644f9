/*
 * String-keyed RequestData repository that CachedTaskStore looks up as its backing cache.
 */
package app.cache.base;

import autopilot.base.SimpleRepository;
import app.net.model.RequestData;

public abstract class TaskCache extends SimpleRepository<String, RequestData>
{
}
