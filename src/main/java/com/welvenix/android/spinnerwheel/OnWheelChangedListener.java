package com.welvenix.android.spinnerwheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变时调用
	 * @param wheel 滚轮
	 * @param oldValue 原来的项
	 * @param newValue 新的项
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
