package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 登录：手机号与密码以 POST 发往后台（格式不对的手机号不发送），只记下手机号不记密码，会话 cookie 保存下来并随后续请求发送，用户信息读回 */
@RunWith(AppTestRunner.class)
public class LoginTest extends ScreenTestBase {

	@Test
	public void passwordLoginKeepsTheSessionAndLoadsTheUser() throws Exception {
		Welvenix.cookies = null;
		Welvenix.memberInfo = null;
		final Login login = start(Login.class, null);
		((EditText) login.findViewById(R.id.login_mobile_input)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password_input)).setText("secret88");
		login.findViewById(R.id.login_submit_button).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});

		assertEquals("13800000000", request("/api/passport/login").params.get("phone"));
		assertEquals("secret88", request("/api/passport/login").params.get("pwd"));
		assertEquals("POST", request("/api/passport/login").method);
		assertEquals("13800000000", Welvenix.APP.getMobile());
		assertEquals(null, Welvenix.APP.getPassword());
		String cookie = Welvenix.APP.getCookies();
		assertNotNull(cookie);
		assertEquals(cookie, request("/api/passport/getuser/").cookie);
		assertTrue(Welvenix.APP.getLogin());
		assertEquals("1001", Welvenix.memberInfo.optString("uid"));
	}

	@Test
	public void aShortMobileNumberIsRefusedBeforeAnyCall() {
		Login login = start(Login.class, null);
		((EditText) login.findViewById(R.id.login_mobile_input)).setText("1380000");
		((EditText) login.findViewById(R.id.login_password_input)).setText("secret88");
		int before = backend.requests().size();
		login.findViewById(R.id.login_submit_button).performClick();
		assertEquals("请输入正确的手机号码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, backend.requests().size());
		assertFalse(login.isFinishing());
	}
}
