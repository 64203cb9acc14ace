package com.milelio.xapp.live.ui.livenotice.inter;

/**
 * 所有fragment需要实现的接口
 */
public interface IBackPressHandler {
	/**
	 * 当点击返回按钮时需要做的操作
	 */
	void doBackPressed();
}
