// 图片浏览库 ImageEngine 的替身（stand-in）：由调用方提供的图片加载方式。
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

	void loadImage(Context context, String url, ImageView imageView);
}
