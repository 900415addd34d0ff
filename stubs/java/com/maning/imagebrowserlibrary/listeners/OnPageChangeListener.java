// 图片浏览库翻页回调 OnPageChangeListener 的替身（stand-in）。
package com.maning.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {

	void onPageSelected(int position);
}
