package com.raldenex.ugc.network.bean;

/**
 * <promise lang='zh'>
 * UGCH5
 * </promise>
 *
 */
public class UGCWebH5 {
    /**
     * Both fields default to null, and neither is checked here.
     */
    public String url;//链接
    public String html;//HTML内容
}
