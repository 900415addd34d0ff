package com.welvenix.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import backend.BackendStandIn;

import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 屏幕测试的共同部分：本机的替身后台，按调用方的参数启动屏幕，等待请求的回调 */
public abstract class ScreenTestBase {
	protected BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendStandIn();
		System.setProperty("welvenix.backend", backend.baseUrl());
	}

	@After
	public void stopBackend() throws Exception {
		awaitRepliesHandled();
		System.clearProperty("welvenix.backend");
		backend.stop();
	}

	/** 等屏幕在途的请求都已应答、其回调已在主线程处理完，免得回调落进关闭后的屏幕或下一个测试 */
	protected static void awaitRepliesHandled() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
					// SinhaPipeMethod 的请求线程：刚启动时栈还是空的
					if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-")) {
						return false;
					}
					for (StackTraceElement frame : thread.getValue()) {
						if (frame.getClassName().startsWith(SinhaPipeMethod.class.getName())) {
							return false;
						}
					}
				}
				okhttp3.OkHttpClient okHttp = ReflectionHelpers.getField(OKHttpManager.getInstance(), "client");
				return okHttp.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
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
		type(login, com.welvenix.android.R.id.login_mobile_input, "13800000000");
		type(login, com.welvenix.android.R.id.login_password_input, "secret88");
		click(login, com.welvenix.android.R.id.login_submit_button);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && com.welvenix.android.Welvenix.memberInfo != null;
			}
		});
	}

	/**
	 * 之后的请求改由另一个替身后台应答，用来测服务器的拒绝与出错：其数据只有这些答复（路径、JSON 交替），
	 * withStoredData 时是 stubs/backend-data 的副本再换上这些答复
	 */
	protected void answerWith(boolean withStoredData, String... pathsAndAnswers) throws Exception {
		Path from = Paths.get("stubs/backend-data");
		Path root = Files.createTempDirectory(Files.createDirectories(Paths.get("target/answers")), "data");
		if (withStoredData) {
			try (Stream<Path> files = Files.walk(from)) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Path to = root.resolve(from.relativize(file).toString());
					if (Files.isDirectory(file)) {
						Files.createDirectories(to);
					} else {
						Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		for (int i = 0; i < pathsAndAnswers.length; i += 2) {
			Path answer = root.resolve(pathsAndAnswers[i].replaceAll("^/+", "") + ".json");
			Files.createDirectories(answer.getParent());
			Files.write(answer, pathsAndAnswers[i + 1].getBytes("UTF-8"));
		}
		backend.stop();
		backend = new BackendStandIn(root.toFile());
		System.setProperty("welvenix.backend", backend.baseUrl());
	}

	/** 是否有请求发往 path */
	protected boolean requested(String path) {
		for (BackendStandIn.Request request : backend.requests()) {
			if (request.path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void awaitText(final Activity activity, final int id, final String expected) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** 列表第 position 行的视图（经其 adapter 生成），用来读行内文字、点行内按钮 */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** 像用户那样点列表的第 position 行 */
	protected static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	protected static void awaitRows(final AdapterView<?> list, final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** 最近一个对话框的文字；还没有对话框时是 "" */
	protected static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	/** 等到有对话框，返回其文字 */
	protected static String awaitDialog() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return dialogMessage();
	}

	protected static String className(Intent intent) {
		return intent.getComponent().getClassName();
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
