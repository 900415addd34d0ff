// 图片浏览库 MNImageBrowser 的替身（stand-in）：收下图片列表和选项，show 时用 MNImageBrowserActivity
// 从给定位置全屏显示。
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

public class MNImageBrowser {

	private final Context context;
	int currentPosition;
	ImageEngine imageEngine;
	ArrayList<String> imageList = new ArrayList<String>();
	boolean indicatorHide;
	boolean fullScreenMode;
	OnClickListener onClickListener;
	OnLongClickListener onLongClickListener;
	OnPageChangeListener onPageChangeListener;

	private MNImageBrowser(Context context) {
		this.context = context;
	}

	public static MNImageBrowser with(Context context) {
		return new MNImageBrowser(context);
	}

	public MNImageBrowser setCurrentPosition(int position) {
		currentPosition = position;
		return this;
	}

	public MNImageBrowser setImageEngine(ImageEngine engine) {
		imageEngine = engine;
		return this;
	}

	public MNImageBrowser setImageList(ArrayList<String> list) {
		imageList = list;
		return this;
	}

	public MNImageBrowser setImageUrl(String url) {
		imageList = new ArrayList<String>();
		imageList.add(url);
		return this;
	}

	/** 替身只有默认的切换效果 */
	public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType type) {
		return this;
	}

	/** 替身只有数字指示器（"2/5"） */
	public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType type) {
		return this;
	}

	public MNImageBrowser setIndicatorHide(boolean hide) {
		indicatorHide = hide;
		return this;
	}

	/** 替身只有默认方向：跟随系统 */
	public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
		return this;
	}

	public MNImageBrowser setOnClickListener(OnClickListener listener) {
		onClickListener = listener;
		return this;
	}

	public MNImageBrowser setOnLongClickListener(OnLongClickListener listener) {
		onLongClickListener = listener;
		return this;
	}

	public MNImageBrowser setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
		return this;
	}

	public MNImageBrowser setFullScreenMode(boolean fullScreen) {
		fullScreenMode = fullScreen;
		return this;
	}

	/** 打开浏览页；view 是被点的图片，替身不做转场动画 */
	public void show(View view) {
		// 监听器和加载引擎放不进 Intent，交给浏览页的静态字段
		MNImageBrowserActivity.browser = this;
		context.startActivity(new Intent(context, MNImageBrowserActivity.class));
	}
}
