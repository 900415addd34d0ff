// 图片浏览库长按回调 OnLongClickListener 的替身（stand-in）。
package com.maning.imagebrowserlibrary.listeners;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public interface OnLongClickListener {

	void onLongClick(FragmentActivity activity, ImageView view, int position, String url);
}
