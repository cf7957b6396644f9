/*
 * Keeps tasks in an in-memory concurrent map keyed by each task's value, and mirrors writes and
 * removals to the TaskCache on the network runner. onInit must run first, because it fetches the
 * cache that every other method uses, and it reports failure when no cache is found. Reads merge
 * the cache contents into the map before copying it out, and config updates remove the tasks named
 * by the update's tags.
 */
package app.cache.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.model.RequestData;
import autopilot.base.log.TaskRunner;
import app.cache.base.TaskCache;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CachedTaskStore extends TaskStore implements ConfigProvider
{
    @NonNull
    private Map<String, RequestData> tasks = new ConcurrentHashMap<>();
    private TaskCache cache;

    private void removeTasks(@Nullable final List<String> names)
    {
        if (names != null && names.size() > 0)
        {
            for (String temp : names)
            {
                tasks.remove(temp);
            }
            // The map changes at once while the cache removal runs later, so a getTasks call in
            // between can reload the removed entries from the cache.
            TaskRunner.postNetwork(new Runnable()
            {
                @Override
                public void run()
                {
                    cache.removeAll(names);
                }
            });
        }
    }

    @Override
    public void configure(@NonNull ConfigUpdate update)
    {
        removeTasks(update.getTags());
    }

    @Override
    public boolean onInit()
    {
        cache = getManager(TaskCache.class);
        return cache != null;
    }

    @Override
    public List<RequestData> getTasks()
    {
        // Cache entries overwrite map entries with the same value and map-only entries remain; the
        // returned list is a fresh copy.
        List<RequestData> handlers = cache.getAll();
        if (handlers.size() > 0)
        {
            for (RequestData temp : handlers)
            {
                tasks.put(temp.getValue(), temp);
            }
        }
        List<RequestData> newHandlers = new ArrayList<>(tasks.values());
        return newHandlers;
    }

    @Override
    public void setTasks(final List<RequestData> newTasks)
    {
        // An empty list posts nothing to the cache, while a null list throws here.
        if (newTasks.size() <= 0)
        {
            return;
        }
        for (RequestData temp : newTasks)
        {
            tasks.put(temp.getValue(), temp);
        }

        TaskRunner.postNetwork(new Runnable()
        {
            @Override
            public void run()
            {
                cache.insertAll(newTasks);
            }
        });
    }
}
