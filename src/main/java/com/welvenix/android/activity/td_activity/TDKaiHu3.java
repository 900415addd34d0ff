/*
 * Runs the last step of an account-opening screen. It collects a phone number and an SMS code,
 * plus an existing gold client number when the second option is chosen. Submitting runs three
 * chained GET requests: a risk assessment, then account opening if it passes, then an account
 * query whose success swaps the form for a result panel. The identity and card details come from
 * intent extras read in initUI. A separate send-code tap starts a 60-second countdown and requests
 * an SMS, keeping the returned sequence number for the later calls. The chained requests share
 * isSubmiting and the toggling loading overlay, which are set before each call and reset in its
 * callback.
 */
package com.welvenix.android.activity.td_activity;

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
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDKaiHu3 extends BaseActivity {
    private static final int REQUEST_CODE_BANKCARD = 111;
    private static final int REQUEST_CODE_CAMERA = 102;
    private InputMethodManager manager;
    private Button goonBT;
    private LinearLayout goonLL, goldNoLL;
    private ImageView shiIV, fouIV;
    private LinearLayout fouLL, shiLL, kaihuLL;
    private EditText goldNoET, phoneNoET;
    private TextView goldnoTV;
    private Button back;
    private TextView title;
    private RelativeLayout layoutLoading;
    private EditText codeEt;
    private Button submit;
    /**
     * Tracks whether the overlay is currently shown. showLoading flips it, so each call that shows
     * the overlay must be paired with exactly one call that hides it; otherwise the flag and the
     * overlay drift out of step.
     */
    private boolean showLoading = false;
    /**
     * Set just before a request starts and cleared first thing in its callback. onClick reads it
     * to refuse a second submit or send-code tap while a request is in flight.
     */
    private boolean isSubmiting = false;
    private boolean scrolling = false;
    private JSONArray jsonRegions;
    private int flag = 0;
    private TextView sendCodeTV;
    private String type = "1";
    private boolean hasGotToken = false;
    /**
     * True when the first option row (shiLL) is selected, which hides the gold-number row. False
     * makes the gold number mandatory in onClick and adds it as clientid in submit. initUI selects
     * the first option, so it starts true.
     */
    private boolean isOpen = false;
    /**
     * A single countdown instance is used for every send-code tap. It runs for 60000 ms and ticks
     * every 1000 ms, keeping the label unclickable until onFinish restores it.
     */
    private SendVerfyCodeTimer countTimer = new SendVerfyCodeTimer(60000, 1000);
    /**
     * Risk-assessment answers handed over by the previous screen. When the intent carries no
     * answer extra, this field and the identity fields below stay null.
     */
    private String answerStr;
    private String tdNameStr;
    private String tdBankNameStr;
    private String tdBankNoStr;
    private String tdIDcardTypeStr;
    private String tdIDcardNoStr;
    /**
     * Filled from the risk-assessment response just before submit runs, and sent as the score
     * parameter; it stays empty until then.
     */
    private String scoreStr = "";
    /**
     * Sequence number of the last SMS sent. submitBankInfo replaces it after a successful
     * send-code call, and it is sent as message_seq and as sms_no. If no code was requested on
     * this screen, the initial "1" is what goes out.
     */
    private String msgNoStr = "1";
    private String tdAddrStr, tdCityStr, tdProvStr, tdPostcodeStr;
    private TextView kehunoTV;

    /**
     * The layout is inflated before initUI, because initUI looks up views that exist only after
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_kaihu3);

        initUI();
    }

    /**
     * Binds views and listeners, selects the default option, then copies the caller's extras into
     * fields. It must run after setContentView.
     */
    private void initUI() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        shiIV = (ImageView) findViewById(R.id.at_ta_kaihu2_shi_iv);
        fouIV = (ImageView) findViewById(R.id.at_ta_kaihu2_fou_iv);
        goldNoLL = (LinearLayout) findViewById(R.id.at_td_kaihu2_gold_no_ll);
        kehunoTV = (TextView) findViewById(R.id.at_td_kaihu2_kehuno_tv);
        goldnoTV = (TextView) findViewById(R.id.at_td_kaihu2_goldno_tv);
        goonLL = (LinearLayout) findViewById(R.id.at_xinwang_kaihu__goon_rl);
        kaihuLL = (LinearLayout) findViewById(R.id.at_td_kaihu2_ll);
        goonBT = (Button) findViewById(R.id.at_xinwang_kaihu2_goon_bt);
        // The continue button opens the home screen and finishes this one, so back navigation does
        // not return to the completed form.
        goonBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TDKaiHu3.this, AppXinHomeAT.class);
                startActivity(intent);
                finish();
            }
        });

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        // back, sendCodeTV and submit share this activity's onClick, which tells them apart by
        // reference.
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("递延开户");

        codeEt = (EditText) findViewById(R.id.at_td_kaihu2_yanzhengma_et);
        goldNoET = (EditText) findViewById(R.id.at_td_kaihu2_gold_no_et);
        phoneNoET = (EditText) findViewById(R.id.at_td_kaihu2_phone_no_et);

        sendCodeTV = (TextView) findViewById(R.id.icbc_setpwd_at_sendcode_tv);
        sendCodeTV.setOnClickListener(this);

        submit = (Button) findViewById(R.id.at_td_kaihu2_submit);
        submit.setOnClickListener(this);

        fouLL = (LinearLayout) findViewById(R.id.at_ta_kaihu2_fou_ll);
        // The two option rows act as a radio pair. Each swaps the two check images, sets isOpen,
        // and shows or hides the gold-number row; onClick and submit read that state later.
        fouLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shiIV.setImageResource(R.drawable.weixuanzhong);
                fouIV.setImageResource(R.drawable.xuanzhong);
                isOpen = false;
                goldNoLL.setVisibility(View.VISIBLE);
            }
        });
        shiLL = (LinearLayout) findViewById(R.id.at_ta_kaihu2_shi_ll);
        shiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shiIV.setImageResource(R.drawable.xuanzhong);
                fouIV.setImageResource(R.drawable.weixuanzhong);
                isOpen = true;
                goldNoLL.setVisibility(View.GONE);
            }
        });
        // Runs the first option's listener so that the images, isOpen (true) and the hidden
        // gold-number row agree from the start.
        shiLL.performClick();

        Intent intent = getIntent();
        // The extras are copied only when an answer is present; without one, every identity field
        // keeps its null default.
        if (intent.getStringExtra("answer") != null) {
            answerStr = intent.getStringExtra("answer");
            tdNameStr = intent.getStringExtra("name");
            tdBankNameStr = intent.getStringExtra("bankname");
            tdBankNoStr = intent.getStringExtra("bankno");
            tdIDcardTypeStr = intent.getStringExtra("cartype");
            tdIDcardNoStr = intent.getStringExtra("cartno");
            Log.i("TDKaiHu3", answerStr + "==" + tdBankNameStr + "==" + tdIDcardTypeStr + "==");
        }
    }

    /**
     * 点击edittext区域以外，隐藏输入法的核心点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press (ACTION_DOWN) can hide the keyboard. The press is still passed through the
        // normal Activity path afterward, so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them. This matches the base Activity's order for non-press events.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its rectangle
     * in window coordinates. Any other focus, including null, returns false, so the keyboard is
     * left alone.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];

            int top = leftTop[1];

            // Bounds are the window origin plus the view's size. For example, an EditText at (40,
            // 300) that is 600 wide and 100 tall spans x 40 to 640 and y 300 to 400.
            int bottom = top + v.getHeight();

            int right = left + v.getWidth();

            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // the bounds above, (100, 350) is inside and returns false, while (100, 450) is below
            // and returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);

        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 验证银行
     */
    private void checkBank(String banks, String bankno, String banktype) {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            showLoading();
            ;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cardnum", bankno));
            params.add(new BasicNameValuePair("wherebank", banks));
            params.add(new BasicNameValuePair("type", banktype));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.service.example/api/account/checkbankcard", params, false);

            new SinhaPipeMethod
                    (httpClient, new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String strErr, Object oRet) {
                            showLoading();
                            isSubmiting = false;
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject((String) oRet);
                                if (jsonObject.optString("status").equals("1")) {

                                } else {
                                    Utils.Dialog(TDKaiHu3.this, "提示", "暂不支持该银行");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (strErr != null) {
                                int nErr = R.string.dialog_system_error_content;
                                if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                    nErr = R.string.dialog_network_error_timeout;
                                else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                    nErr = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(TDKaiHu3.this, nErr);

                                return;
                            }
                        }
                    }
            ).start();
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * First request of the submit chain. It sends the risk answers, card number, phone, entered
     * code and SMS sequence number. A passing result stores the score and calls submit, which
     * sends the account-opening request.
     */
    private void submitReselt() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                ;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("risk_answers", answerStr));
                params.add(new BasicNameValuePair("mdcardno", tdBankNoStr));
                params.add(new BasicNameValuePair("mobile_phone", phoneNoET.getText().toString()));
                // Spaces are stripped from the code here and in submit, so a code typed as "12 34"
                // goes out as "1234".
                params.add(new BasicNameValuePair("message_code", codeEt.getText().toString().replace(" ", "")));
                params.add(new BasicNameValuePair("message_seq", msgNoStr));
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.service.example/api/icbc/Questions", params, false);

                new SinhaPipeMethod
                        (httpClient, new SinhaPipeMethod.MethodCallback() {
                            @Override
                            public void CallFinished(String strErr, Object oRet) {
                                // Hides the overlay shown before start. This must happen before
                                // submit is called below, because submit toggles the overlay on
                                // again.
                                showLoading();
                                isSubmiting = false;

                                if (strErr == null) {
                                    String retJson = (String) oRet;
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(retJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    String status = jsonObject.optString("status", "");

                                    if (status.equals("1")) {
                                        String temStr = jsonObject.optJSONObject("data").optString("access_flag");
                                        // Only an access_flag of "1" continues the chain. Any
                                        // other value, including a missing one (optString yields
                                        // ""), shows the low-score dialog, whose callback finishes
                                        // the activity.
                                        if (temStr.equals("1")) {
                                            scoreStr = jsonObject.optJSONObject("data").optString("score");
                                            submit();
                                        } else {
                                            Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), "您的分数过低，风险评测失败！", new Utils.Callback() {
                                                @Override
                                                public void callFinished() {
                                                    finish();
                                                }
                                            });
                                        }

                                    } else {
                                        // A status other than "1" shows the server's errormsg, or
                                        // an empty message when the response has none. The chain
                                        // stops there.
                                        Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), jsonObject.optString("errormsg", ""));
                                    }
                                } else {
                                    // Transport errors become a toast: timeouts and data-fetch
                                    // errors get their own strings, and anything else gets the
                                    // generic system error.
                                    int nErr = R.string.dialog_system_error_content;
                                    if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                        nErr = R.string.dialog_network_error_timeout;
                                    else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                        nErr = R.string.dialog_network_error_getdata;

                                    Utils.ShowToast(TDKaiHu3.this, nErr);

                                    return;
                                }

                            }
                        }
                ).start();
            }
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * Second request in the chain, reached only from a passing risk assessment. It sends fixed
     * zone and branch values, the current date and time, the identity fields from the intent, and
     * the phone, score and SMS details.
     */
    private void submit() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                ;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("do_flag", "2"));
                params.add(new BasicNameValuePair("proflag", "1"));
                params.add(new BasicNameValuePair("zone_no", "03301"));
                params.add(new BasicNameValuePair("br_no", "00028"));
                // Both strings come from one Date, so the date and time describe the same instant.
                // They use the default time zone, a four-digit year and a 24-hour clock.
                Date date = new Date();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
                String ymdStr = dateformat.format(date);
                String hmsStr = timeformat.format(date);
                params.add(new BasicNameValuePair("workdate", ymdStr));
                params.add(new BasicNameValuePair("worktime", hmsStr));
                params.add(new BasicNameValuePair("mdcardno", tdBankNoStr));
                // The existing gold client number is sent only when the second option is selected;
                // with the first option the clientid parameter is left out.
                if (!isOpen) {
                    params.add(new BasicNameValuePair("clientid", goldNoET.getText().toString()));
                }
                params.add(new BasicNameValuePair("hname", tdNameStr));
                params.add(new BasicNameValuePair("certype", tdIDcardTypeStr));
                params.add(new BasicNameValuePair("cercode", tdIDcardNoStr));
                params.add(new BasicNameValuePair("mobile", phoneNoET.getText().toString()));
                params.add(new BasicNameValuePair("score", scoreStr));
                params.add(new BasicNameValuePair("sms_code", codeEt.getText().toString().replace(" ", "")));
                params.add(new BasicNameValuePair("sms_no", msgNoStr));

                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.service.example/api/icbc/OpenAccnew", params, false);

                new SinhaPipeMethod
                        (httpClient, new SinhaPipeMethod.MethodCallback() {
                            @Override
                            public void CallFinished(String strErr, Object oRet) {
                                showLoading();
                                isSubmiting = false;

                                if (strErr == null) {
                                    String retJson = (String) oRet;
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(retJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    String status = jsonObject.optString("status", "");

                                    if (status.equals("1")) {
                                        // Writes the returned dlseqno into goldnoTV, then starts
                                        // the account query. A non-"1" status instead stops the
                                        // chain with the server's message.
                                        goldnoTV.setText("代理实物黄金编号：" + jsonObject.optJSONObject("data").optString("dlseqno"));
                                        chaKaiHu();
                                    } else {
                                        Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), jsonObject.optString("errormsg", ""));
                                    }
                                } else {
                                    int nErr = R.string.dialog_system_error_content;
                                    if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                        nErr = R.string.dialog_network_error_timeout;
                                    else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                        nErr = R.string.dialog_network_error_getdata;

                                    Utils.ShowToast(TDKaiHu3.this, nErr);

                                    return;
                                }

                            }
                        }
                ).start();
            }
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * Last step of the chain. It queries the account by card and ID, and on success hides the form
     * panel, shows the continue panel and writes the returned client_id.
     */
    private void chaKaiHu() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                ;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("zone_no", "03301"));
                params.add(new BasicNameValuePair("br_no", "00028"));
                params.add(new BasicNameValuePair("card_no", tdBankNoStr));
                params.add(new BasicNameValuePair("id_type", tdIDcardTypeStr));
                params.add(new BasicNameValuePair("id_number", tdIDcardNoStr));
                params.add(new BasicNameValuePair("status", "999"));
                // query_flag depends only on how the card number starts. A card beginning with any
                // listed prefix, such as 622202, sends 0. Any other card, such as one beginning
                // 123456, sends 1.
                if (tdBankNoStr.startsWith("621226") || tdBankNoStr.startsWith("622202") || tdBankNoStr.startsWith("622200") || tdBankNoStr.startsWith("955880") || tdBankNoStr.startsWith("622210") || tdBankNoStr.startsWith("622215") || tdBankNoStr.startsWith("530990") || tdBankNoStr.startsWith("427020") || tdBankNoStr.startsWith("621281")) {
                    params.add(new BasicNameValuePair("query_flag", "0"));
                } else {
                    params.add(new BasicNameValuePair("query_flag", "1"));
                }

                params.add(new BasicNameValuePair("init_flag", "1"));
                params.add(new BasicNameValuePair("query_row", "5"));

                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.service.example/api/icbc/AccQuery", params, false);

                new SinhaPipeMethod
                        (httpClient, new SinhaPipeMethod.MethodCallback() {
                             @Override
                             public void CallFinished(String strErr, Object oRet) {
                                 showLoading();
                                 isSubmiting = false;

                                 if (strErr == null) {
                                     String retJson = (String) oRet;
                                     JSONObject jsonObject = null;
                                     try {
                                         jsonObject = new JSONObject(retJson);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                         return;
                                     }
                                     String status = jsonObject.optString("status", "");

                                     if (status.equals("1")) {
                                         // Swapping the panels here is the visible sign that the
                                         // whole chain succeeded.
                                         kaihuLL.setVisibility(View.GONE);
                                         goonLL.setVisibility(View.VISIBLE);
                                         kehunoTV.setText("黄金客户编号：" + jsonObject.optJSONObject("data").optString("client_id"));
                                     } else {
                                         Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), jsonObject.optString("errormsg", ""));
                                     }
                                 } else {
                                     int nErr = R.string.dialog_system_error_content;
                                     if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                         nErr = R.string.dialog_network_error_timeout;
                                     else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                         nErr = R.string.dialog_network_error_getdata;

                                     Utils.ShowToast(TDKaiHu3.this, nErr);

                                     return;
                                 }

                             }
                         }
                ).start();
            }
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * Requests an SMS code for the entered phone and card. The response goes to submitBankInfo,
     * which keeps the returned sms_no for the later submit requests.
     */
    private void submitMSG() {
        if (Utils.CheckNetwork()) {
            if (checkForm()) {
                isSubmiting = true;
                showLoading();
                ;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("zone_no", "03301"));
                params.add(new BasicNameValuePair("br_no", "00028"));
                params.add(new BasicNameValuePair("card_no", tdBankNoStr));
                params.add(new BasicNameValuePair("phone_no", phoneNoET.getText().toString()));
                params.add(new BasicNameValuePair("oper_flag", "1"));
                final SinhaPipeClient httpClient = new SinhaPipeClient();
                httpClient.Config("get", "https://www.service.example/api/icbc/Message", params, false);

                new SinhaPipeMethod
                        (httpClient, new SinhaPipeMethod.MethodCallback() {
                             @Override
                             public void CallFinished(String strErr, Object oRet) {
                                 showLoading();
                                 isSubmiting = false;

                                 if (strErr == null) {
                                     // Parsing is delegated so that the sequence number lands in
                                     // msgNoStr. A transport error leaves msgNoStr at its previous
                                     // value.
                                     submitBankInfo((String) oRet);
                                 } else {
                                     int nErr = R.string.dialog_system_error_content;
                                     if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                         nErr = R.string.dialog_network_error_timeout;
                                     else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                         nErr = R.string.dialog_network_error_getdata;

                                     Utils.ShowToast(TDKaiHu3.this, nErr);

                                     return;
                                 }

                             }
                         }
                ).start();
            }
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);

    }

    /**
     * On status "1", replaces msgNoStr with data.sms_no; otherwise it shows the server message and
     * keeps the old value. A null response or unparseable JSON changes nothing.
     */
    private void submitBankInfo(String retString) {
        if (retString != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(retString);
                String status = jsonObject.optString("status", "");
                if (status.equals("1")) {
                    msgNoStr = jsonObject.optJSONObject("data").optString("sms_no");
                } else {
                    Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), jsonObject.optString("errormsg", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles back, submit and send-code taps. The keyboard is hidden first for any click. The
     * checks are separate ifs compared by reference, so only the branch for the tapped view acts.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  //强制隐藏键盘

        if (v == back) {
            finish();
        }
        // Checks run in this order: a request already in flight, an empty phone, an empty code,
        // then a missing gold number when the second option is selected. The first failing check
        // shows its dialog and nothing is sent.
        if (v == submit) {
            if (isSubmiting)
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            else if (phoneNoET.getText().toString().equals("")) {
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), "请输入手机号");
            } else if (codeEt.getText().toString().equals("")) {
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), "请输入验证码");
            } else if (isOpen == false && goldNoET.getText().toString().equals("")) {
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), "请输入黄金客户编号");
            } else {
                submitReselt();
            }
        }
        // Sending a code needs only a phone number, and it is refused while a request is in
        // flight.
        if (v == sendCodeTV) {
            if (isSubmiting)
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
            else if (phoneNoET.getText().toString().equals("")) {
                Utils.Dialog(TDKaiHu3.this, getString(R.string.dialog_tip), "请输入手机号");
            } else {
                // The countdown starts before the request and no callback cancels it, so it runs
                // the full 60 seconds even if the request fails.
                countTimer.start();
                submitMSG();
            }

        }
    }

    /**
     * 获取验证码
     */
    private void loadCode() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.service.example/api/icbc/Message", params, false);

            new SinhaPipeMethod
                    (httpClient, new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String strErr, Object oRet) {
                            Utils.animView(layoutLoading, false);
                            JSONObject jsonObject;
                            if (strErr == null) {
                                try {
                                    jsonObject = new JSONObject((String) oRet);
                                    if (jsonObject.optString("status").equals("1")) {
                                        Toast.makeText(TDKaiHu3.this, "已发送", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Utils.Dialog(TDKaiHu3.this, "提示", "" + jsonObject.optString("errormsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int nErr = R.string.dialog_system_error_content;
                                if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                    nErr = R.string.dialog_network_error_timeout;
                                else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                    nErr = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(TDKaiHu3.this, nErr);

                                return;

                            }

                        }
                    }
            ).start();
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("client_id", codeEt.getText().toString()));
            params.add(new BasicNameValuePair("verification_code", codeEt.getText().toString()));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.service.example/api/icbc/Verification", params, false);

            new SinhaPipeMethod
                    (httpClient, new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String strErr, Object oRet) {
                            Utils.animView(layoutLoading, false);
                            JSONObject jsonObject;
                            if (strErr == null) {
                                try {
                                    jsonObject = new JSONObject((String) oRet);
                                    if (!jsonObject.optString("status").equals("1")) {
                                        Utils.Dialog(TDKaiHu3.this, "提示", "" + jsonObject.optString("errormsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int nErr = R.string.dialog_system_error_content;
                                if (strErr == SinhaPipeClient.ERR_TIME_OUT)
                                    nErr = R.string.dialog_network_error_timeout;
                                else if (strErr == SinhaPipeClient.ERR_GET_ERR)
                                    nErr = R.string.dialog_network_error_getdata;

                                Utils.ShowToast(TDKaiHu3.this, nErr);
                            }

                        }
                    }
            ).start();
        } else
            Utils.ShowToast(this, R.string.dialog_network_check_content);
    }

    // Toggles the loading overlay on each call
    private void showLoading() {
        // Passes the inverse of the current flag, then flips it. Starting from false, the first
        // call shows the overlay and the second hides it.
        Utils.animView(layoutLoading, !showLoading);
        showLoading ^= true;
    }

    /**
     * Always returns true, so the checkForm guards in the request methods let each call through;
     * the input checks live in onClick.
     */
    private boolean checkForm() {
        return true;
    }


    /**
     * CountDownTimer.cancel does not run onFinish, so onFinish is called directly when the screen
     * stops. This re-enables the send-code label and restores its text, so returning shows the
     * normal label rather than a frozen count.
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
     * Drives the send-code label. While ticking, the label is unclickable and shows the seconds
     * left; when done, it is clickable again with its normal text and color.
     */
    class SendVerfyCodeTimer extends CountDownTimer {

        public SendVerfyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时完毕触发
            sendCodeTV.setClickable(true);
            sendCodeTV.setTextColor(Color.parseColor("#e3bd85"));
            sendCodeTV.setText(R.string.send_verfycode);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时进行中触发
            sendCodeTV.setClickable(false);
            sendCodeTV.setTextColor(Color.parseColor("#333333"));
            // Integer division drops the fraction, so 59400 ms remaining shows 59 followed by the
            // resend text.
            sendCodeTV.setText(millisUntilFinished / 1000 + getString(R.string.resend_verfycode));
        }

    }
}
