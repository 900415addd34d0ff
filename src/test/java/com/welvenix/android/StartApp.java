package com.welvenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: "Start"): the backend stand-in on this machine, the app pointed at it, the manifest's
 * launcher started as Android would, the countdown run through, a first-run user agreeing and skipping into
 * the home screen. Prints each screen's texts and saves a screenshot of each under target/screens/.
 * Not part of the test run (pom excludes it); run with -Dtest=StartApp.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private int shot;

	@Test
	public void start() throws Exception {
		BackendStandIn backend = new BackendStandIn();
		System.setProperty("welvenix.backend", backend.baseUrl());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = open(launch);
			run(6000);
			show(splash);
			if (splash.findViewById(R.id.splash_yinsi_rl).getVisibility() == View.VISIBLE) {
				System.out.println("first run: tapping 同意 (agree), then 跳过 (skip)");
				splash.findViewById(R.id.splash_agree_tv).performClick();
				splash.findViewById(R.id.splash_screen_button).performClick();
			}
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity home = open(next);
			run(5000);
			show(home);
			View ad = home.findViewById(R.id.one_jindan_layout);
			if (ad != null && ad.getVisibility() == View.VISIBLE) {
				System.out.println("the day's ad popup shows: tapping its close button");
				home.findViewById(R.id.one_jindan_close).performClick();
				run(500);
				show(home);
			}
		} finally {
			System.out.println("requests the app made: " + backend.requests().size());
			backend.stop();
		}
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		show(activity);
		return activity;
	}

	/** 让主线程的时钟前进 ms 毫秒，同时等待后台请求的回调 */
	private static void run(long ms) throws InterruptedException {
		for (long done = 0; done < ms; done += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen: " + activity.getClass().getName());
		texts(root, "  ");
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  screenshot: " + png.getPath());
	}

	private static void texts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
