package com.welvenix.android.listener;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide holder of bitmaps to free; the screens free them when they close or switch tabs.
 */
public class ReleaseBitmap {

	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** Recycles every bitmap held and forgets them. */
	public synchronized void cleanBitmaps() {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
}
