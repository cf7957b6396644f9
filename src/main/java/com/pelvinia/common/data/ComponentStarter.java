package com.pelvinia.common.data;

import com.pelvinia.common.config.ConfigFacade;

/**
 * Starts the main process's framework components: loads the config and announces the load.
 */
public class ComponentStarter {
    public static void start() {
        ConfigFacade.load();
    }
}
