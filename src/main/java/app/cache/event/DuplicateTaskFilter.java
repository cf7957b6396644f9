/*
 * Reacts to config updates by pairing earlier names with new task names, after a chain of early
 * returns taken when the options disable it or a needed component is missing. For each new task,
 * it checks the item found by id in the ServiceModule and the result found by id in the
 * LookupHandler. The isRuleKey check must pass for the new name and fail for the earlier one. All
 * collected pairs reach the EventSink in one call, and execute does nothing.
 */
package app.cache.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.net.model.ContentPayload;
import app.net.model.RequestData;
import app.engine.data.TopicType;
import d.d.a.j.model.ModelStringsA;
import com.briverex.alliance.module.base.feature.core.config.ConfigProvider;
import com.briverex.alliance.module.base.feature.core.config.model.ConfigUpdate;
import com.briverex.alliance.module.base.lookup.LookupHandler;
import com.briverex.alliance.module.base.options.RequestOptions;
import com.briverex.alliance.module.base.feature.core.analytics.EventSink;
import com.briverex.alliance.module.base.collection.ServiceModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On each config update, maps earlier names to new task names for LOCAL_LIFE_TIME items and hands
 * the pairs to the event sink.
 */
public final class DuplicateTaskFilter extends EventHandlerBase implements ConfigProvider
{
    @Override
    public void configure(@NonNull ConfigUpdate update)
    {
        final RequestOptions options = getComponent(RequestOptions.class);
        if (options == null)
        {
            return;
        }
        Boolean enabled = options.isEnabled();
        // A missing enabled flag counts as enabled, so only an explicit false stops the update.
        if (enabled == null)
        {
            enabled = true;
        }
        if (!enabled)
        {
            return;
        }
        final List<RequestData> newTasks = update.getParts();
        // A null or empty parts list ends the update before any further component lookup.
        if (newTasks == null || newTasks.size() <= 0)
        {
            return;
        }
        ServiceModule eventManager = getComponent(ServiceModule.class);
        if (eventManager == null)
        {
            return;
        }
        ModelStringsA nameChecker = getComponent(ModelStringsA.class);
        if (nameChecker == null)
        {
            return;
        }
        LookupHandler lookupHandler = getComponent(LookupHandler.class);
        if (lookupHandler == null)
        {
            return;
        }
        // maps a previously known name to the name of the new task
        final Map<String, String> localKeyMap = new HashMap<>();
        for (final RequestData temp : newTasks)
        {
            String eventId = temp.getId();
            ContentPayload payload = eventManager.findItem(eventId);
            // Only new tasks whose name passes the checker and whose known item came from
            // LOCAL_LIFE_TIME are considered.
            if (payload != null && payload.getSource() == TopicType.LOCAL_LIFE_TIME && nameChecker.isRuleKey(temp.getName()))
            {
                RequestData data = lookupHandler.findResult(eventId);
                // The earlier name must be non-empty and must fail the check, so a task whose
                // stored name already passes is skipped; a stored name that fails plus a new name
                // that passes gives one pair.
                if (data != null && !TextUtils.isEmpty(data.getName()) && !nameChecker.isRuleKey(data.getName()))
                {
                    // If two tasks share the same earlier name, the one later in list order
                    // overwrites the pair.
                    localKeyMap.put(data.getName(), temp.getName());
                }
            }
        }
        // Nothing is sent when no pair qualified, and a missing EventSink drops the pairs without
        // any signal.
        if (localKeyMap.size() > 0)
        {
            EventSink eventSink = getComponent(EventSink.class);
            if (eventSink != null)
            {
                eventSink.attachProperties(localKeyMap);
            }
        }
    }

    @Override
    public void execute()
    {

    }
}
