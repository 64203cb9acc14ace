package com.raldenex.net.base;

/**
 * Server addresses. The API base comes from the JVM property {@code server.url} (tests and the
 * launcher point it at the stand-in server); the H5 pages live under it.
 */
public class XConfig {
    public static String baseURL = System.getProperty("server.url", "http://media.example/x/");
    public static String h5URL = baseURL + "h5/";
    public static String privacyURL = h5URL + "privacy.html";
    public static String aboutURL = h5URL + "about.html";
}
