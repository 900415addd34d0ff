package com.welvenix.android.views;

import android.content.Context;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢翻页动画的 Scroller：initViewPagerScroll 把它装进分页控件（ViewPager 或竖直的分页控件）
 * 的 mScroller，之后每次翻页都用 scrollDuration 毫秒。
 */
public class ViewPagerScroller extends Scroller {

	private int scrollDuration = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	/**
	 * 替换 pager 的翻页 Scroller；pager 没有 mScroller 时不变
	 */
	public void initViewPagerScroll(View pager) {
		for (Class<?> c = pager.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField("mScroller");
				if (Scroller.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					field.set(pager, this);
					return;
				}
			} catch (NoSuchFieldException e) {
				// 看父类
			} catch (IllegalAccessException e) {
				return;
			}
		}
	}
}
