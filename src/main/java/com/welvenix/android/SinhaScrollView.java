package com.welvenix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling goods details of the detail screens.
 */
public class SinhaScrollView extends ScrollView {

	public SinhaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
