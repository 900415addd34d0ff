/*
 * Runs the account-opening verification screen. On creation it takes the questionnaire answer,
 * cid, bank number and phone from the launching Intent and immediately submits the answer for a
 * risk rating. A rating of "1" chains into a second risk check; any other rating shows a dialog
 * whose callback finishes the screen. Tapping the send-code view starts a 60-second countdown and
 * requests an SMS code, storing the returned jcid; tapping submit sends the typed code with that
 * jcid and, on success, swaps the form for a result panel. Requests that use showLoading toggle it
 * once when sent and once in their callback, and set isSubmiting so clicks made meanwhile get a
 * busy dialog.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.AppXinHomeAT;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCKaiHuYanzheng extends BaseActivity {

    private Button back, submit;
    private TextView title ;
    private TextView phoneNoET, sendCodeTV,kehunoTV, goldnoTV;//开户信息
    private EditText codeEt;
    private LinearLayout goonLL, kaihuLL;
    private Button goonBT;//继续购买返回首页


    private InputMethodManager manager;
    private RelativeLayout layoutLoading;
    /**
     * Tracks whether the loading overlay is currently shown. showLoading() flips it, so it stays
     * correct only while each send is matched by exactly one toggle in its callback.
     */
    private boolean showLoading = false;
    /**
     * Set when a request in submitReselt, checkReselt, submit, submitMSG or chaKaiHu is sent, and
     * cleared in its callback. While it is set, onClick shows a busy dialog instead of starting
     * another request.
     */
    private boolean isSubmiting = false;
    private boolean scrolling = false;

    /**
     * Counts down 60 000 ms in 1 000 ms ticks, so the send-code view stays disabled for about a
     * minute after each tap.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);

    private JSONArray jsonRegions;

    /**
     * Filled in initUI only when the Intent carries a "cid" extra; otherwise they stay null.
     */
    private String answerStr,cidStr,phoneNoStr;//开户验证用

    private String tdBankNoStr, tdIDcardTypeStr, tdIDcardNoStr;

    /**
     * jcidStr starts as "1", and submit() sends that value if no opencheck reply has replaced it
     * yet. After a successful open it is overwritten with the returned sms_no.
     */
    private String scoreStr = "", jcidStr ="1";//开户用，中间bianliang



    /**
     * The layout must be set before initUI looks up views. initUI must run before submitReselt,
     * because that request reads the answerStr and cidStr that initUI copies from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jc_kaihuyz);

        initUI();
        submitReselt();
    }

    private void initUI() {
        // 获取输入方法管理对象
        manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        kehunoTV = (TextView) findViewById(R.id.at_td_kaihu2_kehuno_tv);
        goldnoTV = (TextView) findViewById(R.id.at_td_kaihu2_goldno_tv);
        goonLL = (LinearLayout) findViewById(R.id.at_xinwang_kaihu__goon_rl);
        kaihuLL = (LinearLayout) findViewById(R.id.at_td_kaihu2_ll);
        goonBT = (Button) findViewById(R.id.at_xinwang_kaihu2_goon_bt);//继续购买
        // Starts the home screen and finishes this one, so going back from home does not return to
        // the completed form.
        goonBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(JCKaiHuYanzheng.this, AppXinHomeAT.class);
                JCKaiHuYanzheng.this.startActivity(mainIntent);
                JCKaiHuYanzheng.this.finish();
            }
        });

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("开户验证");
        codeEt = (EditText) findViewById(R.id.at_td_kaihu2_yanzhengma_et);
        phoneNoET = (TextView) findViewById(R.id.at_td_kaihu2_phone_no_et);
        sendCodeTV = (TextView) findViewById(R.id.icbc_setpwd_at_sendcode_tv);
        sendCodeTV.setOnClickListener(this);
        submit = (Button) findViewById(R.id.at_td_kaihu2_submit);
        submit.setOnClickListener(this);

        Intent intent = getIntent();
        // JCRegisterAt hands on the card (cid, bankno, phone); the questionnaire adds "answer".
        if (intent.getStringExtra("cid")!=null){
            answerStr = intent.getStringExtra("answer");
            cidStr = intent.getStringExtra("cid");
            tdBankNoStr = intent.getStringExtra("bankno");
            phoneNoStr = intent.getStringExtra("phone");
            // The empty-phone checks in onClick read this view's text, so the phone taken from the
            // Intent is what allows a code to be sent or submitted.
            phoneNoET.setText(phoneNoStr);
            Log.i("JCKaiHuYanzheng",answerStr+"=="+cidStr+"==");
        }


    }


    /**
     * On a finger-down, hides the soft keyboard when the focused view is an EditText and the touch
     * lands outside it, then dispatches normally. Other actions go to the window first and fall
     * back to onTouchEvent when nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still dispatched, so tapping another control both hides the
            // keyboard and triggers that control.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for an EditText whose window rectangle does not strictly contain the
     * touch. For a field at (40,300) sized 600x120, inside means x strictly between 40 and 640 and
     * y strictly between 300 and 420. A touch at (100,500) therefore returns true, and so does one
     * exactly on the edge x=40. A null or non-EditText view returns false.
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Second step after a rating of "1": sends only cid to the Riskqry endpoint. Unless the
     * reply's status is "100200", it shows the low-score dialog whose callback finishes the
     * activity.
     */
    private void checkReselt(){
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("cid", cidStr));
            final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
            sinhaPipeClient.Config("get", "https://www.goldshop.example/jicaijin/index/Riskqry", parameters, false);

            new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {// 回调
                    // 获取后台信息
                    showLoading();
                    isSubmiting = false;
                    JSONObject rcontent = null;
                    try {
                        // Unlike the other callbacks, this one parses the reply before checking
                        // error. A JSONException is printed, and the error toast below still runs.
                        rcontent = new JSONObject((String) result);
                        //实例化json后的操作
                        if (!rcontent.optString("status").equals("100200")) {
                            Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), "您的分数过低，风险评测失败！", new Utils.Callback() {
                                @Override
                                public void callFinished() {
                                    JCKaiHuYanzheng.this.finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // error is compared with == against the client's constants, so only those
                    // exact String objects select the timeout or fetch text. Any other error keeps
                    // the generic system-error message.
                    if (error != null) {
                        int errorInfo_no = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            errorInfo_no = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            errorInfo_no = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * First request of the screen, called from onCreate. It sends answer and cid to the Wenjuan
     * endpoint and reads data.risk_rating from a "100200" reply. A rating of "1" chains into
     * checkReselt, and any other rating shows the low-score dialog and finishes on its callback. A
     * non-"100200" status shows the server's errormsg.
     */
    private void submitReselt() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("answer", answerStr));
                parameters.add(new BasicNameValuePair("cid", cidStr));
                final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
                sinhaPipeClient.Config("get", "https://www.goldshop.example/jicaijin/index/Wenjuan", parameters, false);

                new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String error, Object result) {// 回调

                        // 获取后台信息
                        showLoading();
                        isSubmiting = false;
                        JSONObject rcontent = null;
                        if (error == null) {
                            try {
                                rcontent = new JSONObject((String) result);
                                //实例化json后的操作
                                if (rcontent.optString("status","").equals("100200")) {
                                    String resType =rcontent.optJSONObject("data").optString("risk_rating");

                                    // Only the exact string "1" passes. A missing risk_rating
                                    // gives "" from optString and falls through to the failure
                                    // dialog.
                                    if (resType.equals("1")) {
                                        checkReselt();

                                    } else {
                                        Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), "您的分数过低，风险评测失败！", new Utils.Callback() {
                                            @Override
                                            public void callFinished() {
                                                JCKaiHuYanzheng.this.finish();
                                            }
                                        });
                                    }


                                } else {
                                    Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), rcontent.optString("errormsg", ""));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            int errorInfo_no = R.string.dialog_system_error_content;
                            if (error == SinhaPipeClient.ERR_TIME_OUT) {
                                errorInfo_no = R.string.dialog_network_error_timeout;
                            }
                            if (error == SinhaPipeClient.ERR_GET_ERR) {
                                errorInfo_no = R.string.dialog_network_error_getdata;
                            }
                            Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Sends the typed code as message and the current jcidStr as jcid to the open endpoint. On
     * status "100200" it hides the form, shows the result panel, stores data.sms_no into jcidStr,
     * and fills the client and gold-number views from data.clientid and data.dlseqno.
     */
    private void submit() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                List<NameValuePair> parameters = new ArrayList<>();
                // Only space characters are removed: "12 34 56" is sent as "123456", while tabs
                // and other whitespace are kept.
                parameters.add(new BasicNameValuePair("message", codeEt.getText().toString().replace(" ", "")));
                parameters.add(new BasicNameValuePair("jcid", jcidStr));
                final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
                sinhaPipeClient.Config("get", "https://www.goldshop.example/jicaijin/index/open", parameters, false);

                new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String error, Object result) {// 回调
                        // 获取后台信息
                        showLoading();
                        isSubmiting = false;
                        JSONObject rcontent = null;
                        if (error == null) {
                            try {
                                rcontent = new JSONObject((String) result);
                                //实例化json后的操作
                                if (rcontent.optString("status","").equals("100200")) {
                                    kaihuLL.setVisibility(View.GONE);
                                    goonLL.setVisibility(View.VISIBLE);
                                    jcidStr = rcontent.optJSONObject("data").optString("sms_no");
                                    kehunoTV.setText(rcontent.optJSONObject("data").optString("clientid"));
                                    goldnoTV.setText("代理实物黄金编号："+rcontent.optJSONObject("data").optString("dlseqno"));
                                } else {
                                    Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), rcontent.optString("errormsg", ""));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            int errorInfo_no = R.string.dialog_system_error_content;
                            if (error == SinhaPipeClient.ERR_TIME_OUT) {
                                errorInfo_no = R.string.dialog_network_error_timeout;
                            }
                            if (error == SinhaPipeClient.ERR_GET_ERR) {
                                errorInfo_no = R.string.dialog_network_error_getdata;
                            }
                            Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Queries account status by card. It sends fixed zone_no, br_no and status values with the
     * stored bank number and ID fields, plus init_flag "1" and query_row "5". Success here is
     * status "1", not "100200"; it swaps to the result panel and shows data.client_id.
     */
    private void chaKaiHu() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();

                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("zone_no", "03301"));
                parameters.add(new BasicNameValuePair("br_no", "00028"));
                parameters.add(new BasicNameValuePair("card_no", tdBankNoStr));
                parameters.add(new BasicNameValuePair("id_type", tdIDcardTypeStr));
                parameters.add(new BasicNameValuePair("id_number", tdIDcardNoStr));
                parameters.add(new BasicNameValuePair("status", "999"));
                // query_flag is "0" when tdBankNoStr begins with any of the nine listed six-digit
                // prefixes and "1" otherwise. A number starting 622202 sends 0; one starting
                // 623456 sends 1. tdBankNoStr must be non-null here, or startsWith throws.
                if (tdBankNoStr.startsWith("621226") || tdBankNoStr.startsWith("622202") ||
                        tdBankNoStr.startsWith("622200") || tdBankNoStr.startsWith("955880") ||
                        tdBankNoStr.startsWith("622210") || tdBankNoStr.startsWith("622215") || tdBankNoStr.startsWith("530990")
                        || tdBankNoStr.startsWith("427020")|| tdBankNoStr.startsWith("621281")) {
                    parameters.add(new BasicNameValuePair("query_flag", "0"));
                } else {
                    parameters.add(new BasicNameValuePair("query_flag", "1"));
                }

                parameters.add(new BasicNameValuePair("init_flag", "1"));
                parameters.add(new BasicNameValuePair("query_row", "5"));
                final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
                sinhaPipeClient.Config("get", "https://www.goldshop.example/api/icbc/AccQuery", parameters, false);
                new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String error, Object result) {// 回调
                        // 获取后台信息
                        showLoading();
                        isSubmiting = false;
                        JSONObject rcontent = null;
                        if (error == null) {
                            try {
                                rcontent = new JSONObject((String) result);
                                //实例化json后的操作
                                if (rcontent.optString("status","").equals("1")) {
                                    kaihuLL.setVisibility(View.GONE);
                                    goonLL.setVisibility(View.VISIBLE);
                                    kehunoTV.setText("黄金客户编号："+rcontent.optJSONObject("data").optString("client_id"));
                                } else {
                                    Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), rcontent.optString("errormsg", ""));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            int errorInfo_no = R.string.dialog_system_error_content;
                            if (error == SinhaPipeClient.ERR_TIME_OUT) {
                                errorInfo_no = R.string.dialog_network_error_timeout;
                            }
                            if (error == SinhaPipeClient.ERR_GET_ERR) {
                                errorInfo_no = R.string.dialog_network_error_getdata;
                            }
                            Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Called from the send-code tap after the countdown has started. It sends cid and the
     * displayed phone to the opencheck endpoint and passes a successful raw reply to
     * submitBankInfo. On a network error it only shows a toast, so jcidStr keeps its previous
     * value.
     */
    private void submitMSG() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("cid", cidStr));
                parameters.add(new BasicNameValuePair("phone", phoneNoET.getText().toString()));
                final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
                sinhaPipeClient.Config("get", "https://www.goldshop.example/jicaijin/index/opencheck", parameters, false);

                new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                    @Override
                    public void CallFinished(String error, Object result) {// 回调

                        // 获取后台信息
                        showLoading();
                        isSubmiting = false;
                        if (error == null) {
                            submitBankInfo((String) result);

                        } else {
                            int errorInfo_no = R.string.dialog_system_error_content;
                            if (error == SinhaPipeClient.ERR_TIME_OUT) {
                                errorInfo_no = R.string.dialog_network_error_timeout;
                            }
                            if (error == SinhaPipeClient.ERR_GET_ERR) {
                                errorInfo_no = R.string.dialog_network_error_getdata;
                            }
                            Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                        }
                    }
                }).start();
            }
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Parses the opencheck reply and, on status "100200", stores data.jcid into jcidStr for the
     * later submit(). Any other status shows errormsg, and a null result is ignored.
     */
    private void submitBankInfo(String result){
        JSONObject rcontent = null;
        if (result != null) {
            try {
                rcontent = new JSONObject(result);
                //实例化json后的操作
                if (rcontent.optString("status","").equals("100200")) {
                    jcidStr = rcontent.optJSONObject("data").optString("jcid");
                } else {
                    Utils.Dialog(JCKaiHuYanzheng.this, getString(R.string.dialog_tip), rcontent.optString("errormsg", ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * super.onClick runs first, then the keyboard is hidden for every click before the view is
     * matched. The three checks are separate ifs, so each click is tested against back, submit and
     * sendCodeTV in turn.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v == back) {
            finish();
        }
        if (v == submit) {
            // isSubmiting blocks a second request while one is pending. The checks below then
            // require non-empty phone text and a non-empty code before submit() runs.
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                if (phoneNoET.getText().toString().equals("")) {
                    Utils.Dialog(this, getString(R.string.dialog_tip), "请输入手机号");
                } else {
                    if (codeEt.getText().toString().equals("")) {
                        Utils.Dialog(this, getString(R.string.dialog_tip), "请输入验证码");
                    } else {
                        submit();//提交
                    }
                }

            }
        }

        //发送验证码
        if (v == sendCodeTV) {
            if (isSubmiting) {
                Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            } else {
                if (phoneNoET.getText().toString().equals("")) {
                    Utils.Dialog(this, getString(R.string.dialog_tip), "请输入手机号");
                } else {
                    // The countdown starts before the request and is not cancelled when the
                    // request fails. The view therefore stays disabled for the full minute even if
                    // submitMSG only shows an error toast.
                    countTimer.start();
                    submitMSG();
                }
            }
        }
    }

    /**
     * Asks the Message endpoint for a code with no parameters. It shows the overlay directly
     * through Utils.animView, so it neither changes the showLoading flag nor sets isSubmiting.
     * Status "1" shows a sent toast; anything else shows errormsg.
     */
    private void loadCode() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            ArrayList<NameValuePair> parameters = new ArrayList<>();
            SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
            sinhaPipeClient.Config("get", "https://www.goldshop.example/api/icbc/Message", parameters, false);

            new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {// 回调
                    // 获取后台信息
                    Utils.animView(layoutLoading, false);
                    JSONObject rcontent = null;
                    if (error == null) {
                        try {
                            rcontent = new JSONObject((String) result);
                            if (rcontent.optString("status").equals("1")) {
                                Toast.makeText(JCKaiHuYanzheng.this, "已发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.Dialog(JCKaiHuYanzheng.this, "提示", "" + rcontent.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int errorInfo_no = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            errorInfo_no = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            errorInfo_no = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Sends the code field's text under both client_id and verification_code to the Verification
     * endpoint. Like loadCode, it drives the overlay directly and leaves isSubmiting alone. It
     * reacts only to a status other than "1", by showing errormsg.
     */
    private void checkCode() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("client_id", codeEt.getText().toString()));
            parameters.add(new BasicNameValuePair("verification_code", codeEt.getText().toString()));
            final SinhaPipeClient sinhaPipeClient = new SinhaPipeClient();
            sinhaPipeClient.Config("get", "https://www.goldshop.example/api/icbc/Verification", parameters, false);
            new SinhaPipeMethod(sinhaPipeClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {// 回调
                    // 获取后台信息
                    Utils.animView(layoutLoading, false);
                    JSONObject rcontent = null;
                    if (error == null) {
                        try {
                            rcontent = new JSONObject((String) result);
                            if (!rcontent.optString("status").equals("1")) {
                                Utils.Dialog(JCKaiHuYanzheng.this, "提示", "" + rcontent.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        int errorInfo_no = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            errorInfo_no = R.string.dialog_network_error_timeout;
                        }
                        if (error == SinhaPipeClient.ERR_GET_ERR) {
                            errorInfo_no = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(JCKaiHuYanzheng.this, errorInfo_no);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Flips the overlay and the flag together, so calls must come in pairs: one when a request is
     * sent and one in its callback. If a second request starts before the first returns, the
     * overlay is hidden while the second is still pending.
     */
    private void showLoading() {
        Utils.animView(layoutLoading, !showLoading);
        showLoading = !showLoading;
    }

    /**
     * cancel alone would leave the view disabled with the last countdown text. onFinish is
     * therefore called directly to make it clickable again with its original label when the screen
     * leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        countTimer.cancel();
        countTimer.onFinish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true for every call, so each method guarded by it goes straight to its request. The
     * phone and code checks live in onClick.
     */
    private boolean checkForm() {
        return true;
    }

    /**
     * An inner class so its callbacks can reach sendCodeTV. onTick disables and relabels the view
     * each second, and onFinish makes it clickable again with the send label.
     */
    class SendVerfyCodeTimer extends CountDownTimer {
        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeTV.setClickable(true);
            sendCodeTV.setTextColor(Color.parseColor("#e3bd85"));
            sendCodeTV.setText(R.string.send_verfycode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTV.setClickable(false);
            sendCodeTV.setTextColor(Color.parseColor("#333333"));
            // Shows whole seconds left by integer division: 59 999 ms displays 59 followed by the
            // resend text.
            sendCodeTV.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
        }
    }
}
