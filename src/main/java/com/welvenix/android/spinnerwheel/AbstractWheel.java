package com.welvenix.android.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示适配器的 VISIBLE_ITEMS 项，当前项居中。上下拖动切换当前项，松手后停在最近的一项；
 * 点击上下的项直接选中它。当前项改变时通知 OnWheelChangedListener，拖动的开始与结束通知
 * OnWheelScrollListener。
 */
public class AbstractWheel extends LinearLayout {

	/** 可见项数，当前项在中间 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;

	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem;
	private final int itemHeight;
	private final int touchSlop;
	private final Paint linePaint = new Paint();

	/** 拖动的像素偏移，向下为正 */
	private int offset;
	private float lastY, downY;
	private boolean scrolling;

	private final List<View> itemViews = new ArrayList<View>();
	private final List<View> recycled = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		touchSlop = (int) (8 * density);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	/**
	 * 设置（或在数据改变后重新设置）适配器，按新数据重建各项
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		if (adapter != viewAdapter) {
			recycled.clear();
			itemViews.clear();
		}
		viewAdapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项；超出范围时不变
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= itemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void rebuild() {
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		recycled.addAll(itemViews);
		itemViews.clear();
		removeAllViews();
		int half = VISIBLE_ITEMS / 2;
		for (int slot = -half; slot <= half; slot++) {
			int index = currentItem + slot;
			View view;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, recycled.isEmpty() ? null : recycled.remove(0), this);
				itemViews.add(view);
			} else {
				view = new View(getContext());
			}
			view.setAlpha(slot == 0 ? 1f : 0.4f);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = y;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(y - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				dragBy((int) (y - lastY));
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			scrollTo(0, 0);
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点击上下的项：选中它
				setCurrentItem(currentItem + (int) (y / itemHeight) - VISIBLE_ITEMS / 2);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void dragBy(int dy) {
		offset += dy;
		while (offset > itemHeight / 2 && currentItem > 0) {
			offset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (offset < -itemHeight / 2 && currentItem < itemsCount() - 1) {
			offset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
		scrollTo(0, -offset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 当前项上下的两条线，不随拖动移动
		float top = getScrollY() + VISIBLE_ITEMS / 2 * itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}
}
