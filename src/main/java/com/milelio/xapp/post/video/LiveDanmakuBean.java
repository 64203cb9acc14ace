/*
 * One danmaku entry: its text, sender name and scheduled time, plus isSelf, which gives own
 * comments a green border.
 */
package com.milelio.xapp.post.video;

public class LiveDanmakuBean {
    public long displayTime;
    public String name;
    public String content;
    public boolean isSelf;

    public LiveDanmakuBean() {
    }

    public LiveDanmakuBean(String content, long displayTime) {
        this.content = content;
        this.displayTime = displayTime;
    }

    public boolean isPresident;

}
