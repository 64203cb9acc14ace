package com.milelio.component.casttotv.projection;

/** A receiver as the cast screens list it: its id (MAC or serial) and its name. */
public class RemoteDevice {
    public String id;
    public String name;

    public RemoteDevice() {
    }

    public RemoteDevice(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
