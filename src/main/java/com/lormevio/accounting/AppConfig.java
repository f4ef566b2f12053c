/*
 * Holds app-wide settings: the debug flag from BuildConfig and the API base URL.
 */
package com.lormevio.accounting;

public class AppConfig {
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * The API server's base URL, a setting: the system property lormevio.api.url, by default this
     * machine's stub server.
     */
    public static String getApiBaseUrl() {
        String url = System.getProperty("lormevio.api.url", "http://localhost:8090/");
        return url.endsWith("/") ? url : url + "/";
    }
}
