package com.welvenix.android.spinnerwheel;

/**
 * 滚轮拖动开始与结束的监听
 */
public interface OnWheelScrollListener {
	/** 用户开始拖动滚轮 */
	void onScrollingStarted(AbstractWheel wheel);

	/** 滚轮停下，当前项已确定 */
	void onScrollingFinished(AbstractWheel wheel);
}
