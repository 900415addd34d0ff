/*
 * A horizontally paged banner view. It inflates its layout into itself, connects a ViewPager to an
 * adapter that serves page views supplied by the caller, and draws a row of indicator dots under
 * the pages. Callers set the public flags autoScroll, showPageControl and heightPageControl, then
 * call setPageList, which reads them; a flag changed later takes effect only on the next
 * setPageList. With autoScroll on, a background thread posts the next index every 3 seconds to a
 * Handler that switches the page. Attaching to a window restarts that thread and detaching stops
 * it. Each page selection updates the dots and forwards the position to Welvenix.yiBarHandler.
 */
package com.welvenix.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WorkDetailsPager2 extends FrameLayout {
	private Context context;

	private LayoutInflater inflater;

	private PagerAdapter pagerAdapter;

	/**
	 * viewPager
	 */
	private ViewPager viewPager;

	private FrameLayout itemFL;

	/**
	 * 页面管理器
	 */
	private View[] pageViews = new View[] {};

	/**
	 * One dot per page, rebuilt by addCircle and indexed by page position in onPageSelected.
	 */
	private ImageView[] dotViews = new ImageView[] {};

	private LinearLayout viewPageControl;

	private Handler handler;

	private Thread autoScrollThread;

	/**
	 * Next index the auto-scroll thread will show; it wraps to 0 once it reaches the page count.
	 */
	public int curIndex = 0;

	public boolean autoScroll = false;

	public boolean showPageControl = true;

	/**
	 * -1 keeps the dot bar's height from the layout; any other value is applied by addCircle as
	 * the bar's height in pixels.
	 */
	public int heightPageControl = -1;

	public WorkDetailsPager2(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sinha_pager_layout2, this, true);
		init();
	}

	public WorkDetailsPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sinha_pager_layout2, this, true);
		init();
	}

	public void setPageList(View[] pageViews) {
		// The array is stored as given, and its View objects are added to the pager directly, so
		// none of them may already have another parent.
		this.pageViews = pageViews;
		// Because getItemPosition returns POSITION_NONE, every current page is removed and rebuilt
		// from the new array.
		pagerAdapter.notifyDataSetChanged();
		addCircle();
		setAutoScroll();
		setPageControl();
	}

	public void init(){
		viewPager = (ViewPager) findViewById(R.id.sinha_paper_layout);
		viewPager.setPageMargin(10);
		// Keeps up to three pages on each side of the current one instantiated.
		viewPager.setOffscreenPageLimit(3);
		itemFL = (FrameLayout) findViewById(R.id.sinha_pager_layout_fl);
		itemFL.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the surrounding frame are handed to the pager, so swipes there also
				// turn pages.
				return viewPager.dispatchTouchEvent(event);
			}
		});
		viewPageControl = (LinearLayout) findViewById(R.id.sinha_paper_control);
		pagerAdapter = new SinhaPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new SinhaPageChangeListener());
		// Created with no Looper argument, so it runs messages on the Looper of the thread that
		// builds this view; the auto-scroll thread posts here rather than touching the pager
		// itself.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				viewPager.setCurrentItem(msg.arg1);
			}
		};
	}

	public void setPageControl(){
		if (showPageControl) {
			viewPageControl.setVisibility(View.VISIBLE);
		} else {
			viewPageControl.setVisibility(View.GONE);
		}
	}

	public void setAutoScroll() {
		// Stopping first keeps repeated calls from leaving two threads running.
		stopAutoScroll();
		if (autoScroll) {
			autoScrollThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						if (pageViews.length > 0) {
							// With 3 pages the posted indices run 0, 1, 2, 0, and so on. Each
							// index is taken before the sleep, so it is shown 3 seconds after it
							// is chosen.
							if (curIndex >= pageViews.length) {
								curIndex = 0;
							}
							// 跳到第几页（切换到当前索引的页面）
							Message msg = new Message();
							msg.arg1 = curIndex++;
							// 3秒切换一次图片
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								// An interrupt from stopAutoScroll during the sleep ends the
								// thread without posting.
								return;
							}
							handler.sendMessage(msg);
						}
					}
				};
			});
			autoScrollThread.start();
		}
	}

	private void stopAutoScroll() {
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
			autoScrollThread = null;
		}
		// Drops a page switch that is already queued, so no page change arrives after stopping.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The thread was nulled on detach, so this restarts scrolling when the view returns to a
		// window.
		if (autoScroll && pageViews.length > 0 && autoScrollThread == null) {
			setAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	public void addCircle(){
		if (-1 != heightPageControl) {
			// LayoutParams here is FrameLayout's: full width, the given height, pinned to the
			// bottom.
			LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightPageControl, Gravity.BOTTOM);
			viewPageControl.setLayoutParams(lParams);
		}
		viewPageControl.removeAllViews();
		if (null != dotViews){
			dotViews = null;
		}
		// Sized to the current page count; an empty page list leaves no dots.
		dotViews = new ImageView[pageViews.length];
		for (int i = 0; i < pageViews.length; i++) {
			// Each dot is 60 by 10 pixels, with 20 pixels of left spacing.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(60, 10);
			linearParams.setMargins(20, 0, 0, 0);
			// 创建一个ImageView
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			dotViews[i] = iv;
			// 默认选中第1个
			if (i == 0) {
				dotViews[i].setBackgroundResource(R.drawable.circle_focused_background2);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.circle_normal_background2);
			}
			// 添加到布局
			viewPageControl.addView(dotViews[i], linearParams);
		}
	}

	class SinhaPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageSelected(int position) {
			for (int i = 0; i < dotViews.length; i++) {
				// 选中页的点设为亮点
				dotViews[position].setBackgroundResource(R.drawable.circle_focused_background2);
				if (position != i) {
					// 给其余点设置为暗点
					dotViews[i].setBackgroundResource(R.drawable.circle_normal_background2);
				}
			}
			// Sends what 1 with the selected position as obj.
			Welvenix.yiBarHandler.sendMessage(Welvenix.yiBarHandler.obtainMessage(1, position));
		}

	}

	private class SinhaPagerAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {
			return pageViews.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews[position];
			// The stored view itself is added and becomes the item key, which destroyItem removes
			// and isViewFromObject compares.
			container.addView(view, 0);
			return view;
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view.equals(obj);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

}
