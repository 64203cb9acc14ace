/*
 * Chat line model holding a sender nickname, text and a numeric chatType. The constructor sets
 * only those three fields, leaving id and time at 0.
 */
package com.milelio.xapp.live.network.response;

public class Chart {
    public long id;
    public String nickName;
    public String text;
    public long time;
    public int chatType;


    public Chart(int chatType, String nickName, String content) {
        this.chatType = chatType;
        this.nickName = nickName;
        this.text = content;
    }
}
