/*
 * One message from message/list or message/view. viewed equal to 1 marks it as read, and the row
 * holder then draws its title grey.
 */
package com.zenrirel.android.ui.personalcenter.bean;

public class MessageBean {

    public long id;
    public String image;
    public String show_time;
    public String title;
    public int type;
    public String type_desc;
    public int viewed;
    public String content;
    public MessageBean.ExtObj ext_obj;

    /**
     * Prints only the scalar fields; content and ext_obj are left out.
     */
    @Override
    public String toString() {
        return "MessageBean{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", showTime=" + show_time +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", typeDesc='" + type_desc + '\'' +
                ", viewed=" + viewed +
                '}';
    }

    /**
     * Identifies the resource the message refers to by its id and type.
     */
    public class ExtObj{
        public long object_id ; //资源ID
        public int object_type;//资源类型
    }
}
