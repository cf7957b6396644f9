/*
 * Lists the table classes kept in the AutoPilot.db database; each add is wrapped so that a class
 * failing with NoClassDefFoundError is left out instead of aborting.
 */
package com.briverex.alliance.core.database;

import java.util.ArrayList;
import java.util.List;

public final class DefaultTableRegistry {
    static final List<Class> defaultTables() {
        List<Class> tables = new ArrayList<>();
        try {
            tables.add(com.briverex.alliance.core.appevent.EventModel.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.storage.NewUserEventStore.class);
        } catch (NoClassDefFoundError ignored) {
        }
        return tables;
    }
}
