package com.welvenix.android.spinnerwheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AbstractWheelTest {

	@Test
	public void draggingUpShowsAndReportsTheNextItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AbstractWheel wheel = new AbstractWheel(activity, null);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, R.layout.select_custom_layout, R.id.select_custom_text) {
			@Override
			public int getItemsCount() {
				return 5;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return "item" + index;
			}
		});
		final List<String> events = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel w, int oldValue, int newValue) {
				events.add(oldValue + "->" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel w) {
				events.add("started");
			}

			@Override
			public void onScrollingFinished(AbstractWheel w) {
				events.add("finished at " + w.getCurrentItem());
			}
		});
		activity.setContentView(wheel);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("item0", centerText(wheel));

		// 上拉一项多一点（每项 40 像素）
		touch(wheel, MotionEvent.ACTION_DOWN, 100);
		touch(wheel, MotionEvent.ACTION_MOVE, 80);
		touch(wheel, MotionEvent.ACTION_MOVE, 50);
		touch(wheel, MotionEvent.ACTION_UP, 50);

		assertEquals("[started, 0->1, finished at 1]", events.toString());
		assertEquals("item1", centerText(wheel));
	}

	private static String centerText(AbstractWheel wheel) {
		return ((TextView) wheel.getChildAt(2).findViewById(R.id.select_custom_text)).getText().toString();
	}

	private static void touch(AbstractWheel wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
	}
}
