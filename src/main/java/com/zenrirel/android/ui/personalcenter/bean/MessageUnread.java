/*
 * Total and unread counts for collections, messages and notices, as returned by message/info.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class MessageUnread {
    public Unread collection;
    public Unread message;
    public Unread notice;

    public class Unread{
        public long total;
        public long unread;
    }
}
