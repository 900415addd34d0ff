// 图片浏览库单击回调 OnClickListener 的替身（stand-in）。
package com.maning.imagebrowserlibrary.listeners;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public interface OnClickListener {

	void onClick(FragmentActivity activity, ImageView view, int position, String url);
}
