package com.welvenix.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.maning.imagebrowserlibrary.ImageEngine;
import com.welvenix.android.Welvenix;

/**
 * Loads the image browser's pictures through the app's image loader.
 */
public class GlideImageEngine implements ImageEngine {

	@Override
	public void loadImage(Context context, String url, ImageView imageView) {
		Welvenix.imageLoader.displayImage(url, imageView, Welvenix.imageLoaderOptions);
	}
}
