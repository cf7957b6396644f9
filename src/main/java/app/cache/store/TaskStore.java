/*
 * Abstract ProviderModule contract for reading the stored list of RequestData tasks and adding to
 * it.
 */
package app.cache.store;

import autopilot.base.ProviderModule;
import app.net.model.RequestData;

import java.util.List;

public abstract class TaskStore extends ProviderModule
{
    public abstract List<RequestData> getTasks();

    public abstract void setTasks(List<RequestData> newTasks);
}
