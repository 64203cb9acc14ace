// Stand-in for Getui push SDK: a notification message shown by the SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content, String taskId, String messageId,
                                 String appid, String pkgName, String clientId) {
        super(taskId, messageId, appid, pkgName, clientId);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
