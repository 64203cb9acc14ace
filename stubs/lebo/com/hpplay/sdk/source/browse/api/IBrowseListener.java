// Stands in for the Lebo (hpplay) cast SDK's device search callback (status -1/-2: authorisation failed).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int status, List<LelinkServiceInfo> list);
}
