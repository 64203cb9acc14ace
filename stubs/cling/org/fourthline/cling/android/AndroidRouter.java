// Stands in for Cling's AndroidRouter: opens no socket; the network it reaches is the in-process one of LoopRenderer,
// which answers searches by joining the registry.
package org.fourthline.cling.android;

import android.content.Context;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.model.message.OutgoingDatagramMessage;
import org.fourthline.cling.model.message.discovery.OutgoingSearchRequest;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.RouterImpl;

public class AndroidRouter extends RouterImpl {

    public AndroidRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Context context) {
        super(configuration, protocolFactory);
    }

    @Override
    public boolean enable() {
        return false;
    }

    @Override
    public void send(OutgoingDatagramMessage msg) {
        if (msg instanceof OutgoingSearchRequest) {
            Registry registry = getProtocolFactory().getUpnpService().getRegistry();
            LoopRenderer renderer = LoopRenderer.get();
            if (registry.getLocalDevice(renderer.device.getIdentity().getUdn(), true) == null) {
                registry.addDevice(renderer.device);
            }
        }
    }

    public void unregisterBroadcastReceiver() {
    }
}
