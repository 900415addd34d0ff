package com.welvenix.android.pipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.Welvenix;
import com.welvenix.android.test.OKHttpManager;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SinhaPipeClientTest {
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		backend = new BackendStandIn();
		System.setProperty("welvenix.backend", backend.baseUrl());
	}

	@After
	public void tearDown() {
		System.clearProperty("welvenix.backend");
		backend.stop();
	}

	/** 启动请求，让主线程处理消息直到回调：返回 {error, data, 是否在主线程} */
	private static Object[] await(java.util.function.Consumer<SinhaPipeMethod.MethodCallback> call) throws Exception {
		final Object[] result = new Object[3];
		call.accept((error, data) -> {
			result[0] = error;
			result[1] = data;
			result[2] = Looper.myLooper() == Looper.getMainLooper();
		});
		for (long end = System.currentTimeMillis() + 20000; result[2] == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result;
	}

	/** 发往 path 的最后一个请求（别的测试留下的后台请求，如图片下载，可能也到这里） */
	private BackendStandIn.Request last(String path) {
		BackendStandIn.Request found = null;
		for (BackendStandIn.Request request : backend.requests()) {
			if (request.path.equals(path)) {
				found = request;
			}
		}
		return found;
	}

	private static Object[] get(String url, List<NameValuePair> params, boolean keepCookies) throws Exception {
		SinhaPipeClient client = new SinhaPipeClient();
		client.Config("get", url, params, keepCookies);
		return await(callback -> new SinhaPipeMethod(client, callback).start());
	}

	@Test
	public void requestReachesBackendAndBodyReturnsOnMainThread() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", "13800000000"));
		params.add(new BasicNameValuePair("pwd", "密码 1&2"));
		Object[] result = get("https://www.shop.example/api/passport/login", params, false);

		assertNull(result[0]);
		assertEquals(new String(Files.readAllBytes(new File("stubs/backend-data/api/passport/login.json").toPath()), "UTF-8"), result[1]);
		assertEquals(true, result[2]);
		BackendStandIn.Request request = last("/api/passport/login");
		assertEquals("GET", request.method);
		assertEquals("13800000000", request.params.get("phone"));
		assertEquals("密码 1&2", request.params.get("pwd"));
	}

	@Test
	public void missingPathAndSilentServerGiveTheirErrors() throws Exception {
		assertSame(SinhaPipeClient.ERR_GET_ERR, get("https://www.shop.example/api/no/such/path", null, false)[0]);

		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		try {
			System.setProperty("welvenix.backend", "http://127.0.0.1:" + silent.getLocalPort());
			assertSame(SinhaPipeClient.ERR_TIME_OUT, get("https://www.shop.example/api/passport/login", null, false)[0]);
		} finally {
			silent.close();
		}
	}

	@Test
	public void loginCookieIsSentOnNextCall() throws Exception {
		Welvenix.cookies = null;
		get("https://www.shop.example/api/passport/getuser/", null, false);
		assertNull(Welvenix.cookies);

		get("https://www.shop.example/api/passport/login", null, true);
		assertTrue(Welvenix.cookies.startsWith("session="));
		Welvenix.APP.setCookies(Welvenix.cookies);
		get("https://www.shop.example/api/passport/getuser/", null, false);
		assertEquals(Welvenix.cookies, last("/api/passport/getuser/").cookie);
	}

	@Test
	public void okHttpFormReachesBackend() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "9");
		Object[] result = await(callback -> OKHttpManager.getInstance()
				.SendCompleFrom("https://live.partner.example/api/getliverooms.php", params, callback));

		assertNull(result[0]);
		assertTrue(((String) result[1]).contains("\"OK\""));
		assertEquals(true, result[2]);
		BackendStandIn.Request request = last("/api/getliverooms.php");
		assertEquals("POST", request.method);
		assertEquals("9", request.params.get("type"));
	}
}
