package com.welvenix.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.R;

/**
 * 下拉刷新的容器：内容（第一个子视图）已在顶部时向下拉，拉过提示高度后松手即调用
 * OnRefreshListener.onRefresh，调用方完成后调用 refreshFinish 收起提示。
 */
public class PullToRefreshLayout extends LinearLayout {

	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private int state = NONE;
	private float startY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		touchSlop = (int) (8 * density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * 刷新结束：refreshResult 为 0 表示成功，其他表示失败；提示片刻后收起
	 */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			setHeaderHeight(0);
			return;
		}
		state = NONE;
		header.setText(refreshResult == 0 ? R.string.views_refresh_succeed : R.string.views_refresh_fail);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == NONE) {
					setHeaderHeight(0);
				}
			}
		}, 500);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return state != REFRESHING && ev.getY() - startY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state != REFRESHING) {
				int pulled = Math.max(0, (int) (ev.getY() - startY) / 2);
				setHeaderHeight(Math.min(pulled, 2 * headerHeight));
				state = pulled >= headerHeight ? RELEASE : pulled > 0 ? PULL : NONE;
				header.setText(state == RELEASE ? R.string.views_release_to_refresh
						: R.string.views_pull_to_refresh);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE) {
				state = REFRESHING;
				setHeaderHeight(headerHeight);
				header.setText(R.string.views_refreshing);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
			} else if (state == PULL) {
				state = NONE;
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新的监听（本控件只有下拉刷新，不调用 onLoadMore）
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
