package com.welvenix.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.welvenix.android.interface_welvenix.MyScrollViewListener;

/**
 * 报告滚动位置、并能带动另一个 MyHorizontalScrollView 同步横向滚动的 HorizontalScrollView
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private MyScrollViewListener scrollViewListener;
	/** 跟随本视图滚动的另一个视图 */
	private MyHorizontalScrollView scrollView;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(MyScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setScrollView(MyHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollView != null && scrollView.getScrollX() != x) {
			scrollView.scrollTo(x, scrollView.getScrollY());
		}
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
