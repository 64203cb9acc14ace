// Stands in for Cling's UpnpServiceImpl: jUPnP's (relocated to internal.JupnpServiceImpl), started by the constructor as Cling's is.
package org.fourthline.cling;

import org.fourthline.cling.internal.JupnpServiceImpl;

public class UpnpServiceImpl extends JupnpServiceImpl {

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        super(configuration);
        startup();
    }
}
