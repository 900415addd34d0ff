// 图片浏览库浏览页的替身（stand-in）：黑底全屏 ViewPager 从给定位置显示图片列表，
// 单击、长按和翻页报告给调用方的监听器，单击后关闭。
package com.maning.imagebrowserlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MNImageBrowserActivity extends FragmentActivity {

	static MNImageBrowser browser;

	private MNImageBrowser config;
	private ViewPager viewPager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = browser;
		if (config == null || config.imageList == null || config.imageList.isEmpty()) {
			finish();
			return;
		}
		if (config.fullScreenMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		viewPager = new ViewPager(this);
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setVisibility(config.indicatorHide ? View.GONE : View.VISIBLE);
		FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		indicatorParams.topMargin = 40;
		root.addView(indicator, indicatorParams);
		setContentView(root);

		viewPager.setAdapter(new ImagePagerAdapter());
		int start = Math.max(0, Math.min(config.currentPosition, config.imageList.size() - 1));
		viewPager.setCurrentItem(start, false);
		showIndicator(start);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
				if (config.onPageChangeListener != null) {
					config.onPageChangeListener.onPageSelected(position);
				}
			}
		});
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + config.imageList.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return config.imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(MNImageBrowserActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final String url = config.imageList.get(position);
			imageView.setTag(url);
			if (config.imageEngine != null) {
				config.imageEngine.loadImage(MNImageBrowserActivity.this, url, imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (config.onClickListener != null) {
						config.onClickListener.onClick(MNImageBrowserActivity.this, imageView, position, url);
					}
					finish();
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (config.onLongClickListener != null) {
						config.onLongClickListener.onLongClick(MNImageBrowserActivity.this, imageView, position, url);
					}
					return true;
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
