package com.welvenix.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 提前卖出比例的拖动条
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
