package com.welvenix.android.spinnerwheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的项适配器：由 itemResource 布局生成每一项，把 getItemText 的文字写进
 * itemTextResource 指定的 TextView（NO_RESOURCE 时，项本身若是 TextView 则写进它本身）。
 */
public abstract class AbstractWheelTextAdapter {

	/** 没有资源 */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** 项数 */
	public abstract int getItemsCount();

	/** 第 index 项的文字 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * 第 index 项的视图，cachedView 不为空时复用它
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = null;
		if (itemTextResource != NO_RESOURCE) {
			text = (TextView) view.findViewById(itemTextResource);
		} else if (view instanceof TextView) {
			text = (TextView) view;
		}
		if (text != null) {
			text.setText(getItemText(index));
		}
		return view;
	}
}
