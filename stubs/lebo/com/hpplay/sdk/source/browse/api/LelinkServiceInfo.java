// Stands in for the Lebo (hpplay) cast SDK's description of a found receiver.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private final String mac;
    private final String ip;
    private final int port;
    private final String uid;
    private final String types;

    public LelinkServiceInfo(String name, String mac, String ip, int port, String uid, String types) {
        this.name = name;
        this.mac = mac;
        this.ip = ip;
        this.port = port;
        this.uid = uid;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUid() {
        return uid;
    }

    public String getTypes() {
        return types;
    }
}
