// Stands in for Cling's AndroidUpnpServiceConfiguration: jUPnP's default configuration without its runtime check.
package org.fourthline.cling.android;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        super(0, 0, false);
    }
}
