// Stands in for the Lebo (hpplay) cast SDK's connection callback.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo serviceInfo, int protocol);

    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);
}
