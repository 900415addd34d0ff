package com.welvenix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.bean.ADInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show(View view) {
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void autoListViewPullRefreshesAndLoadsMoreUntilAShortPage() {
		AutoListView list = new AutoListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		final int[] calls = new int[2];
		list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}
		});
		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				calls[1]++;
			}
		});
		show(list);

		// 下拉超过提示的高度后松手
		long now = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
		}
		assertEquals(1, calls[0]);

		// 列表停在底部：一整页之后加载更多，不足一页之后不再加载
		list.onRefreshComplete();
		list.setResultSize(AutoListView.PAGE_SIZE);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls[1]);
		list.onLoadComplete();
		list.setResultSize(3);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls[1]);
	}

	@Test
	public void xcFlowLayoutWrapsChildrenIntoRows() {
		XCFlowLayout flow = new XCFlowLayout(activity, null);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(80, 30);
		margin.setMargins(5, 5, 5, 5);
		for (int i = 0; i < 3; i++) {
			flow.addView(new View(activity), margin);
		}
		flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 200, flow.getMeasuredHeight());

		assertEquals(80, flow.getMeasuredHeight());
		assertEquals(5, flow.getChildAt(0).getLeft());
		assertEquals(95, flow.getChildAt(1).getLeft());
		assertEquals(5, flow.getChildAt(1).getTop());
		assertEquals(5, flow.getChildAt(2).getLeft());
		assertEquals(45, flow.getChildAt(2).getTop());
	}

	/** 横向列表：项内可点的视图自己接住点击（如提现记录的类型项），其余的项交给 OnItemClickListener */
	@Test
	public void horizontalListViewLeavesClicksToClickableRows() {
		final List<Object> clicks = new ArrayList<Object>();
		HorizontalListView list = new HorizontalListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "提金", "定制" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				if (position == 0) {
					row.setOnClickListener(v -> clicks.add("row"));
				}
				return row;
			}
		});
		list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
		show(list);
		for (int i = 0; i < 2; i++) {
			View row = list.getChildAt(i);
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 5, 5, 0));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(java.util.Arrays.asList("row", 1), clicks);
	}

	@Test
	public void imageCycleViewMovesOnAndReportsTheClickedAd() {
		ImageCycleView cycle = new ImageCycleView(activity, null);
		ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
		for (int i = 0; i < 3; i++) {
			ADInfo info = new ADInfo();
			info.setUrl("http://127.0.0.1/ad" + i + ".png");
			infos.add(info);
		}
		final Map<String, ImageView> images = new HashMap<String, ImageView>();
		final List<Object> clicks = new ArrayList<Object>();
		show(cycle);
		cycle.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				images.put(imageURL, imageView);
			}

			@Override
			public void onImageClick(ADInfo info, int position, View imageView) {
				clicks.add(info);
				clicks.add(position);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) cycle.findViewById(R.id.adv_pager);
		assertEquals(0, pager.getCurrentItem());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(2, pager.getCurrentItem());
		// 最后一张之后回到第一张
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ImageCycleView.CYCLE_DELAY));
		assertEquals(0, pager.getCurrentItem());

		images.get("http://127.0.0.1/ad2.png").performClick();
		assertSame(infos.get(2), clicks.get(0));
		assertEquals(2, clicks.get(1));
	}
}
