package com.milelio.xapp.post.network.bean;

/** A recommended post drawn by its own detail holder. */
public class PostZero extends PostListBean {
}
