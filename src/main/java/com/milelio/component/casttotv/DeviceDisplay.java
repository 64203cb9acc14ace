/*
 * Wraps a Cling Device for display in a list, giving it a label and a details text, with equality
 * and hashing that follow the wrapped device so two wrappers of equal devices count as one entry.
 */
package com.milelio.component.casttotv;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;

public class DeviceDisplay {
    Device device;

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getDetailsMessage() {
        StringBuilder sb = new StringBuilder();
        // Details are built only once the device is fully hydrated; before that the message is
        // empty.
        if (getDevice().isFullyHydrated()) {
            sb.append(getDevice().getDisplayString()).append("\n\n");
            for (Service service : getDevice().getServices()) {
                sb.append(service.getServiceType()).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceDisplay that = (DeviceDisplay) o;

        return device.equals(that.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        // Prefers the friendly name from the device details and falls back to the display string;
        // a trailing asterisk marks a device not yet fully hydrated.
        String name =
                getDevice().getDetails() != null && getDevice().getDetails().getFriendlyName() != null ? getDevice().getDetails().getFriendlyName() : getDevice().getDisplayString();
        return !device.isFullyHydrated() ? (name + " *") : name;
    }
}
