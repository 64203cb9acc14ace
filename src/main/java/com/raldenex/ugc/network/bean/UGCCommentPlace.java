/*
 * Identifies a commented object by its type and id, along with its total comment count.
 */
package com.raldenex.ugc.network.bean;

public class UGCCommentPlace {
    public int object_type;  //类型
    public long object_id;   //对象Id
    public int allCommentNum;   //总的评论数
}
