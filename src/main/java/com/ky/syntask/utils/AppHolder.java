package com.ky.syntask.utils;

import android.app.Application;

/**
 * Holds the application and the servers' base URLs.
 * <p>
 * The setting "keyi.server" (a system property, e.g. http://127.0.0.1:18080/) points every base
 * URL at that server: https://api.appsite.example/ becomes http://127.0.0.1:18080/api/.
 */
public class AppHolder {

    public static Application application;

    /**
     * The www site: its bbs/ pages are opened in web views.
     */
    public static String BASE_URL;
    public static String WEBOS_URL;
    public static String API_URL;
    public static String INTERFACE_URL;
    public static String WEBIM_URL;
    public static String SERVICE_URL;

    private static boolean debugMode = false;

    public static void init(Application app) {
        application = app;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setBaseUrls(String webos, String api, String iface, String www, String webim, String service) {
        WEBOS_URL = localize(webos);
        API_URL = localize(api);
        INTERFACE_URL = localize(iface);
        BASE_URL = localize(www);
        WEBIM_URL = localize(webim);
        SERVICE_URL = localize(service);
    }

    /**
     * Points a URL at the server the "keyi.server" setting names, keeping the first label of its
     * host as the first path segment. Without the setting the URL is returned as it is.
     */
    public static String localize(String url) {
        String server = System.getProperty("keyi.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        int pathStart = url.indexOf('/', hostStart);
        int queryStart = url.indexOf('?', hostStart);
        String rest;
        if (pathStart >= 0 && (queryStart < 0 || pathStart < queryStart)) {
            rest = url.substring(pathStart + 1);
        } else if (queryStart >= 0) {
            rest = url.substring(queryStart);
        } else {
            rest = "";
        }
        String label = url.substring(hostStart, hostEnd);
        int dot = label.indexOf('.');
        if (dot > 0) {
            label = label.substring(0, dot);
        }
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server + label + (rest.startsWith("?") ? rest : "/" + rest);
    }
}
