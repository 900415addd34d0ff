/*
 * Runs a login screen with two modes, password and SMS code, that share one phone field. onCreate
 * wires every control to onClick and clicks the password tab, so flag starts true, and onResume
 * reloads the image captcha and fills in the phone number. The send-code and login requests each
 * run through a SinhaPipeMethod whose callback hides the loading overlay and passes the response
 * string to a parsing overload of the same name. A login status of "1" chains to loadUserInfo,
 * which writes user data to preferences, calls GetRegistration and then finishes the activity.
 * isSubmiting blocks a second send-code or login tap while one of those two requests is pending.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {

    // 页面控件定义
    private Button quickLogin;
    /**
     * The two mode tabs: onClick swaps their background and text colors and sets flag to match the
     * tapped tab.
     */
    private Button passwordLogin;
    private Button buttonRegister;
    private EditText inputMobile;
    private EditText inputCode;
    private EditText inputPassword;
    /**
     * Besides starting the send-code request, this button is driven by SendVerfyCodeTimer, which
     * disables it and shows the seconds left.
     */
    private Button buttonCode;
    /**
     * Visible only in quick mode, together with tuwenLL; inputPassword is visible only in password
     * mode.
     */
    private LinearLayout codeLayout;
    private Button buttonLogin;
    private Button buttonForgetPassword;
    private Button buttonBack;
    private TextView title;
    private TextView aggrement;// 请求弹出使用协议的页面
    private LinearLayout tuwenLL;// 图形验证码所在LinearLayout
    /**
     * Overlay toggled by showLoading; every request calls showLoading once before it starts and
     * once in its callback, so the calls stay paired.
     */
    private RelativeLayout layoutLoading;

    // 页面变量

    private boolean showLoading = false;
    /**
     * Set true just before the send-code and login requests start and reset in their callbacks;
     * onClick refuses buttonCode and buttonLogin while it is true.
     */
    private boolean isSubmiting = false;
    /**
     * true selects password mode and false selects quick mode; checkForm uses it to pick the field
     * to validate and submitLogin uses it to pick the endpoint and parameter.
     */
    private boolean flag = false;// 判断快速登陆还是密码登陆

    private String tuwenStr;// 图形验证码的返回值
    private String sessionStr;// 图形验证码的sessionID
    private Button tuwenBT;
    private EditText tuwenET;
    private ImageView tuwenIV;
    /**
     * Sixty seconds in one-second ticks, created once per activity and restarted by
     * sendVerfyCode(String) after each successful send.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);
    /**
     * Math.random() is in [0,1), so *9+1 is in [1,10) and *1000 is in [1000,10000); the int cast
     * gives a four-digit value from 1000 to 9999. It is fixed for the life of the activity and
     * goes both into the captcha image URL and into the send-code "number" parameter, so both
     * carry the same value.
     */
    private String numStr = "" + (int) ((Math.random() * 9 + 1) * 1000);

    /**
     * Turns buttonCode into a countdown label while a code cooldown runs and restores it at the
     * end.
     */
    class SendVerfyCodeTimer extends CountDownTimer {
        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly from onPause and onStop after cancel(), so the button becomes
            // clickable again even when the countdown did not finish.
            Login.this.buttonCode.setClickable(true);
            Login.this.buttonCode.setBackgroundResource(R.drawable.button_jianbian_yellow_round_bg);
            Login.this.buttonCode.setText(R.string.send_verfycode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays disabled for the whole countdown.
            Login.this.buttonCode.setClickable(false);
            Login.this.buttonCode.setBackgroundResource(R.color.code_background);
            // Integer division drops the fraction, e.g. 42500 ms left shows 42 followed by the
            // resend text.
            Login.this.buttonCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // 初始化控件
        tuwenLL = (LinearLayout) this.findViewById(R.id.login_tuwenyanzheng_ll);
        layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);
        buttonBack = (Button) this.findViewById(R.id.include_title_back);
        buttonBack.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.include_title_text);
        title.setText(getString(R.string.login_title_text));
        buttonRegister = (Button) this.findViewById(R.id.include_title_right);
        buttonRegister.setText(getString(R.string.login_button_register));
        buttonRegister.setOnClickListener(this);
        quickLogin = (Button) this.findViewById(R.id.login_select_quick_login);
        quickLogin.setOnClickListener(this);
        passwordLogin = (Button) this.findViewById(R.id.login_select_password_login);
        passwordLogin.setOnClickListener(this);
        inputMobile = (EditText) this.findViewById(R.id.login_mobile_input);
        inputCode = (EditText) this.findViewById(R.id.login_verfycode_input);
        codeLayout = (LinearLayout) this.findViewById(R.id.login_verfycode_layout);
        buttonCode = (Button) this.findViewById(R.id.login_send_verfycode_button);
        buttonCode.setOnClickListener(this);
        inputPassword = (EditText) findViewById(R.id.login_password_input);
        buttonLogin = (Button) this.findViewById(R.id.login_submit_button);
        buttonLogin.setOnClickListener(this);
        buttonForgetPassword = (Button) this.findViewById(R.id.login_forget_password_button);
        buttonForgetPassword.setOnClickListener(this);
        aggrement = (TextView) this.findViewById(R.id.login_agreement);
        aggrement.setOnClickListener(this);
        // Runs onClick with passwordLogin, which sets flag true, shows the password field and
        // hides the code and captcha rows; tuwenLL and codeLayout are found above, so those
        // visibility calls have views to act on.
        passwordLogin.performClick();
        // 图形验证码使用的控件
        tuwenBT = (Button) this.findViewById(R.id.login_tuwenyanzheng_bt);
        tuwenBT.setOnClickListener(this);
        tuwenET = (EditText) this.findViewById(R.id.login_tuwenyanzheng_et);
        tuwenIV = (ImageView) this.findViewById(R.id.login_tuwenyanzheng_iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; getCode clears the cached image for the same numStr URL, so the
        // captcha is downloaded again each time.
        getCode();
        // The mobile stored on Welvenix.APP wins; otherwise the "phoneNum" preference is used, and
        // its "" default means nothing is filled in.
        if (Welvenix.APP.getMobile() != null) {
            inputMobile.setText(Welvenix.APP.getMobile());
        } else {
            // 从手机获取手机号码记录
            SharedPreferences share = getSharedPreferences("phoneNum", Activity.MODE_PRIVATE);
            String phoneNumStr = share.getString("phoneNum", "");
            if (!"".equals(phoneNumStr)) {
                inputMobile.setText(phoneNumStr);
            }
        }
    }

    private void showLoading() {
        // Passes true when the overlay is hidden and false when it is shown, then flips the flag,
        // so each call reverses the previous one.
        Utils.animView(layoutLoading, showLoading ? false : true);
        showLoading = !showLoading;
    }

    // 发送验证码
    private void sendVerfyCode() {
        // When the network check fails only a toast is shown and the form is not checked.
        if (Utils.CheckNetwork()) {
            if (checkFormVerfyCode()) {
                isSubmiting = true;
                showLoading();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
                // imgcode is what the user typed from the captcha image, and number repeats
                // numStr, the value embedded in that image's URL.
                params.add(new BasicNameValuePair("imgcode", tuwenET.getText().toString()));
                params.add(new BasicNameValuePair("number", numStr));

                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.shop.example/api/account/Sensms/", params, false);
                SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String type, Object httpResult) {
                        showLoading();
                        isSubmiting = false;
                        // A null type means success, and httpResult is then cast to the response
                        // string; otherwise type is compared by reference with the SinhaPipeClient
                        // error constants.
                        if (type == null) {
                            sendVerfyCode((String)httpResult);
                        } else {
                            // Timeout maps to the timeout text, ERR_GET_ERR to the data-error
                            // text, and any other type to the generic system error; the second
                            // ternary overrides the first only for ERR_GET_ERR.
                            int errId = type == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                    : R.string.dialog_system_error_content;
                            errId = type == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                    : errId;
                            Utils.ShowToast(Login.this, errId);
                        }
                    }
                });
                httpMethod.start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 发送验证码解析
    private void sendVerfyCode(String Result) {
        // A null response is ignored silently, and a body that is not valid JSON is only printed,
        // so the user sees nothing in either case.
        if (Result != null) {
            try {
                JSONObject jsonObject = new JSONObject(Result);
                String statusStr = jsonObject.optString("status", "");
                // optString defaults to "", so a missing status counts as a failure and the dialog
                // shows errormsg, or an empty message when that is missing too.
                if (statusStr.equals("1")) {// 发送成功
                    countTimer.start();
                } else {// 发送失败
                    Utils.Dialog(this, "友情提示", jsonObject.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 登录
    private void submitLogin() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phone", inputMobile.getText().toString()));
                // Password mode sends "pwd" by POST to the login endpoint; quick mode sends the
                // typed code as "verif" by GET to the phone-login endpoint. Both add "phone"
                // first.
                if (flag) {// 密码登陆
                    params.add(new BasicNameValuePair("pwd", inputPassword.getText().toString()));
                    httpClient.Config("post", "https://www.shop.example/api/passport/login", params, true);
                } else {// 快速登录
                    params.add(new BasicNameValuePair("verif", inputCode.getText().toString()));
                    httpClient.Config("get", "https://www.shop.example/api/passport/Loginphone", params, true);
                }
                SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String type, Object httpResult) {
                        showLoading();
                        isSubmiting = false;
                        if (type == null) {
                            submitLogin((String)httpResult);
                        } else {
                            int errId = type == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                    : R.string.dialog_system_error_content;
                            errId = type == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                    : errId;
                            Utils.ShowToast(Login.this, errId);
                        }
                    }
                });
                httpMethod.start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }

    }

    // 登陆返回解析
    private void submitLogin(String Result) {
        if (Result != null) {
            try {
                JSONObject jsonObject = new JSONObject(Result);
                String statusStr = jsonObject.optString("status", "");
                // Copies the global cookies into APP, records the login with the phone and the
                // password field text, then fetches the profile; the activity stays open until
                // loadUserInfo(String) finishes it.
                if (statusStr.equals("1")) {// 登录成功逻辑
                    Welvenix.APP.setCookies(Welvenix.cookies);
                    Welvenix.APP.setLogin(true, inputMobile.getText().toString(), inputPassword.getText()
                            .toString());
                    loadUserInfo();
                    
                } else if (statusStr.equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", inputMobile.getText().toString());// 跳转到设置密码页面，并传入登陆的手机号
                    goActivity(SetLoginPWD.class, bundle);
                    finish();
                } else {
                    Utils.Dialog(Login.this, getString(R.string.dialog_login_result_err),
                            jsonObject.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取用户信息
    private void loadUserInfo() {
        // Offline, this returns without a toast, and it does not touch isSubmiting.
        if (Utils.CheckNetwork()) {
            showLoading();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("opt", "all"));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/passport/getuser/", params, false);
            SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String type, Object httpResult) {
                    showLoading();
                    if (type == null) {
                        loadUserInfo((String)httpResult);
                    } else {
                        int errId = type == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        errId = type == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                : errId;
                        Utils.ShowToast(Login.this, errId);
                    }
                }
            });
            httpMethod.start();
        }
    }

    // 获取用户信息解析
    private void loadUserInfo(String Result) {
        if (Result != null) {
            try {
                JSONObject jsonObject = new JSONObject(Result);
                String statusStr = jsonObject.optString("status", "");
                // Both a status of "1" and a non-null "user" object are required; otherwise
                // nothing is stored and the activity stays open.
                if (statusStr.equals("1") && jsonObject.optJSONObject("user") != null) {
                    Welvenix.memberInfo = jsonObject.optJSONObject("user");
                    Welvenix.APP.setConfig(Welvenix.memberInfo.toString());
                    Welvenix.APP.setAuther(jsonObject.optJSONObject("user").optString("realname"));
                    // 将获得的用户信息保存下来
                    String user = jsonObject.getString("user");
                	JSONObject jo = new JSONObject(user);
                    String userName = jo.getString("name");
                    String userPhone = jo.getString("phone");
                    // Three preference files are written: "Realname" holds name, phoneStr and uid,
                    // "NickName" gets ishow = true, and "flag" holds flagShared.
                    SharedPreferences preferences=getSharedPreferences("Realname", Activity.MODE_PRIVATE);
                    Editor editor=preferences.edit();
                    editor.putString("name", userName);
                    editor.putString("phoneStr", userPhone);
                    // optString stores "" when uid is absent, unlike the getString calls above,
                    // which throw.
                    editor.putString("uid", jo.optString("uid"));// 保存uid
                    editor.commit();
                    SharedPreferences preferences2=getSharedPreferences("NickName", Activity.MODE_PRIVATE);
                    Editor editor2=preferences2.edit();
                    editor2.putBoolean("ishow", true);
                    editor2.commit();
                    SharedPreferences pre = getSharedPreferences("flag", Activity.MODE_PRIVATE);
                    Editor ed = pre.edit();
                    ed.putString("flagShared", jo.optString("flag"));
                    ed.commit();
                    
                	// GetRegistration only starts an asynchronous request, so finish() runs right
                	// after it; the request's callback still runs on this instance later.
                	GetRegistration();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends Welvenix.REGISTRATIONID; a successful response is not read, and only errors produce a
     * toast.
     */
    private void GetRegistration() {
        if (Utils.CheckNetwork()) {
            showLoading();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("registrationid", Welvenix.REGISTRATIONID));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop.example/api/passport/Addregistrationid", params, false);
            SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String type, Object httpResult) {
                    showLoading();
                    if (type != null) {
                        int errId = type == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        errId = type == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                : errId;
                        Utils.ShowToast(Login.this, errId);
                    }
                }
            });
            httpMethod.start();
        }
    }

    // 表单验证
    private boolean checkForm() {
        boolean checkFormResult = true;
        boolean badStr = false;
        // String.matches must match the whole text, and ".{11,11}" accepts exactly 11 characters
        // of any kind: a 10-digit entry fails and 11 letters pass.
        if (!inputMobile.getText().toString().matches(".{11,11}")) {// 手机验证
            inputMobile.requestFocus();
            checkFormResult = false;
            badStr = true;
            Utils.Dialog(this, getString(R.string.dialog_form_check_title),
                    getString(R.string.dialog_form_check_err_mobile));
            return checkFormResult;
        }
        // Password mode needs 6 to 50 characters; quick mode needs exactly 6 characters in the
        // code field.
        if (flag) {// 密码模式登陆
            Editable inputPW = inputPassword.getText();
            // For example, a 5-character password fails and shows the password error, while a
            // 6-character one passes.
            if (!badStr && !inputPW.toString().matches(".{6,50}")) {
                inputPassword.requestFocus();
                checkFormResult = false;
                badStr = true;
                Utils.Dialog(this, getString(R.string.dialog_form_check_title),
                        getString(R.string.dialog_form_check_err_password));
                return checkFormResult;
            }
        } else {// 快速模式登陆
            Editable inputCD = inputCode.getText();
            if (!badStr && !inputCD.toString().matches(".{6,6}")) {
                inputCode.requestFocus();
                checkFormResult = false;
                badStr = true;
                Utils.Dialog(this, getString(R.string.dialog_form_check_title),
                        getString(R.string.dialog_form_check_err_code));
                return checkFormResult;
            }
        }
        return checkFormResult;
    }

    // 表单验证
    private boolean checkFormVerfyCode() {
        boolean checkFormResult = true;
        // Only the phone length is checked here; the captcha field is checked earlier in onClick.
        if (!inputMobile.getText().toString().matches(".{11,11}")) {
            inputMobile.requestFocus();
            checkFormResult = false;
            Utils.Dialog(this, getString(R.string.dialog_form_check_title),
                    getString(R.string.dialog_form_check_err_mobile));
        }
        return checkFormResult;
    }

    // 获取图片验证码
    private void getCode() {
        if (Utils.CheckNetwork()) {

            // The URL depends only on numStr, so it is identical on every call; removing it from
            // the disk and memory caches forces displayImage to download a fresh image.
            String url = "https://www.shop.example/api/account/Getimgcode/phone/" + numStr;
            DiskCacheUtils.removeFromCache(url, Welvenix.imageLoader.getDiscCache());
            MemoryCacheUtils.removeFromCache(url, Welvenix.imageLoader.getMemoryCache());
            Log.i("lsj_test", "验证码图片" + url);
            // All four listener callbacks are empty, so a failed load leaves the image view as the
            // loader options set it and shows no message.
            Welvenix.imageLoader.displayImage(url, tuwenIV,
                    Welvenix.imageLoaderOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else {
            Utils.ShowToast(Login.this, R.string.dialog_network_check_content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass, so the result from Register, started with request code
        // 99, is not used here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click; the checks below are separate ifs, and v matches
        // at most one field, so only one branch runs.
        Utils.hideKeyboard(this);
        if (v == buttonBack) {// 返回按钮
            // There is no return after finish(); the remaining comparisons just fail for
            // buttonBack.
            finish();
        }
        if (v == tuwenBT) {
            getCode();
        }
        if (v == quickLogin) {// 快速登录
            flag = false;
            quickLogin.setBackgroundResource(R.color.color_little_bt);
            quickLogin.setTextColor(Color.parseColor("#ffffff"));
            passwordLogin.setBackgroundResource(R.color.button_gray);
            passwordLogin.setTextColor(Color.parseColor("#666666"));
            inputPassword.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            tuwenLL.setVisibility(View.VISIBLE);// 显示图文验证码
        }
        if (v == passwordLogin) {// 密码登录
            flag = true;
            passwordLogin.setBackgroundResource(R.color.color_little_bt);
            passwordLogin.setTextColor(Color.parseColor("#ffffff"));
            quickLogin.setBackgroundResource(R.color.button_gray);
            quickLogin.setTextColor(Color.parseColor("#666666"));
            inputPassword.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            tuwenLL.setVisibility(View.GONE);// 隐藏图文验证码
        }
        if (v == buttonCode) {// 获取验证码
            if (isSubmiting) {// 是否可以操作
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {// 可操作
                // The captcha input must be longer than one character: "a" is refused with a
                // dialog, while "ab" goes on to the phone check in sendVerfyCode.
                if (tuwenET.getText().toString().length() > 1) {// 验证图文验证码
                    sendVerfyCode();
                } else {
                    Utils.Dialog(this, getString(R.string.dialog_tip), "请输入图文验证码");
                }
            }
        }
        if (v == aggrement) {// 用户协议文字
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://www.shop.example/api/shoping/user_agreement");
            goActivity(Browser.class, bundle);
        }
        if (v == buttonLogin) {// 提交登录按钮
            if (isSubmiting) {// 是否可以操作
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {// 可操作
                submitLogin();
            }
        }
        if (v == buttonRegister) {// 注册链接
            Intent registerIntent = new Intent(this, Register.class);
            // Request code 99; see onActivityResult, which passes the result to the superclass.
            startActivityForResult(registerIntent, 99);
        }
        if (v == buttonForgetPassword) {// 找回密码
            startActivity(new Intent(this, ForgetPassword.class));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel() stops the ticks, and the direct onFinish() call puts the button back to its
        // clickable send state at once, so a countdown in progress is dropped when the screen is
        // left.
        countTimer.cancel();
        countTimer.onFinish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Does the same as onPause, so the button is reset on both lifecycle steps.
        countTimer.cancel();
        countTimer.onFinish();
    }
}
