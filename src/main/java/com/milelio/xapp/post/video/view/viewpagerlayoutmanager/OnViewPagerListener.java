package com.milelio.xapp.post.video.view.viewpagerlayoutmanager;

/**
 * ================================================
 * ViewPagerLayoutManager 回调接口
 * <p>
 * ================================================
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放时回调
     *
     * @param isNext   判断是上一个还是下一个
     * @param position 当前position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中时回调
     *
     * @param position 当前选中的position
     * @param isBottom 是否选中到底部
     */
    void onPageSelected(int position, boolean isBottom);
}
