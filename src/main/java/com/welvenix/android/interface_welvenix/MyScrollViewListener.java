package com.welvenix.android.interface_welvenix;

import com.welvenix.android.views.MyHorizontalScrollView;

/**
 * Told each time a MyHorizontalScrollView scrolls.
 */
public interface MyScrollViewListener {
	void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
