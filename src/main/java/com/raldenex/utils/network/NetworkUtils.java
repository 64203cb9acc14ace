package com.raldenex.utils.network;

/** Network state, posted as an event when the connection comes back. */
public class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NO
    }
}
