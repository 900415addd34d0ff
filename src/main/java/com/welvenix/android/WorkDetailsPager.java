package com.welvenix.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goods-picture pager of the detail screens: WorkDetailsPager2 under the name their layouts
 * use.
 */
public class WorkDetailsPager extends WorkDetailsPager2 {

	public WorkDetailsPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
