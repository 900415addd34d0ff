package com.welvenix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.welvenix.android.AppTestRunner;
import com.welvenix.android.R;
import com.welvenix.android.Welvenix;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** 账户屏幕的各项工作：登录、注册、密码、资料、地址、银行卡、余额与账单、充值、消息、关于与更新 */
@RunWith(AppTestRunner.class)
public class AccountJobsTest extends ScreenTestBase {

	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitRequest(String path) throws Exception {
		await(() -> requested(path));
	}

	/** 发验证码成功后按钮进入倒计时（不可点） */
	private static void awaitCountdown(Activity activity, int button) throws Exception {
		await(() -> !activity.findViewById(button).isClickable());
	}

	// ---------------------------------------------------------------- 登录、注册、密码

	/** 快捷登录：填图文验证码后发短信验证码（带图文码和图片的 number），再用短信码登录并读回用户 */
	@Test
	public void loginBySmsCodeWithTheImageCode() throws Exception {
		Welvenix.memberInfo = null;
		Login login = start(Login.class, null);
		click(login, R.id.login_select_quick_login);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_tuwenyanzheng_ll).getVisibility());
		await(() -> requested("/api/account/Getimgcode/phone/" + numberOf(login)));
		type(login, R.id.login_mobile_input, "13800000000");
		type(login, R.id.login_tuwenyanzheng_et, "a7k2");
		click(login, R.id.login_send_verfycode_button);
		awaitCountdown(login, R.id.login_send_verfycode_button);
		assertEquals("13800000000", request("/api/account/Sensms/").params.get("phone"));
		assertEquals("a7k2", request("/api/account/Sensms/").params.get("imgcode"));
		assertEquals(numberOf(login), request("/api/account/Sensms/").params.get("number"));

		type(login, R.id.login_verfycode_input, "123456");
		click(login, R.id.login_submit_button);
		await(() -> login.isFinishing() && Welvenix.memberInfo != null);
		assertEquals("123456", request("/api/passport/Loginphone").params.get("verif"));
		assertEquals("13800000000", request("/api/passport/Loginphone").params.get("phone"));
		assertEquals("1001", Welvenix.memberInfo.optString("uid"));
	}

	private static String numberOf(Login login) throws Exception {
		java.lang.reflect.Field f = Login.class.getDeclaredField("numStr");
		f.setAccessible(true);
		return (String) f.get(login);
	}

	/** 快捷登录不填图文验证码就发短信码：提示并不发送 */
	@Test
	public void smsCodeWantsTheImageCode() {
		Login login = start(Login.class, null);
		click(login, R.id.login_select_quick_login);
		type(login, R.id.login_mobile_input, "13800000000");
		click(login, R.id.login_send_verfycode_button);
		assertEquals("请输入图文验证码", dialogMessage());
		assertFalse(requested("/api/account/Sensms/"));
	}

	/** 指纹登录：传感器认出指纹后把令牌（flag 与时间）发往后台，登录并读回用户 */
	@Test
	public void loginByFingerprint() throws Exception {
		Welvenix.memberInfo = null;
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("flag", Context.MODE_PRIVATE).edit().putString("flagShared", "0").commit();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);

		FingerActivity finger = start(FingerActivity.class, null);
		click(finger, R.id.finger_login_finger_iv);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		sensor.authenticationSucceeds();
		await(() -> Welvenix.memberInfo != null);
		JSONObject token = new JSONObject(new String(Base64.decode(request("/api/passport/Fingerprint").params.get("data"), 0)));
		assertEquals("0", token.getString("flag"));
		assertEquals(10, token.getString("time").length());
		assertTrue(Welvenix.APP.getLogin());
		assertEquals("1001", Welvenix.memberInfo.optString("uid"));
	}

	/** 注册：发验证码后提交手机号、密码和验证码，成功后确认即以 RESULT_OK 返回 */
	@Test
	public void registerSendsTheFormAndReturnsOk() throws Exception {
		Register register = start(Register.class, null);
		type(register, R.id.register_mobile_input, "13900000001");
		type(register, R.id.login_tuwenyanzheng_et, "x9q3");
		click(register, R.id.register_send_verfycode_button);
		awaitCountdown(register, R.id.register_send_verfycode_button);
		assertEquals("13900000001", request("/api/account/Sensms/").params.get("phone"));

		type(register, R.id.register_password_input, "secret99");
		type(register, R.id.register_repassword_input, "secret99");
		type(register, R.id.register_verfycode_input, "654321");
		ShadowAlertDialog.reset();
		click(register, R.id.register_submit_button);
		assertEquals(register.getString(R.string.dialog_register_result_success), awaitDialog());
		confirmDialog();
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("13900000001", request("/api/passport/register/").params.get("phone"));
		assertEquals("secret99", request("/api/passport/register/").params.get("pwd"));
		assertEquals("POST", request("/api/passport/register/").method);
		assertEquals("654321", request("/api/passport/register/").params.get("verif"));
	}

	/** 注册时两次密码不同：提示并不发送 */
	@Test
	public void registerRefusesADifferentRepeat() {
		Register register = start(Register.class, null);
		type(register, R.id.register_mobile_input, "13900000001");
		type(register, R.id.register_password_input, "secret99");
		type(register, R.id.register_repassword_input, "secret98");
		type(register, R.id.register_verfycode_input, "654321");
		click(register, R.id.register_submit_button);
		assertEquals(register.getString(R.string.dialog_form_check_err_repassword), dialogMessage());
		assertFalse(requested("/api/passport/register/"));
	}

	/** 找回密码：手机号、验证码和两次新密码发往后台，确认后关闭 */
	@Test
	public void forgetPasswordResetsIt() throws Exception {
		ForgetPassword forget = start(ForgetPassword.class, null);
		type(forget, R.id.forget_password_mobile_input, "13800000000");
		type(forget, R.id.forget_password_verfycode_input, "112233");
		type(forget, R.id.forget_password_new_password_input, "newpass1");
		type(forget, R.id.forget_password_renew_password_input, "newpass1");
		click(forget, R.id.forget_password_submit_button);
		assertEquals(forget.getString(R.string.dialog_forget_password_success), awaitDialog());
		confirmDialog();
		assertTrue(forget.isFinishing());
		assertEquals("13800000000", request("/api/passport/resetpass/").params.get("phone"));
		assertEquals("112233", request("/api/passport/resetpass/").params.get("verif"));
		assertEquals("newpass1", request("/api/passport/resetpass/").params.get("pwd"));
		assertEquals("POST", request("/api/passport/resetpass/").method);
	}

	/** 找回密码的验证码不足 6 位：提示并不发送 */
	@Test
	public void forgetPasswordWantsASixDigitCode() {
		ForgetPassword forget = start(ForgetPassword.class, null);
		type(forget, R.id.forget_password_mobile_input, "13800000000");
		type(forget, R.id.forget_password_verfycode_input, "1122");
		click(forget, R.id.forget_password_submit_button);
		assertEquals(forget.getString(R.string.dialog_form_check_err_verfycode), dialogMessage());
		assertFalse(requested("/api/passport/resetpass/"));
	}

	/** 登录答 status 2（未设登录密码）时 Login 打开 SetLoginPWD：设好密码后登录并读回用户 */
	@Test
	public void setLoginPasswordThenLogsIn() throws Exception {
		Welvenix.memberInfo = null;
		SetLoginPWD set = start(SetLoginPWD.class, extras("phoneNum", "13800000000"));
		assertEquals("13800000000", text(set, R.id.setloginpwd_mobile_input));
		type(set, R.id.setloginpwd_password_input, "secret88");
		click(set, R.id.setloginpwd_submit_button);
		awaitDialog();
		confirmDialog();
		await(() -> set.isFinishing() && Welvenix.memberInfo != null);
		assertEquals("secret88", request("/api/passport/Registerkuai/").params.get("pwd"));
		assertEquals("POST", request("/api/passport/Registerkuai/").method);
		assertEquals("13800000000", request("/api/passport/login").params.get("phone"));
		assertEquals("POST", request("/api/passport/login").method);
	}

	/** 修改登录密码：发验证码，再提交新密码 */
	@Test
	public void modifyPasswordSendsCodeAndNewPassword() throws Exception {
		ModifyPwdActivity modify = start(ModifyPwdActivity.class, null);
		type(modify, R.id.modify_pwd_phone, "13800000000");
		click(modify, R.id.modify_pwd_getcode);
		awaitCountdown(modify, R.id.modify_pwd_getcode);
		type(modify, R.id.modify_pwd_code, "445566");
		type(modify, R.id.modify_pwd_new_pwd, "newpass2");
		type(modify, R.id.modify_pwd_sure_new_pwd, "newpass2");
		click(modify, R.id.modify_pwd_save);
		assertEquals(modify.getString(R.string.dialog_forget_password_success), awaitDialog());
		assertEquals("445566", request("/api/passport/resetpass/").params.get("verif"));
		assertEquals("newpass2", request("/api/passport/resetpass/").params.get("pwd1"));
		assertEquals("POST", request("/api/passport/resetpass/").method);
	}

	/** 未设支付密码时资料页打开 SetPayPassword（带 phoneStr）：验证码发到该号，提交支付密码 */
	@Test
	public void setPayPasswordSendsTheForm() throws Exception {
		SetPayPassword set = start(SetPayPassword.class, extras("phoneStr", "13800000000"));
		click(set, R.id.setpaypwd_send_verfycode_button);
		awaitCountdown(set, R.id.setpaypwd_send_verfycode_button);
		assertEquals("13800000000", request("/api/account/Sensms/").params.get("phone"));
		type(set, R.id.setpaypwd_loginpassword_input, "secret88");
		type(set, R.id.setpaypwd_payno_input, "258369");
		type(set, R.id.setpaypwd_repaypassword_input, "258369");
		type(set, R.id.setpaypwd_verfycode_input, "778899");
		type(set, R.id.setpaypwd_username_tv, "张三");
		type(set, R.id.setpaypwd_idno_input, "11010519491231002X");
		click(set, R.id.setpaypwd_sure_button);
		await(() -> set.isFinishing());
		assertEquals("258369", request("/api/Passport/Addpaypwd").params.get("paypwd"));
		assertEquals("11010519491231002X", request("/api/Passport/Addpaypwd").params.get("idcard"));
		assertEquals("张三", request("/api/Passport/Addpaypwd").params.get("name"));
		assertEquals("secret88", request("/api/Passport/Addpaypwd").params.get("pwd"));
		assertEquals("POST", request("/api/Passport/Addpaypwd").method);
	}

	/** 设支付密码有空项：提示并不发送 */
	@Test
	public void setPayPasswordWantsEveryField() {
		SetPayPassword set = start(SetPayPassword.class, extras("phoneStr", "13800000000"));
		type(set, R.id.setpaypwd_payno_input, "258369");
		click(set, R.id.setpaypwd_sure_button);
		assertEquals(set.getString(R.string.shurumeirongweikong), dialogMessage());
		assertFalse(requested("/api/Passport/Addpaypwd"));
	}

	/** 修改支付密码：原密码与两次新密码以 POST 发往后台，确认后以 RESULT_OK 关闭，记下的手机号不变 */
	@Test
	public void changePayPasswordSendsOldAndNew() throws Exception {
		ChangePayPwd change = start(ChangePayPwd.class, extras("phoneStr", "13800000000"));
		type(change, R.id.changepayword_yuanpwd_input, "258369");
		type(change, R.id.changepayword_paypwd_input, "147258");
		type(change, R.id.changepayword_repaypassword_input, "147258");
		click(change, R.id.changepayword_sure_button);
		awaitDialog();
		confirmDialog();
		assertTrue(change.isFinishing());
		assertEquals("258369", request("/api/Passport/Uppaypwd").params.get("oldpwd"));
		assertEquals("147258", request("/api/Passport/Uppaypwd").params.get("paypwd"));
		assertEquals("POST", request("/api/Passport/Uppaypwd").method);
		assertEquals("13800000000", Welvenix.APP.getMobile());
	}

	/** 新支付密码与原密码相同：提示并不发送 */
	@Test
	public void changePayPasswordRefusesTheSamePassword() {
		ChangePayPwd change = start(ChangePayPwd.class, extras("phoneStr", "13800000000"));
		type(change, R.id.changepayword_yuanpwd_input, "258369");
		type(change, R.id.changepayword_paypwd_input, "258369");
		type(change, R.id.changepayword_repaypassword_input, "258369");
		click(change, R.id.changepayword_sure_button);
		assertEquals("新密码不能与旧密码相同", dialogMessage());
		assertFalse(requested("/api/Passport/Uppaypwd"));
	}

	// ---------------------------------------------------------------- 资料与其修改

	/** 我的页面打开资料：显示用户的姓名、昵称和性别；选“女”确定后把性别代码 1 发往后台 */
	@Test
	public void userInfoShowsTheUserAndChangesTheGender() throws Exception {
		login();
		UserInfoActivity info = start(UserInfoActivity.class, null);
		await(() -> "张三".equals(text(info, R.id.user_info_user_name)));
		assertEquals("金友", text(info, R.id.user_info_user_nickName));
		click(info, R.id.user_info_user_gender_layout);
		((com.welvenix.android.spinnerwheel.AbstractWheel) info.findViewById(R.id.user_info_select_gender_view)).setCurrentItem(2);
		click(info, R.id.user_info_select_gender_ok_button);
		awaitRequest("/api/Passport/EditUser/");
		assertEquals("1", request("/api/Passport/EditUser/").params.get("sex"));
	}

	/** 另一版资料页（UserInfoActivity22）：同样显示用户，选“男”确定后把性别代码 2 发往后台 */
	@Test
	public void userInfo22ShowsTheUserAndChangesTheGender() throws Exception {
		login();
		UserInfoActivity22 info = start(UserInfoActivity22.class, null);
		await(() -> "张三".equals(text(info, R.id.user_info_user_name)));
		assertEquals("金友", text(info, R.id.user_info_user_nickName));
		click(info, R.id.user_info_user_gender_layout);
		((com.welvenix.android.spinnerwheel.AbstractWheel) info.findViewById(R.id.user_info_select_gender_view)).setCurrentItem(1);
		click(info, R.id.user_info_select_gender_ok_button);
		awaitRequest("/api/Passport/EditUser/");
		assertEquals("2", request("/api/Passport/EditUser/").params.get("sex"));
	}

	/** 资料页点昵称打开 ModifyNickNameActivity（带当前昵称）：保存新昵称后关闭 */
	@Test
	public void nicknameIsSaved() throws Exception {
		ModifyNickNameActivity nick = start(ModifyNickNameActivity.class, extras("nickname", "金友"));
		assertEquals("金友", text(nick, R.id.modify_nickname_input_nickname));
		type(nick, R.id.modify_nickname_input_nickname, "金小友");
		click(nick, R.id.modify_nickname_save);
		await(() -> nick.isFinishing());
		assertEquals("金小友", request("/api/Passport/EditUser/").params.get("nickname"));
	}

	/** 空昵称：提示并不发送 */
	@Test
	public void nicknameMustNotBeEmpty() {
		ModifyNickNameActivity nick = start(ModifyNickNameActivity.class, extras("nickname", "金友"));
		type(nick, R.id.modify_nickname_input_nickname, "");
		click(nick, R.id.modify_nickname_save);
		assertEquals("昵称不能为空", dialogMessage());
		assertFalse(requested("/api/Passport/EditUser/"));
	}

	/** 修改姓名：保存后重新读回用户信息再关闭 */
	@Test
	public void nameIsSavedAndTheUserReloaded() throws Exception {
		ModifyNameActivity name = start(ModifyNameActivity.class, null);
		type(name, R.id.modify_name_input_name, "张小三");
		click(name, R.id.modify_name_save);
		await(() -> name.isFinishing());
		assertEquals("张小三", request("/api/Passport/EditUser/").params.get("name"));
		request("/api/passport/getuser/");
	}

	/** 修改邮箱：空邮箱提示且不发送；填好后发送并关闭 */
	@Test
	public void emailIsCheckedAndSaved() throws Exception {
		ModifyEmailsActivity email = start(ModifyEmailsActivity.class, null);
		click(email, R.id.modify_emails_save);
		assertEquals(email.getString(R.string.modify_emails_dialog_error_text), dialogMessage());
		assertFalse(requested("/api/Passport/EditUser/"));

		type(email, R.id.modify_emails_input_emails, "zhangsan@mail.example");
		click(email, R.id.modify_emails_save);
		await(() -> email.isFinishing());
		assertEquals("zhangsan@mail.example", request("/api/Passport/EditUser/").params.get("email"));
	}

	/** 资料页的邮箱认证：发送所填邮箱，成功后关闭 */
	@Test
	public void authenticEmailSendsTheAddress() throws Exception {
		AuthenticEmail email = start(AuthenticEmail.class, null);
		type(email, R.id.authentic_email_email_input, "zhangsan@mail.example");
		click(email, R.id.authentic_email_next_button);
		await(() -> email.isFinishing());
		assertEquals("zhangsan@mail.example", request("/api/Passport/EditUser/").params.get("email"));
	}

	// ---------------------------------------------------------------- 收货地址

	private static android.widget.ListView addressList(ManageAddressActivity manage) throws Exception {
		android.widget.ListView list = (android.widget.ListView) manage.findViewById(R.id.manage_address_container);
		await(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** 地址列表显示两条地址；设为默认发送该地址的 id，删除发送其 aid 并重新加载 */
	@Test
	public void manageAddressListsSetsDefaultAndDeletes() throws Exception {
		ManageAddressActivity manage = start(ManageAddressActivity.class, null);
		android.widget.ListView list = addressList(manage);
		View second = row(list, 1);
		assertEquals("建国路8号", ((TextView) second.findViewById(R.id.manage_address_listitem_street_text)).getText().toString());
		assertEquals("张三", ((TextView) row(list, 0).findViewById(R.id.manage_address_listitem_name_text)).getText().toString());

		ShadowAlertDialog.reset();
		second.findViewById(R.id.manage_address_listitem_set_default).performClick();
		assertEquals("设置成功", awaitDialog());
		assertEquals("10", request("/api/account/Updefault").params.get("id"));
		await(() -> manage.findViewById(R.id.loading).getVisibility() == View.GONE);

		ShadowAlertDialog.reset();
		second.findViewById(R.id.manage_address_listitem_delete_button).performClick();
		assertEquals("删除成功", awaitDialog());
		assertEquals("10", request("/api/account/Deladdress/").params.get("aid"));
		await(() -> backend.requests().stream().filter(r -> r.path.equals("/api/account/getaddress/")).count() >= 3);
	}

	/** 新增地址：选好省市、填写后用普通保存提交到新增接口，不设为默认 */
	@Test
	public void modifyAddressAddsAnAddress() throws Exception {
		ModifyAddressActivity add = start(ModifyAddressActivity.class, new Bundle());
		type(add, R.id.modify_address_name_input, "李四");
		type(add, R.id.modify_address_mobile_input, "13900000002");
		click(add, R.id.modify_address_region_show);
		((com.welvenix.android.spinnerwheel.AbstractWheel) add.findViewById(R.id.modify_address_select_region_prov_view)).setCurrentItem(2);
		((com.welvenix.android.spinnerwheel.AbstractWheel) add.findViewById(R.id.modify_address_select_region_city_view)).setCurrentItem(1);
		click(add, R.id.modify_address_select_region_ok_button);
		assertEquals("河北省-唐山市", text(add, R.id.modify_address_region_input));
		type(add, R.id.modify_address_address_input, "人民路2号");
		click(add, R.id.modify_address_submit_button);
		await(() -> add.isFinishing());
		assertEquals("李四", request("/api/account/changeaddress_add/").params.get("name"));
		assertEquals("人民路2号", request("/api/account/changeaddress_add/").params.get("ads_street"));
		assertEquals("唐山市", request("/api/account/changeaddress_add/").params.get("ads_city"));
		assertEquals("0", request("/api/account/changeaddress_add/").params.get("default"));
		assertEquals("李四", shadowOf(add).getResultIntent().getStringExtra("name"));
	}

	/** 选了城市再换省份、不动城市滚轮就确定：地区是新省份的第一个城市，不留旧省份的城市 */
	@Test
	public void modifyAddressTakesTheCityOfTheNewProvince() {
		ModifyAddressActivity add = start(ModifyAddressActivity.class, new Bundle());
		click(add, R.id.modify_address_region_show);
		com.welvenix.android.spinnerwheel.AbstractWheel prov = (com.welvenix.android.spinnerwheel.AbstractWheel) add.findViewById(R.id.modify_address_select_region_prov_view);
		prov.setCurrentItem(2);
		((com.welvenix.android.spinnerwheel.AbstractWheel) add.findViewById(R.id.modify_address_select_region_city_view)).setCurrentItem(1);
		prov.setCurrentItem(3);
		click(add, R.id.modify_address_select_region_ok_button);
		assertEquals("山西省-太原市", text(add, R.id.modify_address_region_input));
	}

	/** 地址列表点“编辑”打开修改页（带该地址）：改街道后提交到修改接口，带着地址 id */
	@Test
	public void modifyAddressEditsTheChosenAddress() throws Exception {
		ManageAddressActivity manage = start(ManageAddressActivity.class, null);
		row(addressList(manage), 0).findViewById(R.id.manage_address_listitem_modify_button).performClick();
		Intent intent = awaitStarted(manage);
		assertEquals("yes", intent.getStringExtra("isModify"));
		ModifyAddressActivity edit = org.robolectric.Robolectric.buildActivity(ModifyAddressActivity.class, intent).setup().get();
		assertEquals("张三", text(edit, R.id.modify_address_name_input));
		type(edit, R.id.modify_address_address_input, "世纪大道2号");
		click(edit, R.id.modify_address_submit_button);
		await(() -> edit.isFinishing());
		assertEquals("9", request("/api/account/editaddress/").params.get("id"));
		assertEquals("世纪大道2号", request("/api/account/editaddress/").params.get("ads_street"));
	}

	/** 地址不足两个字：提示并不发送 */
	@Test
	public void modifyAddressWantsTheStreet() {
		ModifyAddressActivity add = start(ModifyAddressActivity.class, new Bundle());
		type(add, R.id.modify_address_name_input, "李四");
		type(add, R.id.modify_address_mobile_input, "13900000002");
		type(add, R.id.modify_address_region_input, "上海市-上海市");
		click(add, R.id.modify_address_submit_button);
		assertEquals(add.getString(R.string.dialog_form_check_err_address), dialogMessage());
		assertFalse(requested("/api/account/changeaddress_add/"));
	}

	/** 下单页（兑换）先显示默认地址；点地址到地址列表（tag 1），选中的地址带回下单页 */
	@Test
	public void anOrderChoosesItsAddressFromTheList() throws Exception {
		ExchangeSubmit order = start(ExchangeSubmit.class, extras("data", "{\"name\":\"金条\",\"sum\":\"356\"}"));
		await(() -> text(order, R.id.exchange_submit_address).contains("世纪大道1号"));
		click(order, R.id.exchange_submit_address);
		Intent open = shadowOf(order).getNextStartedActivity();
		assertEquals(ManageAddressActivity.class.getName(), open.getComponent().getClassName());

		ManageAddressActivity manage = org.robolectric.Robolectric.buildActivity(ManageAddressActivity.class, open).setup().get();
		row(addressList(manage), 1).findViewById(R.id.manage_address_listitem_details_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manage.isFinishing());
		Intent chosen = shadowOf(manage).getResultIntent();
		shadowOf(order).receiveResult(open, shadowOf(manage).getResultCode(), chosen);
		assertTrue(text(order, R.id.exchange_submit_address).contains("建国路8号"));
	}

	// ---------------------------------------------------------------- 实名认证

	/** 已认证的用户看到审核通过的证件；重新提交时姓名、证件号和有效期发往后台 */
	@Test
	public void authenticateIDCardShowsTheCardAndSubmitsAgain() throws Exception {
		AuthenticateIDCard auth = start(AuthenticateIDCard.class, null);
		await(() -> "张三".equals(text(auth, R.id.authentic_name_show_name)));
		assertEquals("110105199001011234", text(auth, R.id.authentic_name_show_cardID));
		assertEquals("2036-12-31", text(auth, R.id.authentic_name_show_date));

		click(auth, R.id.authentic_name_show_submit_again);
		assertEquals(View.VISIBLE, auth.findViewById(R.id.authentic_name_submit_layout).getVisibility());
		type(auth, R.id.authentic_name_input_name, "张三");
		type(auth, R.id.authentic_name_input_id, "11010519491231002X");
		type(auth, R.id.authentic_name_input_date, "20361231");
		click(auth, R.id.authentic_name_sure);
		awaitRequest("/api/account/unproved/");
		assertEquals("11010519491231002X", request("/api/account/unproved/").params.get("idcard"));
		assertEquals("20361231", request("/api/account/unproved/").params.get("valid"));
	}

	/** 证件反面照：相机照片和相册图剪好后都写进应用自己的文件（相册原图不改），剪好的图上传为 type f */
	@Test
	public void authenticateIDCardUploadsTheBackPhoto() throws Exception {
		AuthenticateIDCard auth = start(AuthenticateIDCard.class, null);
		awaitText(auth, R.id.authentic_name_show_name, "张三");
		click(auth, R.id.authentic_name_card_f);
		click(auth, R.id.authentic_name_select_image_carema);
		android.net.Uri photo = shadowOf(auth).getNextStartedActivity().getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertTrue(photo.getPath().startsWith(auth.getExternalFilesDir(null).getPath()));

		android.net.Uri picked = android.net.Uri.parse("content://gallery.example/images/7");
		org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
		row.setColumnNames(java.util.Arrays.asList(android.provider.MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] {{"/sdcard/DCIM/card.jpg"}});
		shadowOf(auth.getContentResolver()).setCursor(picked, row);
		auth.onActivityResult(98, Activity.RESULT_OK, new Intent().setData(picked));
		Intent clip = shadowOf(auth).getNextStartedActivity();
		assertEquals("/sdcard/DCIM/card.jpg", clip.getStringExtra("path"));
		assertEquals(photo.getPath(), clip.getStringExtra("output"));

		writeClippedImage(AuthenticateIDCard.class, auth);
		auth.onActivityResult(97, Activity.RESULT_OK, null);
		awaitRequest("/api/account/uploadidcard/");
		assertEquals("f", request("/api/account/uploadidcard/").params.get("type"));
		assertEquals("idcard.jpg", request("/api/account/uploadidcard/").params.get("btn_card"));
		assertEquals(View.GONE, auth.findViewById(R.id.authentic_name_card_f_tip).getVisibility());
	}

	/** 在屏幕的 imageUri 处放一张剪好的图（剪图屏幕的输出） */
	private static void writeClippedImage(Class<?> cls, Activity screen) throws Exception {
		java.lang.reflect.Field field = cls.getDeclaredField("imageUri");
		field.setAccessible(true);
		java.io.File clipped = new java.io.File(((android.net.Uri) field.get(screen)).getPath());
		clipped.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(clipped)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** 证件号不合规则：提示并不发送 */
	@Test
	public void authenticateIDCardRefusesABadNumber() throws Exception {
		AuthenticateIDCard auth = start(AuthenticateIDCard.class, null);
		awaitText(auth, R.id.authentic_name_show_name, "张三");
		type(auth, R.id.authentic_name_input_name, "张三");
		type(auth, R.id.authentic_name_input_id, "110105");
		click(auth, R.id.authentic_name_sure);
		assertEquals("身份证号码填写有误", dialogMessage());
		assertFalse(requested("/api/account/unproved/"));
	}

	/** 有效期不是 8 位数字或是没有的日子（平年的 2 月 29 日）：提示并不发送 */
	@Test
	public void authenticateIDCardRefusesImpossibleDates() throws Exception {
		AuthenticateIDCard auth = start(AuthenticateIDCard.class, null);
		awaitText(auth, R.id.authentic_name_show_name, "张三");
		type(auth, R.id.authentic_name_input_name, "张三");
		type(auth, R.id.authentic_name_input_id, "11010519491231002X");
		type(auth, R.id.authentic_name_input_date, "2036-1-1");
		click(auth, R.id.authentic_name_sure);
		assertEquals("日期格式不正确", dialogMessage());
		type(auth, R.id.authentic_name_input_date, "20370229");
		click(auth, R.id.authentic_name_sure);
		assertEquals("身份证到期日数不正确", dialogMessage());
		assertFalse(requested("/api/account/unproved/"));
	}

	// ---------------------------------------------------------------- 余额、明细、账单、充值

	/** 列表各行里 id 视图的文字（跳过列表的头尾） */
	private static java.util.List<String> rowTexts(android.widget.ListView list, int id) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list).findViewById(id);
			if (view != null) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	/** 我的页面的账户余额：显示余额；“交易记录”打开余额明细 */
	@Test
	public void balanceShowsAndOpensTheHistory() throws Exception {
		ZhangHuYuE yue = start(ZhangHuYuE.class, null);
		await(() -> text(yue, R.id.zhanghuyue_yuetotal_tv).contains("100.00"));
		click(yue, R.id.include_title_right);
		assertEquals(YueHistory.class.getName(), shadowOf(yue).getNextStartedActivity().getComponent().getClassName());
	}

	/** 余额明细默认打开余额收支：每行显示说明与金额 */
	@Test
	public void balanceHistoryListsTheEntries() throws Exception {
		YueHistory history = start(YueHistory.class, null);
		android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.act_ordertotal_lv);
		await(() -> rowTexts(list, R.id.tixian_item_tixian_tv).size() == 2);
		assertEquals(java.util.Arrays.asList("账户充值", "余额提现"), rowTexts(list, R.id.tixian_item_tixian_tv));
		assertTrue(rowTexts(list, R.id.tixian_item_tixiannum_tv).get(1).contains("400.00"));
	}

	/** 余额为 0.00（后台的写法不带“元”）：提现提示金额不足，不去选卡 */
	@Test
	public void balanceOfZeroWithdrawsNothing() throws Exception {
		login();
		Welvenix.APP.setAuther("1");
		answerWith(true, "/api/Withdrawal/Info", "{\"status\":\"1\",\"data\":{\"balance\":\"0.00\"}}");
		ZhangHuYuE yue = start(ZhangHuYuE.class, null);
		awaitText(yue, R.id.zhanghuyue_yuetotal_tv, "0.00");
		click(yue, R.id.zhanghuyue_tixian_ll);
		assertEquals("可提金额不足", dialogMessage());
		assertEquals(null, shadowOf(yue).getNextStartedActivity());
	}

	/** 余额收支第一页无记录，再加载更多时后台有了记录：列出这些记录 */
	@Test
	public void balanceHistoryLoadsMoreAfterAnEmptyFirstPage() throws Exception {
		answerWith(true, "/api/Withdrawal/Balancelist", "{\"status\":\"0\",\"errormsg\":\"暂无记录\"}");
		YueHistory history = start(YueHistory.class, null);
		await(() -> history.findViewById(R.id.act_ordertotal_norecord_tv).getVisibility() == View.VISIBLE);
		answerWith(true);
		history.onLoad();
		android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.act_ordertotal_lv);
		await(() -> rowTexts(list, R.id.tixian_item_tixian_tv).size() == 2);
	}

	/** 充值：显示当前余额，提交金额后带着充值单号和金额打开支付 */
	@Test
	public void topUpOpensThePayment() throws Exception {
		login();
		ChongZhi top = start(ChongZhi.class, null);
		await(() -> text(top, R.id.chongzhi_total_tv).equals("100.00元"));
		type(top, R.id.chongzhi_at_total_et, "500");
		click(top, R.id.chongzhi_at_sure_bt);
		Intent pay = awaitStarted(top);
		assertEquals(YYGoldPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("CZ2025010100031", pay.getStringExtra("ordernum"));
		assertEquals("500.00", pay.getStringExtra("amounts"));
		assertEquals("500", request("/api/Withdrawal/Top_up").params.get("howmuch"));
	}

	/** 充值金额多于两位小数：输入框截成两位，按截过的金额下单 */
	@Test
	public void topUpCutsTheAmountToTwoDecimals() throws Exception {
		login();
		ChongZhi top = start(ChongZhi.class, null);
		type(top, R.id.chongzhi_at_total_et, "500.125");
		assertEquals("500.12", text(top, R.id.chongzhi_at_total_et));
		click(top, R.id.chongzhi_at_sure_bt);
		awaitRequest("/api/Withdrawal/Top_up");
		assertEquals("500.12", request("/api/Withdrawal/Top_up").params.get("howmuch"));
	}

	/** 我的账单列出借款；点一行打开该笔的账单详情 */
	@Test
	public void billsListAndOpenTheDetails() throws Exception {
		MyBill bills = start(MyBill.class, null);
		android.widget.ListView list = (android.widget.ListView) bills.findViewById(R.id.my_bill_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(java.util.Arrays.asList("10.000克", "5.000克"), rowTexts(list, R.id.my_bill_list_item_title));
		View second = list.getAdapter().getView(1, null, list);
		list.performItemClick(second, 1, 1);
		Intent details = shadowOf(bills).getNextStartedActivity();
		assertEquals(BillsDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("22", details.getStringExtra("id"));
	}

	/** 账单详情：应还（本金加利息）、已还和各次还款 */
	@Test
	public void billDetailsShowAmountsAndRepayments() throws Exception {
		BillsDetails details = start(BillsDetails.class, extras("id", "21"));
		await(() -> text(details, R.id.bills_details_total_amounts).equals("1012.50元"));
		assertEquals("400.00元", text(details, R.id.bills_details_also_amounts));
		assertEquals("ID:21", text(details, R.id.bills_details_id));
		assertEquals(3, ((android.widget.ListView) details.findViewById(R.id.bills_details_lists)).getAdapter().getCount());
		assertEquals("21", request("/api/Borrowing/Buylist").params.get("id"));
	}

	/** 头一次加载还没有还款记录；回到屏幕重新加载时有了：列表显示出来，“暂无”隐去 */
	@Test
	public void billDetailsShowTheRepaymentsOfAReload() throws Exception {
		answerWith(true, "/api/Borrowing/Buylist", "{\"status\":\"1\",\"one\":{\"name\":\"10.000克\",\"time\":\"1735689600\","
				+ "\"endtime\":\"1743465600\",\"howmuch\":\"1000.00\",\"interest\":\"12.50\",\"alreadyalsomoney\":\"0.00\",\"howalsomoney\":\"1012.50\"},\"list\":[]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillsDetails.class).putExtra("id", "21");
		org.robolectric.android.controller.ActivityController<BillsDetails> controller = org.robolectric.Robolectric.buildActivity(BillsDetails.class, intent).setup();
		BillsDetails details = controller.get();
		android.widget.ListView list = (android.widget.ListView) details.findViewById(R.id.bills_details_lists);
		await(() -> list.getVisibility() == View.GONE);
		answerWith(true);
		controller.pause().resume();
		awaitRows(list, 3);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.bills_details_no_list).getVisibility());
	}

	// ---------------------------------------------------------------- 消息

	/** 消息中心（登录后）：活动消息列出，点一条以其页面地址打开浏览器；系统消息入口打开 SystemMessage */
	@Test
	public void insideMessagesListAndOpen() throws Exception {
		login();
		InsideMessage inside = start(InsideMessage.class, null);
		android.widget.ListView list = (android.widget.ListView) inside.findViewById(R.id.inside_message_list);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals(java.util.Arrays.asList("新春黄金节", "提现到账通知"), rowTexts(list, R.id.inside_message_item_one_title));
		list.getAdapter().getView(0, null, list).findViewById(R.id.inside_message_item_one_layout).performClick();
		Intent page = awaitStarted(inside);
		assertEquals(Browser.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.shop.example/api/apphtml/activity/id/51", page.getStringExtra("url"));
		assertEquals("1", request("/api/account/Messagelist").params.get("type"));
	}

	/** 系统消息：列出消息，点一条带着标题和内容打开 ContentShow */
	@Test
	public void systemMessagesListAndOpen() throws Exception {
		SystemMessage system = start(SystemMessage.class, null);
		android.widget.ListView list = (android.widget.ListView) system.findViewById(R.id.system_message_list);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("3", request("/api/account/Messagelist").params.get("type"));
		View second = list.getAdapter().getView(1, null, list);
		list.performItemClick(second, 1, 1);
		Intent show = shadowOf(system).getNextStartedActivity();
		assertEquals(ContentShow.class.getName(), show.getComponent().getClassName());
		assertEquals("提现到账通知", show.getStringExtra("title"));
		assertEquals("您的提现400.00元已到账", show.getStringExtra("content"));
	}

	// ---------------------------------------------------------------- 我的、关于与更新

	/** 首页打开“我的”（登录后）：显示用户姓名、未读数、内购入口与无忧卡会员标识；点消息把全部标为已读并打开消息中心 */
	@Test
	public void accountPageShowsTheUserAndOpensMessages() throws Exception {
		login();
		ZhanghuAt account = start(ZhanghuAt.class, null);
		await(() -> "张三".equals(text(account, R.id.four_logined_user_name)));
		assertEquals("1", text(account, R.id.four_title_message_numbers));
		assertEquals(View.VISIBLE, account.findViewById(R.id.four_title_message_numbers_layout).getVisibility());
		await(() -> account.findViewById(R.id.four_nei_gou).isEnabled());
		await(() -> account.findViewById(R.id.zhanghu_at_huiyuan_iv).getVisibility() == View.VISIBLE);
		click(account, R.id.four_title_message_layout);
		assertEquals(InsideMessage.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		awaitRequest("/api/account/Messageallread");
	}

	/** 关于：关于我们以其地址打开浏览器，版本介绍打开 VersionIntroduce */
	@Test
	public void aboutOpensItsPages() {
		About about = start(About.class, null);
		click(about, R.id.about_us);
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(Browser.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.store.example/api/Aboutus/Aboutaboutus", page.getStringExtra("url"));
		click(about, R.id.about_version_introduce);
		assertEquals(VersionIntroduce.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	/** 版本介绍的更新内容与功能介绍：各自显示后台给这一版本的文字 */
	@Test
	public void updateContentAndFunctionIntroduceShowTheVersionTexts() throws Exception {
		UpdateContent update = start(UpdateContent.class, null);
		await(() -> "修复已知问题，优化登录体验".equals(text(update, R.id.update_content_update_content)));
		assertEquals(Welvenix.VERSION, request("/api/passport/Getversionupdate").params.get("version"));
		FunctionIntroduce function = start(FunctionIntroduce.class, null);
		await(() -> "黄金买卖、提金和账户管理".equals(text(function, R.id.function_introduce_content)));
	}

	/** 资料页的指纹设置：后台说已开启；点开关即关闭，把 type 2 发往后台并记下 */
	@Test
	public void fingerSetTurnsFingerprintLoginOff() throws Exception {
		FingerSet set = start(FingerSet.class, null);
		Context app = RuntimeEnvironment.getApplication();
		await(() -> app.getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", false));
		click(set, R.id.finger_set_finger_ib);
		assertFalse(app.getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", true));
		awaitRequest("/api/Passport/fingerprintlog");
		assertEquals("2", request("/api/Passport/fingerprintlog").params.get("type"));
		await(() -> "关闭成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** 后台不接受开关的改变：提示后台的话，开关与记下的设置回到原样 */
	@Test
	public void fingerSetKeepsTheSwitchTheServerRefuses() throws Exception {
		answerWith(true, "/api/Passport/fingerprintlog", "{\"status\":\"0\",\"errormsg\":\"设置失败\"}");
		FingerSet set = start(FingerSet.class, null);
		Context app = RuntimeEnvironment.getApplication();
		await(() -> app.getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", false));
		click(set, R.id.finger_set_finger_ib);
		await(() -> "设置失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(app.getSharedPreferences("ifOpenFinger", Context.MODE_PRIVATE).getBoolean("ifOpenFinger", false));
	}

	// ---------------------------------------------------------------- 补充信息与企业合作

	/** 回收记录打开补充信息（带 id）：填入后台已有的寄件信息，改后提交并在确认后关闭 */
	@Test
	public void supplementInfoPrefillsAndSubmits() throws Exception {
		SupplementInfo info = start(SupplementInfo.class, extras("id", "32"));
		await(() -> "13800000000".equals(text(info, R.id.supplement_info_input_phone)));
		assertEquals("张三", text(info, R.id.supplement_info_input_name));
		type(info, R.id.supplement_info_input_address, "北京市朝阳区建国路8号");
		click(info, R.id.supplement_info_submit);
		assertEquals("提交成功", awaitDialog());
		confirmDialog();
		assertTrue(info.isFinishing());
		assertEquals("32", request("/api/repogold/Addsendinfoto").params.get("id"));
		assertEquals("北京市朝阳区建国路8号", request("/api/repogold/Addsendinfoto").params.get("address"));
	}

	/** 补充信息的手机号不对：提示并不发送 */
	@Test
	public void supplementInfoWantsAMobileNumber() throws Exception {
		SupplementInfo info = start(SupplementInfo.class, extras("id", "32"));
		awaitText(info, R.id.supplement_info_input_phone, "13800000000");
		type(info, R.id.supplement_info_input_name, "张三");
		type(info, R.id.supplement_info_input_phone, "1380000");
		type(info, R.id.supplement_info_input_address, "北京市");
		click(info, R.id.supplement_info_submit);
		assertEquals("请输入正确的手机号码", dialogMessage());
		assertFalse(requested("/api/repogold/Addsendinfoto"));
	}

	/** 后台尚无寄件信息（status 1 而无 data）：表单留空可填，不崩溃 */
	@Test
	public void supplementInfoWithoutStoredInfoLeavesTheFormEmpty() throws Exception {
		answerWith(true, "/api/repogold/addsendinfo", "{\"status\":\"1\"}");
		SupplementInfo info = start(SupplementInfo.class, extras("id", "32"));
		await(() -> requested("/api/repogold/addsendinfo"));
		awaitRepliesHandled();
		assertEquals("", text(info, R.id.supplement_info_input_phone));
	}

	/** 企业合作：格子里只有 type2 为 1 的项；内购项打开 NeiGou，网页项以地址加 uid 打开浏览器 */
	@Test
	public void enterpriseCooperationOpensItsItems() throws Exception {
		login();
		Qiyehezuo qiye = start(Qiyehezuo.class, null);
		android.widget.GridView grid = (android.widget.GridView) qiye.findViewById(R.id.qiyehezuo_gv);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent neigou = shadowOf(qiye).getNextStartedActivity();
		assertEquals(NeiGou.class.getName(), neigou.getComponent().getClassName());
		assertEquals("1", neigou.getStringExtra("type"));
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("https://www.shop.example/api/apphtml/enterprise/uid/1001",
				shadowOf(qiye).getNextStartedActivity().getStringExtra("url"));
	}

	/** 后台答成功却没带 data（没有合作项）：格子是空的，屏幕照常 */
	@Test
	public void enterpriseCooperationWithoutItemsShowsAnEmptyGrid() throws Exception {
		answerWith(true, "/api/Fborrowing/Oncelist", "{\"status\":\"100200\"}");
		Qiyehezuo qiye = start(Qiyehezuo.class, null);
		android.widget.GridView grid = (android.widget.GridView) qiye.findViewById(R.id.qiyehezuo_gv);
		await(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- 银行卡与代扣

	/** 列表到了就把滚轮转到第 item 项 */
	private static void pick(com.welvenix.android.spinnerwheel.AbstractWheel wheel, int item) throws Exception {
		await(() -> {
			wheel.setCurrentItem(item);
			return wheel.getCurrentItem() == item;
		});
	}

	/** 卖金网页打开银行信息（带协议、单号、克重和本人信息）：选开户行、填卡后与这些信息一起提交，确认后关闭 */
	@Test
	public void bankInfoSubmitsTheCardWithTheSale() throws Exception {
		BankInfo bank = start(BankInfo.class, extras("agree", "1", "num", "S2025001", "weight", "2.000", "username", "张三",
				"idcard", "110105199001011234", "phone", "13800000000", "address", "上海市浦东新区世纪大道1号"));
		click(bank, R.id.bank_info_bank_show);
		com.welvenix.android.spinnerwheel.AbstractWheel wheel = (com.welvenix.android.spinnerwheel.AbstractWheel) bank.findViewById(R.id.bank_info_select_bank);
		pick(wheel, 1);
		click(bank, R.id.bank_info_select_bank_ok_button);
		assertEquals("中国建设银行", text(bank, R.id.bank_info_bank_input));
		type(bank, R.id.bank_info_name_input, "张三");
		type(bank, R.id.bank_info_bank_part_input, "上海分行");
		type(bank, R.id.bank_info_bank_branch_input, "浦东支行");
		type(bank, R.id.bank_info_mobile_input, "13800000000");
		type(bank, R.id.bank_info_card_input, "6227000012345678");
		type(bank, R.id.bank_info_city_input, "上海");
		click(bank, R.id.bank_info_submit_button);
		assertEquals("提交成功", awaitDialog());
		confirmDialog();
		assertTrue(bank.isFinishing());
		assertEquals("S2025001", request("/api/account/Backinfonews/").params.get("num"));
		assertEquals("中国建设银行", request("/api/account/Backinfonews/").params.get("wherebank"));
		assertEquals("6227000012345678", request("/api/account/Backinfonews/").params.get("cardnum"));
	}

	/** 银行信息缺开户城市：提示并不发送 */
	@Test
	public void bankInfoWantsTheCity() throws Exception {
		BankInfo bank = start(BankInfo.class, extras("num", "S2025001"));
		await(() -> bank.findViewById(R.id.loading).getVisibility() == View.GONE);
		type(bank, R.id.bank_info_name_input, "张三");
		type(bank, R.id.bank_info_bank_input, "中国建设银行");
		type(bank, R.id.bank_info_bank_part_input, "上海分行");
		type(bank, R.id.bank_info_bank_branch_input, "浦东支行");
		type(bank, R.id.bank_info_mobile_input, "13800000000");
		type(bank, R.id.bank_info_card_input, "6227000012345678");
		click(bank, R.id.bank_info_submit_button);
		assertEquals(bank.getString(R.string.dialog_form_check_err_bank_city), dialogMessage());
		assertFalse(requested("/api/account/Backinfonews/"));
	}

	/** 借款申请：从卡列表选卡（结果码 11）后进入信息确认（带卡 id 与借款信息）；确认页显示卡的信息，确定后提交借款 */
	@Test
	public void requestInfoChoosesACardAndCheckInfoBorrows() throws Exception {
		login();
		RequestInfo request = start(RequestInfo.class, extras("weight", "10.000", "amounts", "1000", "times", "30", "idStr", "0"));
		click(request, R.id.request_info_bank);
		Intent choose = shadowOf(request).getNextStartedActivity();
		assertEquals(ManageBanks.class.getName(), choose.getComponent().getClassName());
		assertEquals("sb", choose.getStringExtra("action"));
		shadowOf(request).receiveResult(choose, ManageBanks.RESULT_CARD, new Intent().putExtra("cid", "5"));
		assertEquals("已选择", text(request, R.id.request_info_bank_info));
		click(request, R.id.request_info_next);
		Intent check = shadowOf(request).getNextStartedActivity();
		assertEquals(CheckInfo.class.getName(), check.getComponent().getClassName());
		assertEquals("5", check.getStringExtra("cid"));

		CheckInfo info = org.robolectric.Robolectric.buildActivity(CheckInfo.class, check).setup().get();
		assertEquals("10.000克", text(info, R.id.check_info_gold_weight));
		await(() -> "6222000012345678".equals(text(info, R.id.check_info_borrow_bank_card)));
		assertEquals("中国工商银行", text(info, R.id.check_info_borrow_bank_name));
		click(info, R.id.check_info_sure);
		await(() -> info.findViewById(R.id.one_dialog_sure) != null);
		assertEquals("5", request("/api/Borrowing/Borrowingbuy").params.get("cid"));
		assertEquals("10.000", request("/api/Borrowing/Borrowingbuy").params.get("weight"));
		click(info, R.id.one_dialog_sure);
		assertTrue(info.isFinishing());
	}

	/** 借款申请未选卡就下一步：提示 */
	@Test
	public void requestInfoWantsACard() throws Exception {
		login();
		RequestInfo request = start(RequestInfo.class, extras("weight", "10.000"));
		click(request, R.id.request_info_next);
		assertEquals("请选择收款的银行卡", dialogMessage());
		assertEquals(null, shadowOf(request).getNextStartedActivity());
	}

	/** 定期金打开代扣委托（带合同号、单号、姓名与证件号）：选银行、填卡和签名后提交，确认后打开订单 */
	@Test
	public void withholdEntrustSignsTheAgreement() throws Exception {
		WithholdEntrust entrust = start(WithholdEntrust.class, extras("num", "H2025001", "ordernum", "P20240009",
				"name", "张三", "idcard", "110105199001011234"));
		assertEquals("NO.H2025001", text(entrust, R.id.withhold_entrust_contract_nums));
		com.welvenix.android.spinnerwheel.AbstractWheel wheel = (com.welvenix.android.spinnerwheel.AbstractWheel) entrust.findViewById(R.id.withhold_entrust_select_bank);
		click(entrust, R.id.withhold_entrust_show_bank);
		pick(wheel, 1);
		click(entrust, R.id.withhold_entrust_select_bank_ok);
		assertEquals("中国建设银行", text(entrust, R.id.withhold_entrust_wherebank));
		type(entrust, R.id.withhold_entrust_bank_num, "6227000012345678");
		type(entrust, R.id.withhold_entrust_phone, "13800000000");
		type(entrust, R.id.withhold_entrust_sign, "张三");
		click(entrust, R.id.withhold_entrust_next);
		assertEquals("签约成功", awaitDialog());
		confirmDialog();
		Intent orders = shadowOf(entrust).getNextStartedActivity();
		assertEquals(OrderTotal.class.getName(), orders.getComponent().getClassName());
		assertEquals("7", orders.getStringExtra("action"));
		assertEquals("CCB", request("/api/product/CheckAgreementA").params.get("bank"));
		assertEquals("P20240009", request("/api/product/CheckAgreementA").params.get("onum"));
		assertEquals("6227000012345678", request("/api/product/CheckAgreementA").params.get("bankid"));
	}

	/** 签名与委托人不同：提示并不发送 */
	@Test
	public void withholdEntrustWantsTheSameSignature() throws Exception {
		WithholdEntrust entrust = start(WithholdEntrust.class, extras("num", "H2025001", "name", "张三"));
		click(entrust, R.id.withhold_entrust_show_bank);
		pick((com.welvenix.android.spinnerwheel.AbstractWheel) entrust.findViewById(R.id.withhold_entrust_select_bank), 1);
		click(entrust, R.id.withhold_entrust_select_bank_ok);
		type(entrust, R.id.withhold_entrust_bank_num, "6227000012345678");
		type(entrust, R.id.withhold_entrust_phone, "13800000000");
		type(entrust, R.id.withhold_entrust_sign, "李四");
		click(entrust, R.id.withhold_entrust_next);
		assertEquals("委托人与委托人签名不同", awaitDialog());
		assertFalse(requested("/api/product/CheckAgreementA"));
	}

	/** 签约成功的答复没有 errormsg：仍显示结果，确认后打开订单 */
	@Test
	public void withholdEntrustGoesOnWithoutAMessage() throws Exception {
		answerWith(true, "/api/product/CheckAgreementA", "{\"status\":\"1\"}");
		WithholdEntrust entrust = start(WithholdEntrust.class, extras("num", "H2025001", "name", "张三"));
		click(entrust, R.id.withhold_entrust_show_bank);
		pick((com.welvenix.android.spinnerwheel.AbstractWheel) entrust.findViewById(R.id.withhold_entrust_select_bank), 1);
		click(entrust, R.id.withhold_entrust_select_bank_ok);
		type(entrust, R.id.withhold_entrust_bank_num, "6227000012345678");
		type(entrust, R.id.withhold_entrust_phone, "13800000000");
		type(entrust, R.id.withhold_entrust_sign, "张三");
		click(entrust, R.id.withhold_entrust_next);
		awaitDialog();
		confirmDialog();
		assertEquals(OrderTotal.class.getName(), shadowOf(entrust).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- 后台的其他回答、资料的其余工作

	/** 后台拒绝密码登录：显示其说明，不登录 */
	@Test
	public void loginShowsTheServersRefusal() throws Exception {
		answerWith(false, "api/passport/login", "{\"status\":\"0\",\"errormsg\":\"密码错误\"}");
		Welvenix.memberInfo = null;
		Login login = start(Login.class, null);
		type(login, R.id.login_mobile_input, "13800000000");
		type(login, R.id.login_password_input, "wrongpass");
		click(login, R.id.login_submit_button);
		assertEquals("密码错误", awaitDialog());
		assertFalse(login.isFinishing());
		assertEquals(null, Welvenix.memberInfo);
	}

	/** 后台答 status 2（此号还没有登录密码）：Login 打开 SetLoginPWD，带着手机号 */
	@Test
	public void loginOfANumberWithoutPasswordOpensSetLoginPassword() throws Exception {
		answerWith(false, "api/passport/login", "{\"status\":\"2\"}");
		Login login = start(Login.class, null);
		type(login, R.id.login_mobile_input, "13900000003");
		type(login, R.id.login_password_input, "secret88");
		click(login, R.id.login_submit_button);
		Intent set = awaitStarted(login);
		assertEquals(SetLoginPWD.class.getName(), set.getComponent().getClassName());
		assertEquals("13900000003", set.getStringExtra("phoneNum"));
		assertTrue(login.isFinishing());
	}

	/** 资料页：剪好的头像上传后，用户信息记下后台给的头像地址 */
	@Test
	public void userInfoUploadsTheClippedAvatar() throws Exception {
		login();
		UserInfoActivity info = start(UserInfoActivity.class, null);
		writeClippedImage(UserInfoActivity.class, info);
		java.lang.reflect.Method result = UserInfoActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(info, 97, Activity.RESULT_OK, null);
		await(() -> "uploads/avatar/1001.png".equals(Welvenix.memberInfo.optString("header")));
		assertTrue(request("/api/passport/uploadavatar/").params.get("file").endsWith(".jpg"));
	}

	/** 资料页：已设支付密码时进入修改支付密码（带手机号）；注销账户后退出登录并关闭 */
	@Test
	public void userInfoOpensThePayPasswordAndCancelsTheAccount() throws Exception {
		login();
		UserInfoActivity info = start(UserInfoActivity.class, null);
		await(() -> "张三".equals(text(info, R.id.user_info_user_name)));
		click(info, R.id.user_info_changepaypwd_layout);
		Intent pay = shadowOf(info).getNextStartedActivity();
		assertEquals(ChangePayPwd.class.getName(), pay.getComponent().getClassName());
		assertEquals("13800000000", pay.getStringExtra("phoneStr"));

		click(info, R.id.user_info_zhuxiao);
		await(() -> info.isFinishing());
		request("/api/passport/Cancellation");
		assertFalse(Welvenix.APP.getLogin());
		assertEquals(null, Welvenix.memberInfo);
	}

	/** 后台拒绝注销：显示其说明，仍登录，资料页不关 */
	@Test
	public void userInfoKeepsTheSessionWhenCancellationIsRefused() throws Exception {
		login();
		answerWith(true, "/api/passport/Cancellation", "{\"status\":\"0\",\"errormsg\":\"尚有未完成的订单\"}");
		UserInfoActivity info = start(UserInfoActivity.class, null);
		await(() -> "张三".equals(text(info, R.id.user_info_user_name)));
		click(info, R.id.user_info_zhuxiao);
		assertEquals("尚有未完成的订单", awaitDialog());
		awaitRepliesHandled();
		assertTrue(Welvenix.APP.getLogin());
		assertFalse(info.isFinishing());
	}

	/** 性别轮停在提示行“选择性别”时确定：不发送，性别照旧 */
	@Test
	public void userInfoSendsNoGenderForThePromptRow() throws Exception {
		login();
		UserInfoActivity info = start(UserInfoActivity.class, null);
		await(() -> "张三".equals(text(info, R.id.user_info_user_name)));
		click(info, R.id.user_info_user_gender_layout);
		com.welvenix.android.spinnerwheel.AbstractWheel wheel = (com.welvenix.android.spinnerwheel.AbstractWheel) info.findViewById(R.id.user_info_select_gender_view);
		pick(wheel, 2);
		pick(wheel, 0);
		click(info, R.id.user_info_select_gender_ok_button);
		awaitRepliesHandled();
		assertFalse(requested("/api/Passport/EditUser/"));
		assertEquals("女", text(info, R.id.user_info_user_gender));
	}

	/** 资料页的修改密码（ResetPasswordActivity）：手机号、验证码和新密码发往后台后关闭 */
	@Test
	public void resetPasswordActivityResetsIt() throws Exception {
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
		type(reset, R.id.modify_pwd_phone, "13800000000");
		click(reset, R.id.modify_pwd_getcode);
		awaitCountdown(reset, R.id.modify_pwd_getcode);
		type(reset, R.id.modify_pwd_code, "667788");
		type(reset, R.id.modify_pwd_new_pwd, "newpass3");
		type(reset, R.id.modify_pwd_sure_new_pwd, "newpass3");
		click(reset, R.id.modify_pwd_save);
		await(() -> reset.isFinishing());
		assertEquals("667788", request("/api/passport/resetpass/").params.get("verif"));
		assertEquals("newpass3", request("/api/passport/resetpass/").params.get("pwd"));
		assertEquals("POST", request("/api/passport/resetpass/").method);
	}

	/** 卖金申请成功页以 choose 33 打开余额明细的商城订单页：每行显示订单号与状态 */
	@Test
	public void balanceHistoryOpensTheShopOrders() throws Exception {
		YueHistory history = start(YueHistory.class, extras("choose", "33"));
		android.widget.ListView list = (android.widget.ListView) history.findViewById(R.id.act_ordertotal_lv);
		await(() -> rowTexts(list, R.id.designer_record_order_number).size() == 2);
		assertEquals(java.util.Arrays.asList("1001", "1002"), rowTexts(list, R.id.designer_record_order_number));
		assertEquals("1", request("/api/account/Orderlist/").params.get("p"));
	}

	// ---------------------------------------------------------------- 修改密码与实名的两个片段

	/** 把片段放进一个空的 FragmentActivity 里显示 */
	private static android.support.v4.app.FragmentActivity host(android.support.v4.app.Fragment fragment) {
		android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric
				.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** 重设密码片段：手机号和 6 位验证码通过后才显示新密码，新密码连同手机号和验证码以 POST 提交后返回 */
	@Test
	public void resetPasswordFragmentChangesThePassword() throws Exception {
		android.support.v4.app.FragmentActivity activity = host(new ResetPassword());
		type(activity, R.id.reset_password_mobile_input, "13800000000");
		type(activity, R.id.reset_password_verfycode_input, "123");
		click(activity, R.id.reset_password_next_button);
		assertEquals(activity.getString(R.string.dialog_form_check_err_verfycode), dialogMessage());
		type(activity, R.id.reset_password_verfycode_input, "123456");
		click(activity, R.id.reset_password_next_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reset_password_new_password_layout).getVisibility());
		type(activity, R.id.reset_password_new_password_input, "newpass4");
		type(activity, R.id.reset_password_renew_password_input, "newpass4");
		click(activity, R.id.reset_password_submit_button);
		await(() -> activity.isFinishing());
		assertEquals("newpass4", request("/api/passport/changepass/").params.get("pwd"));
		assertEquals("13800000000", request("/api/passport/changepass/").params.get("phone"));
		assertEquals("123456", request("/api/passport/changepass/").params.get("verif"));
		assertEquals("POST", request("/api/passport/changepass/").method);
	}

	/** 重设实名片段：新姓名发往后台并记下，然后返回 */
	@Test
	public void resetRealnameFragmentSavesTheName() throws Exception {
		android.support.v4.app.FragmentActivity activity = host(new ResetRealname());
		type(activity, R.id.reset_realname_new_realname_input, "张小三");
		click(activity, R.id.reset_realname_submit_button);
		await(() -> activity.isFinishing());
		assertEquals("张小三", request("/api/passport/edituser/").params.get("name"));
		assertEquals("张小三", activity.getSharedPreferences("Realname", Context.MODE_PRIVATE).getString("name", null));
	}

	/** 重设实名时新姓名为空：提示并不发送 */
	@Test
	public void resetRealnameFragmentWantsAName() throws Exception {
		android.support.v4.app.FragmentActivity activity = host(new ResetRealname());
		click(activity, R.id.reset_realname_submit_button);
		assertEquals(activity.getString(R.string.dialog_form_check_err_name), dialogMessage());
		assertFalse(requested("/api/passport/edituser/"));
	}
}
