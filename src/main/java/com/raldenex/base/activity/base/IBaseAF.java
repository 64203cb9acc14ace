package com.raldenex.base.activity.base;

/**
 * The steps of a screen, run in this order: handleCreate, handleIntent, handleView (sets the
 * content from getContentView, a layout id or a View, then bindViews), handleData.
 */
public interface IBaseAF {

    Object getContentView();

    void bindViews();

    void handleCreate();

    void handleIntent();

    void handleView();

    void handleData();
}
