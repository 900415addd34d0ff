/*
 * Shows a list of image URLs as an endlessly swipeable ViewPager with a row of dot indicators, and
 * advances one page every three seconds. setImageResources builds one dot per URL, installs an
 * adapter that reports Integer.MAX_VALUE pages and maps each position back to a URL by modulo, and
 * then starts the timer. A single Handler runnable does the advancing. Touches, the pager's idle
 * state and the public start and pause methods all reschedule or cancel that one runnable. Page
 * selection repaints the dots using the same modulo mapping.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.image.SmartImageView;
import com.welvenix.android.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {

	/**
	 * Set only by the attribute constructor, which also inflates ad_cycle_view and looks up the
	 * pager and the dot group; setImageResources relies on all three.
	 */
	private Context mContext;

	private ViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private ImageView mImageView = null;
	private ViewGroup mGroup;
	/**
	 * Holds one dot per image, at the same index as the URL list; the timer task does nothing
	 * until this array exists.
	 */
	private ImageView[] mImageViews = null;

	public int stype = 0;

	/**
	 * Set by stopImageTimerTask; the running task reposts itself only while this is false.
	 */
	private boolean isStop;

	private Handler mHandler = new Handler();
	private Runnable mImageTimerTask = new Runnable() {
		public void run() {
			if (mImageViews != null) {
				// 下一个图
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
				if (!isStop) {
					mHandler.postDelayed(mImageTimerTask, 3 * 1000);
				}
			}
		}
	};

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater.from(mContext).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// 滑动切换时改变背景
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	// 触摸停止播放
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Any action other than ACTION_UP, such as down, move or cancel, cancels the pending
		// advance, and lifting the finger schedules a fresh three-second delay. The event is still
		// passed on so the pager can scroll.
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			startImageTimerTask();
			// 启动触摸定时器
			break;

		default:
			// 停止触摸定时器
			stopImageTimerTask();
			break;
		}

		return super.dispatchTouchEvent(e);
	}

	/**
	 * 装载图片资源
	 */
	public void setImageResources(ArrayList<String> lst,
			final ImageCycleViewListener imageCycleViewListener) {
		// Clearing first keeps the dots from a previous call from piling up.
		this.mGroup.removeAllViews();
		// The list needs at least one URL, since page positions are later reduced modulo its size.
		final int len = lst.size();
		// 1. 针对点滚动所添加的图片
		this.mImageViews = new ImageView[len];
		for (int i = 0; i < len; i++) {
			this.mImageView = new ImageView(this.mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 30;
			this.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.mImageView.setLayoutParams(params);
			this.mImageViews[i] = this.mImageView;
			if (i == 0) {
				this.mImageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				this.mImageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			this.mGroup.addView(this.mImageViews[i]);
		}
		// 2. 下面的流程，用于滑动时轮换图片，
		this.mAdvAdapter = new ImageCycleAdapter(mContext, lst,
				imageCycleViewListener);
		this.mAdvPager.setAdapter(mAdvAdapter);
		// 首次切换时默认从哪开始
		this.mAdvPager.setCurrentItem(Integer.MAX_VALUE / 2);
		startImageTimerTask();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void startImageCycle() {
		this.startImageTimerTask();
	}

	/**
	 * 暂停轮播──用于节省资源
	 */
	public void pushImageCycle() {
		this.stopImageTimerTask();
	}

	/**
	 * 开始图片滚动任务
	 */
	private void startImageTimerTask() {
		// Removing any pending run first keeps at most one advance queued, however often this is
		// called.
		stopImageTimerTask();
		// 图片每3秒滚动一次
		mHandler.postDelayed(mImageTimerTask, 3 * 1000);
	}

	/**
	 * 停止图片滚动任务
	 */
	private void stopImageTimerTask() {
		this.isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	// viewPager的监听器
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				break;
			// After each automatic or manual page change settles, this schedules the next advance,
			// which keeps the cycle going.
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
				startImageTimerTask();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// 设置当前显示的图片的那点
			int newPosition = pos % mImageViews.length;
			// 设置当前点的图片
			mImageViews[newPosition]
					.setBackgroundResource(R.drawable.page_indicator_focused);
			for (int i = 0; i < mImageViews.length; i++) {
				if (newPosition != i) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * 填充ViewPager的数据适配器
	 * 
	 */
	private class ImageCycleAdapter extends PagerAdapter {
		private ImageCycleViewListener mImageCycleViewListener;
		private ArrayList<String> mAdList = new ArrayList<String>();
		private ArrayList<SmartImageView> mImageViewCacheList;
		private Context mContext;

		public ImageCycleAdapter(Context context,
				ArrayList<String> datas,
				ImageCycleViewListener imageCycleViewListener) {
			this.mContext = context;
			this.mAdList = datas;
			this.mImageCycleViewListener = imageCycleViewListener;
			this.mImageViewCacheList = new ArrayList<SmartImageView>();
		}

		@Override
		public int getCount() {
			// Reports a practically endless page count; instantiateItem maps each position onto
			// the real list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = mAdList.get(position % mAdList.size());
			SmartImageView view = null;
			if (mImageViewCacheList.isEmpty()) {
				view = new SmartImageView(mContext);
				view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// Reuses a view parked by destroyItem, so views are recycled instead of created
				// for every page.
				view = mImageViewCacheList.remove(0);
			}
			// 设置图片点击监听（复用的视图也换成本页的位置）
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the index into the URL list, not the raw pager position.
					mImageCycleViewListener.onImageClick(position
							% mAdList.size(), v);
				}
			});
			view.setTag(imageUrl);
			container.addView(view);
			view.setImageUrl(imageUrl);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			SmartImageView view = (SmartImageView) object;
			mAdvPager.removeView(view);
			// Parks the removed view for reuse by instantiateItem.
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 轮播控件的监听事件
	 * 
	 */
	public static interface ImageCycleViewListener {
		/** 单击图片事件 */
		public void onImageClick(int position, View imageView);

		/** 图片加载（本控件由 SmartImageView 自己加载，不调用它） */
		public void displayImage(String imageURL, ImageView imageView);

	}
}
