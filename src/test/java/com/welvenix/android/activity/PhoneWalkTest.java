package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;
import com.welvenix.android.fragmenttd.TDFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 在 360×740 dp 的手机上从启动开始一路点下去（同意并跳过、首页、登录、我的、银行卡列表、T+D 的标签页与其对话框）：
 * 每个屏幕上显示的控件都不是 0 px、不在屏幕外（可滚动的除外），且点它露出的中心的触摸落在它自己身上
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest extends ScreenTestBase {
	private final List<String> faults = new ArrayList<String>();

	@Test
	public void fromTheStartEachShownControlHasRoomOnTheScreenAndTakesItsTouch() throws Exception {
		Welvenix.cookies = null;
		Welvenix.memberInfo = null;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		check(splash);
		if (splash.findViewById(R.id.splash_yinsi_rl).isShown()) {
			touch(splash, R.id.splash_agree_tv);
		}
		touch(splash, R.id.splash_screen_button);
		Activity home = open(awaitStarted(splash));
		if (home.findViewById(R.id.one_jindan_layout).isShown()) {
			touch(home, R.id.one_jindan_close);
		}
		check(home);

		touch(home, R.id.appxinhome_at_jijin_tv);
		Activity login = open(awaitStarted(home));
		assertEquals(Login.class, login.getClass());
		check(login);
		type(login, R.id.login_mobile_input, "13800000000");
		type(login, R.id.login_password_input, "secret88");
		touch(login, R.id.login_submit_button);
		awaitRepliesHandled();
		assertTrue(Welvenix.APP.getLogin());

		touch(home, R.id.appxinhome_at_wode_ib);
		Activity account = open(awaitStarted(home));
		check(account);
		touch(account, R.id.four_bank);
		Activity banks = open(awaitStarted(account));
		assertEquals(ManageBanks.class, banks.getClass());
		check(banks);

		touch(home, R.id.frag_one_shipin_v);
		Activity td = open(awaitStarted(home));
		assertEquals(TDFragmentActivity.class, td.getClass());
		check(td);
		touch(td, R.id.main_tab_one);
		check(td);
		touch(td, R.id.main_tab_two);
		Dialog notOpened = ShadowDialog.getLatestDialog();
		assertTrue(notOpened.isShowing());
		check("TDFragmentActivity dialog", notOpened.getWindow().getDecorView());
		notOpened.dismiss();
		touch(td, R.id.main_tab_four);
		check(td);
		assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		awaitRepliesHandled();
		return activity;
	}

	/** 像手指那样点控件的中心（先把它滚进屏幕）：按下与抬起发给窗口，由窗口分派 */
	private void touch(Activity activity, int id) throws Exception {
		View view = activity.findViewById(id);
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView) {
				((ScrollView) p).scrollTo(0, top(view) - top((View) p));
			}
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		String name = name(view);
		assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		View root = activity.getWindow().getDecorView();
		assertTrue(name + " is off the screen at " + x + "," + y, x < root.getWidth() && y < root.getHeight());
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		awaitRepliesHandled();
	}

	private static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	/** 屏幕上显示的每个控件：有大小，在屏幕里（可滚动的容器里的除外），点它的中心落在它身上 */
	private void check(Activity activity) {
		check(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	private void check(String screen, View root) {
		check(screen, root, root, false);
	}

	private void check(String screen, View root, View view, boolean scrolls) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// 没有数据的列表没有可点的东西，可以是 0 px
		boolean empty = view instanceof AdapterView && (((AdapterView<?>) view).getAdapter() == null || ((AdapterView<?>) view).getCount() == 0);
		if ((view.isClickable() || view instanceof EditText) && view.getId() != View.NO_ID && !empty) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
			String name = screen + " " + name(view);
			if (view.getWidth() == 0 || view.getHeight() == 0) {
				faults.add(name + " is 0 px");
			} else if (!scrolls && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight())) {
				faults.add(name + " is off the screen at " + at[0] + "," + at[1]);
			} else if (shown(view, x, y)) {
				View top = target(root, x, y);
				if (top != null && !within(top, view) && !within(view, top)) {
					faults.add(name + " is covered by " + name(top));
				}
			}
		}
		boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof AdapterView
				|| view instanceof WebView || view instanceof android.support.v4.view.ViewPager;
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(screen, root, ((ViewGroup) view).getChildAt(i), inner);
			}
		}
	}

	/** 落在 (x, y) 的触摸先交给哪个控件：最上层的、可点的视图 */
	private static View target(View view, int x, int y) {
		if (view.getVisibility() != View.VISIBLE || !holds(view, x, y)) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View hit = target(((ViewGroup) view).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() ? view : null;
	}

	/** (x, y) 在视图与它的每个容器之内：没有被滚出容器 */
	private static boolean shown(View view, int x, int y) {
		for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
			if (!holds((View) p, x, y)) {
				return false;
			}
		}
		return true;
	}

	/** (x, y) 在视图于窗口中的方框之内 */
	private static boolean holds(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
	}

	private static boolean within(View view, View ancestor) {
		for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static String name(View view) {
		return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
	}
}
