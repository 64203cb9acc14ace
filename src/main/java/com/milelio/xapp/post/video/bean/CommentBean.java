/*
 * Holds one micro-video comment as plain fields with getters and setters: its id, text, a long
 * time value and the User who wrote it.
 */
package com.milelio.xapp.post.video.bean;

import com.raldenex.user.User;

/** A comment on a micro video. */
public class CommentBean {
    private long comment_id;
    private String content;
    private long ext_time;
    /**
     * The author of the comment, held as the shared User type; it stays null until setUser is
     * called.
     */
    private User user;

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExt_time() {
        return ext_time;
    }

    public void setExt_time(long ext_time) {
        this.ext_time = ext_time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
