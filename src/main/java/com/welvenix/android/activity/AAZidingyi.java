package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SeekBar whose only change from AppCompatSeekBar is in measuring.
 */
public class AAZidingyi extends AppCompatSeekBar {
	public AAZidingyi(Context context) {
		super(context);
	}

	public AAZidingyi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AAZidingyi(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size super computed is replaced, so this view reports a measured size of 1 by 2
		// pixels.
		setMeasuredDimension(1, 2);
		measure(1, 2);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
