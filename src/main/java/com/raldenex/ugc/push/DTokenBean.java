/*
 * Holds one device push-token record tied to a user and a device type.
 */
package com.raldenex.ugc.push;

public class DTokenBean {
    public long user_id;
    public String token;
    public int device_type;
    public long created;
}
