/*
 * Supplies the server URLs the app connects to; it reads the host from a system property on each
 * call and falls back to a built-in default.
 */
package com.syvalio.community.api;

public class ServerConfig {
    /** The setting that points the app at another server host, for example 127.0.0.1 for the stand-in. */
    public static final String HOST_PROPERTY = "community.server.host";
    private static final String DEFAULT_HOST = "203.0.113.10";

    private static ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    private ServerConfig() {

    }

    public String getBaseUrl() {
        return "http://" + getHost() + ":9111";
    }

    public String getSecondaryUrl() {
        return "http://" + getHost() + ":9112";
    }

    /**
     * The property is read fresh on every call, so setting it later redirects every URL built
     * afterwards.
     */
    public String getHost() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }
}
