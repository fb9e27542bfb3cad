package com.syvalio.community.api;

public class ServerConfig {
    private static ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    private ServerConfig() {

    }

    public String getBaseUrl() {
        return "http://203.0.113.10:9111";
    }

    public String getSecondaryUrl() {
        return "http://203.0.113.10:9112";
    }

    public String getHost() {
        return "203.0.113.10";
    }
}
