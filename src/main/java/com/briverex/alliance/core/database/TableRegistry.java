/*
 * Lists the table classes kept in the AutoPilotConfig.db database, which ConfigDatabaseHelper uses
 * for creation and upgrades.
 */
package com.briverex.alliance.core.database;

import java.util.ArrayList;
import java.util.List;

public final class TableRegistry {
    static final List<Class> allTables() {
        // A new list is built on each call; its order is the order in which tables are created and
        // upgraded.
        List<Class> tables = new ArrayList<>();
        // Each add sits in its own try, so a class that fails to link at runtime with
        // NoClassDefFoundError drops only its own entry and the other tables are still listed.
        try {
            tables.add(com.briverex.alliance.core.topic.casedb.TopicCaseModelImpl.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.appevent.TopicCaseModel.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.appevent.AppEventMetaStore.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.appevent.TopicMetaModelImpl.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.appevent.AppEventMetaModel.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.appevent.TopicEventMetaModel.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.storage.CurrentCaseStore.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.storage.TopicUpdateInfoModel.class);
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            tables.add(com.briverex.alliance.core.storage.AvailableTopicCaseStore.class);
        } catch (NoClassDefFoundError ignored) {
        }
        return tables;
    }
}
