// Stands in for the Lebo (hpplay) cast SDK's bind callback.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean result);
}
