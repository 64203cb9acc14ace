// Stand-in for Getui push SDK: a transparent (payload) push message.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload, String taskId, String messageId, String appid,
                             String pkgName, String clientId) {
        super(taskId, messageId, appid, pkgName, clientId);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
