// 网络图片控件 SmartImageView 的替身（stand-in）：一个 ImageView，按地址加载图片，交给
// universal-image-loader 的 ImageLoader 去下载、缓存和显示。
package com.loopj.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
