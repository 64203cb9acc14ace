package com.raldenex.ugc;

/**
 * <promise lang='zh'>
 * 刷新可显示点赞面板的界面
 * </promise>
 *
 */
public class RefreshLikeMessageEvent {
}
