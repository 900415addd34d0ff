package com.welvenix.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.Callable;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 屏幕测试的共同部分：本机的替身后台，按调用方的参数启动屏幕，等待请求的回调 */
public abstract class ScreenTestBase {
	protected BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendStandIn();
		System.setProperty("welvenix.backend", backend.baseUrl());
	}

	@After
	public void stopBackend() {
		System.clearProperty("welvenix.backend");
		backend.stop();
	}

	protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Bundle extras(String... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return bundle;
	}

	/** 让主线程处理消息，直到条件成立（后台请求在别的线程，回调投递到主线程） */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** 等到屏幕打开下一个屏幕，返回其 Intent */
	protected static Intent awaitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** 像用户那样在 Login 屏幕用密码登录，留下 Login 所设的会话（cookie 与用户信息） */
	protected static void login() throws Exception {
		com.welvenix.android.Welvenix.cookies = null;
		com.welvenix.android.Welvenix.memberInfo = null;
		final Login login = start(Login.class, null);
		((android.widget.EditText) login.findViewById(com.welvenix.android.R.id.login_mobile_input)).setText("13800000000");
		((android.widget.EditText) login.findViewById(com.welvenix.android.R.id.login_password_input)).setText("secret88");
		login.findViewById(com.welvenix.android.R.id.login_submit_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && com.welvenix.android.Welvenix.memberInfo != null;
			}
		});
	}

	/** 发往替身后台的、路径为 path 的最后一个请求 */
	protected BackendStandIn.Request request(String path) {
		BackendStandIn.Request found = null;
		for (BackendStandIn.Request request : backend.requests()) {
			if (request.path.equals(path)) {
				found = request;
			}
		}
		org.junit.Assert.assertNotNull("no request to " + path, found);
		return found;
	}
}
