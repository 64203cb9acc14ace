/*
 * Marker interface that declares no methods.
 */
package com.milelio.xapp.post.network.bean;

public interface IPostData {
}
