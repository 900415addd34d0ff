package com.welvenix.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.R;

/**
 * 下拉刷新、滑到底部自动加载更多的列表。刷新交给 OnRefreshListener，加载更多交给 OnLoadListener；
 * 调用方在数据回来后调用 onRefreshComplete / onLoadComplete，并用 setResultSize 告知这一页的条数，
 * 少于一页即不再加载更多。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** 一页的条数 */
	public static final int PAGE_SIZE = 10;

	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private final LinearLayout header;
	private final TextView headerText;
	private final TextView footer;
	private final int headerHeight;

	private int state = NONE;
	private boolean tracking;
	private float startY;
	private boolean loadEnable = true;
	private boolean isLoading;
	private boolean loadFull;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setHeight(headerHeight);
		footer.setText(R.string.views_load_more);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** 是否滑到底部时加载更多 */
	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		if (!loadEnable) {
			removeFooterView(footer);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
	}

	/** 刷新完成，收起下拉提示 */
	public void onRefreshComplete() {
		state = NONE;
		setHeaderTop(-headerHeight);
	}

	/** 加载更多完成 */
	public void onLoadComplete() {
		isLoading = false;
		if (!loadFull) {
			footer.setText(R.string.views_load_more);
		}
	}

	/** 结束刷新与加载更多的状态 */
	public void stopLoading() {
		onRefreshComplete();
		onLoadComplete();
	}

	/**
	 * 这一页返回的条数；少于 PAGE_SIZE 说明已全部加载
	 */
	public void setResultSize(int resultSize) {
		loadFull = resultSize < PAGE_SIZE;
		footer.setText(loadFull ? R.string.views_load_full : R.string.views_load_more);
	}

	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, 0);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && atTop()) {
				tracking = true;
				startY = y;
			}
			if (tracking && state != REFRESHING) {
				int pulled = (int) (y - startY) / 2;
				if (pulled > 0) {
					setHeaderTop(Math.min(pulled, 2 * headerHeight) - headerHeight);
					state = pulled >= headerHeight ? RELEASE : PULL;
					headerText.setText(state == RELEASE ? R.string.views_release_to_refresh
							: R.string.views_pull_to_refresh);
				} else if (state != NONE) {
					state = NONE;
					setHeaderTop(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE) {
				state = REFRESHING;
				setHeaderTop(0);
				headerText.setText(R.string.views_refreshing);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && loadEnable && !isLoading && !loadFull
				&& state != REFRESHING && onLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			footer.setText(R.string.views_loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 下拉刷新 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多 */
	public interface OnLoadListener {
		void onLoad();
	}
}
