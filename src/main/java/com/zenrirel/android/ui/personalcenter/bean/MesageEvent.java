package com.zenrirel.android.ui.personalcenter.bean;

/**
 * Event bus 事件
 */
public class MesageEvent {
    /**
     * viewed is a boolean here, while MessageBean.viewed is an int compared with 1.
     */
    public boolean viewed;
    public long messageID;

}
