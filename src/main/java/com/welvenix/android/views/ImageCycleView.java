package com.welvenix.android.views;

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

import com.welvenix.android.R;
import com.welvenix.android.bean.ADInfo;

import java.util.ArrayList;

/**
 * 广告轮播：每 3 秒换到下一张（最后一张之后回到第一张），触摸时暂停；图片由监听的 displayImage
 * 加载，点击图片交给监听的 onImageClick。
 */
public class ImageCycleView extends LinearLayout {

	/** 换图的间隔 */
	public static final long CYCLE_DELAY = 3 * 1000;

	private ViewPager mAdvPager;
	private ViewGroup mGroup;
	private ImageView[] mDots = new ImageView[0];
	private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;

	private final Handler mHandler = new Handler();
	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mInfos.size() > 1) {
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mInfos.size());
			}
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mAdvPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.length; i++) {
					mDots[i].setBackgroundResource(i == position ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator_unfocused);
				}
			}
		});
	}

	/**
	 * 装载广告并从第一张开始轮播
	 */
	public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
		mInfos = infos;
		mListener = listener;
		mGroup.removeAllViews();
		mDots = new ImageView[infos.size()];
		for (int i = 0; i < mDots.length; i++) {
			mDots[i] = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = 30;
			mDots[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
			mGroup.addView(mDots[i], params);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter());
		mAdvPager.setCurrentItem(0);
		startImageCycle();
	}

	/** 开始轮播 */
	private void startImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
	}

	/** 暂停轮播 */
	private void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// 触摸时暂停，松开后继续
		if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		} else {
			pushImageCycle();
		}
		return super.dispatchTouchEvent(e);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mInfos.isEmpty()) {
			startImageCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		pushImageCycle();
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = mInfos.get(position);
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onImageClick(info, position, v);
				}
			});
			container.addView(view);
			mListener.displayImage(info.getUrl(), view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播的监听
	 */
	public interface ImageCycleViewListener {
		/** 加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击图片 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
