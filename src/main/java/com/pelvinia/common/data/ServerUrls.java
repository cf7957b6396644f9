package com.pelvinia.common.data;

import com.pelvinia.common.config.ConfigFacade;

/**
 * Address and signing key of the IP-locale server, both settings of the framework config.
 */
public class ServerUrls {
    public static String getServerUrl() {
        return ConfigFacade.getString("libFramework", "IpLocale", "ServerUrl");
    }

    public static String getSigningKey() {
        return ConfigFacade.getString("libFramework", "IpLocale", "SigningKey");
    }
}
