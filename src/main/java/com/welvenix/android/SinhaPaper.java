package com.welvenix.android;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The banner and guide pager (home screens, Splash): WorkDetailsPager2's pager and page dots,
 * without its message to the goods detail screens on every page change.
 */
public class SinhaPaper extends WorkDetailsPager2 {

	public SinhaPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LinearLayout dots = (LinearLayout) findViewById(R.id.sinha_paper_control);
		((ViewPager) findViewById(R.id.sinha_paper_layout)).setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.circle_focused_background2
							: R.drawable.circle_normal_background2);
				}
			}
		});
	}
}
