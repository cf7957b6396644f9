/*
 * Empty ProvidedModule subtype serving as the shared base of event handlers like
 * DuplicateTaskFilter.
 */
package app.cache.event;

import autopilot.base.ProvidedModule;

public abstract class EventHandlerBase extends ProvidedModule
{
}
