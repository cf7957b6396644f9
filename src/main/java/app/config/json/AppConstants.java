/*
 * Static getters returning fixed strings: a service URL, an identical fallback URL and a version
 * key.
 */
package app.config.json;

public class AppConstants {
    public static  String getServiceUrl() {
        return "https://service.example";
    }
    public static  String getVersionKey() {
        return "com.briverex.alliance.version";
    }
    public static  String getFallbackUrl() {
        return "https://service.example";
    }
}
