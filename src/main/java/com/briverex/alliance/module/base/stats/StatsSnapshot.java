package com.briverex.alliance.module.base.stats;

import autopilot.base.ProviderModule;

/**
 * The three fetch trigger intervals, in seconds.
 */
public abstract class StatsSnapshot extends ProviderModule {

    public abstract int getHits();

    public abstract int getMisses();

    public abstract int getEvictions();
}
