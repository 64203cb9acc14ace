package com.milelio.xapp.post.network.bean;

/** A manual pick. */
public class Manual extends Banner {
}
