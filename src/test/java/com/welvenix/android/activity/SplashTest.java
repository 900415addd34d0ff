package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 启动页：首次运行的引导页与隐私面板，之后的倒计时、跳过按钮进入首页 */
@RunWith(AppTestRunner.class)
public class SplashTest extends ScreenTestBase {

	private static void countdown(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void firstRunShowsGuidePagesAndPrivacyPanelAndAgreeingHidesThePanel() throws Exception {
		final Splash splash = start(Splash.class, null);
		countdown(6);
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (BackendStandIn.Request request : backend.requests()) {
					if (request.path.equals("/api/account/Downloadlog")) {
						return true;
					}
				}
				return false;
			}
		});
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_thumbs).getVisibility());
		View panel = splash.findViewById(R.id.splash_yinsi_rl);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertFalse(Welvenix.APP.getFirstRun());
		assertNull(shadowOf(splash).getNextStartedActivity());

		splash.findViewById(R.id.splash_agree_tv).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void firstRunKeepsTheGuideAndPrivacyPanelWhenTheDownloadLogFails() throws Exception {
		answerWith(false);
		Splash splash = start(Splash.class, null);
		countdown(6);
		await(() -> requested("/api/account/Downloadlog"));
		awaitRepliesHandled();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_thumbs).getVisibility());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_yinsi_rl).getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void decliningClosesTheAppAndBringsTheGuideBackAtTheNextStart() {
		Splash splash = start(Splash.class, null);
		countdown(6);
		splash.findViewById(R.id.splash_not_agree_tv).performClick();
		assertTrue(splash.isFinishing());
		assertTrue(Welvenix.APP.getFirstRun());

		Splash again = start(Splash.class, null);
		countdown(6);
		assertEquals(View.VISIBLE, again.findViewById(R.id.splash_yinsi_rl).getVisibility());
	}

	@Test
	public void laterStartsGoHomeAfterTheCountdown() {
		Welvenix.APP.setFirstRun(false);
		Splash splash = start(Splash.class, null);
		countdown(3);
		assertNull(shadowOf(splash).getNextStartedActivity());
		countdown(3);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppXinHomeAT.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(View.GONE, splash.findViewById(R.id.splash_yinsi_rl).getVisibility());
	}

	@Test
	public void backDuringTheCountdownOpensNothingAfterwards() {
		Welvenix.APP.setFirstRun(false);
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class,
				new Intent(RuntimeEnvironment.getApplication(), Splash.class)).setup();
		countdown(2);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		countdown(6);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void skipButtonGoesHomeAtOnce() {
		Splash splash = start(Splash.class, null);
		splash.findViewById(R.id.splash_screen_button).performClick();
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppXinHomeAT.class.getName(), home.getComponent().getClassName());
		countdown(6);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
