/*
 * Holds text, display time, a name and two flags; the two-argument constructor sets only text and
 * time.
 */
package com.milelio.xapp.live.bean;

public class LiveDanmakuBean {
    public String content;
    public long displayTime;
    public String name;
    public boolean isPresident;
    public boolean isSelf;

    public LiveDanmakuBean() {
    }

    public LiveDanmakuBean(String content, long displayTime) {
        this.content = content;
        this.displayTime = displayTime;
    }

}
