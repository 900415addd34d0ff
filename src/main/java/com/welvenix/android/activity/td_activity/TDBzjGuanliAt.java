/*
 * Runs a screen for moving money into or out of an account. On creation it loads the account's
 * balances and today's transfer records. The user then picks the in tab, the out tab or the
 * details tab, enters an amount and confirms the transfer. Three fields are shared across the
 * methods: typeInt holds the chosen direction (1 in, 2 out), dataJO holds the last loaded account
 * data, and startDateStr holds the query day. Tab clicks in onClick set typeInt and the labels,
 * and churuGold posts the amount with that direction, calling getUserICBCInfo on a status of "1"
 * so the shown balances refresh.
 */
package com.welvenix.android.activity.td_activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.TDChuRuGoldAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金管理
 *
 */
public class TDBzjGuanliAt extends BaseActivity {

    private Button back;
    private TextView noTV, cardMoneyTV, ruJinTV, chuJinTV, mingXiTV, zhuanSureTV;
    private TextView zhuanName, maxInTV, allInTV, hisTV;
    private EditText moneyET;
    /**
     * Underline views under the in, out and detail tabs; after any tab click exactly one of them
     * is VISIBLE and the other two are INVISIBLE, so the tab row keeps its layout.
     */
    private View rujinV, chujinV, mingXiV;
    /**
     * chuRuLL holds the amount entry form and mingxiLL holds today's transfer list; each tab click
     * shows one and sets the other to GONE.
     */
    private LinearLayout chuRuLL, mingxiLL;
    private TDChuRuGoldAdapter myAdapter;
    private ListView myLV;
    /**
     * This is null until getUserICBCInfo succeeds. The in/out tabs and the "all" button skip
     * reading it while it is still null.
     */
    private JSONObject dataJO;
    private RelativeLayout layoutLoading;

    /**
     * Sent as the type parameter of a transfer, 1 for in and 2 for out; only the in and out tab
     * clicks change it, and the details tab leaves it as it was.
     */
    private int typeInt = 1; // 默认转入

    /**
     * Formatted as yyyy-MM-dd in GMT+8 by onCreate and used as both ends of the history query
     * range.
     */
    private String startDateStr;//查询日期（当天）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_bzj_guanli_at);
        // Views must be bound before any request starts, because every callback writes to them.
        initUI();
        getUserICBCInfo();

        Calendar cal = Calendar.getInstance();
        // The day is taken in GMT+8 whatever the device zone, so near midnight it can differ from
        // the local calendar day.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int y = cal.get(Calendar.YEAR); //获取年份
        // Calendar.MONTH counts from zero, hence the +1, so March yields 3.
        int m = cal.get(Calendar.MONTH) + 1;//获取月份
        int d = cal.get(Calendar.DATE);//获取日
        // Month and day are padded to two digits by hand; for the 7th of March the string ends in
        // -03-07.
        if (m < 10) {
            startDateStr = y + "-0" + m;
        } else {
            startDateStr = y + "-" + m;
        }
        if (d < 10) {
            startDateStr += "-0" + d;

        } else {
            startDateStr += "-" + d;

        }
        // Must run after startDateStr is set, since churuGoldHis reads it for its date range; this
        // request and getUserICBCInfo are both in flight at once and share the loading view.
        churuGoldHis();
    }

    private void initUI() {
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTV = (TextView) findViewById(R.id.include_title_text);
        titleTV.setText("保证金");
        noTV = (TextView) findViewById(R.id.td_bzj_guanli_at_no_tv);
        moneyET = (EditText) findViewById(R.id.td_bzj_guangli_at_inupt_money_tv);
        // The watcher rewrites the field while the user types; see watcherSelectUnit.
        moneyET.addTextChangedListener(watcherSelectUnit);
        cardMoneyTV = (TextView) findViewById(R.id.td_bzj_guangli_at_card_money_tv);
        ruJinTV = (TextView) findViewById(R.id.td_bzj_guangli_at_rj_tv);
        // The tabs and the history and all-amount buttons use the activity itself as listener, so
        // their clicks reach onClick below.
        ruJinTV.setOnClickListener(this);
        mingXiTV = (TextView) findViewById(R.id.td_bzj_guangli_at_zzmx_tv);
        mingXiTV.setOnClickListener(this);
        chuJinTV = (TextView) findViewById(R.id.td_bzj_guangli_at_cj_tv);
        chuJinTV.setOnClickListener(this);
        zhuanSureTV = (TextView) findViewById(R.id.td_bzj_guangli_at_sure_tv);
        zhuanSureTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty field is refused; any other text goes to the prompt and to
                // churuGold as it stands after the watcher's rewriting.
                if (moneyET.getText().toString().equals("")) {
                    Utils.Dialog(TDBzjGuanliAt.this, "提示", "请输入金额");
                } else {
                    String tipStr = "";
                    // The wording follows typeInt, so the prompt names the direction churuGold
                    // will send.
                    if (typeInt == 1) {
                        tipStr = "确认入金" + moneyET.getText().toString() + "元么？";
                    } else {
                        tipStr = "确认出金" + moneyET.getText().toString() + "元么？";

                    }
                    // The first callback starts the transfer through churuGold; the second is
                    // empty, so that choice sends nothing.
                    Utils.Dialog(TDBzjGuanliAt.this, "提示", tipStr, new Utils.Callback() {
                        @Override
                        public void callFinished() {
                            churuGold();
                        }
                    }, new Utils.Callback() {
                        @Override
                        public void callFinished() {

                        }
                    }, null);
                }
            }
        });
        zhuanName = (TextView) findViewById(R.id.td_bzj_guangli_at_zhuan_name_tv);
        allInTV = (TextView) findViewById(R.id.td_bzj_guanli_at_allin_tv);
        allInTV.setOnClickListener(this);
        maxInTV = (TextView) findViewById(R.id.td_bzj_guangli_at_zhuan_max_tv);
        rujinV = findViewById(R.id.td_bzj_guanli_at_rj_v);
        chujinV = findViewById(R.id.td_bzj_guanli_at_cj_v);
        mingXiV = findViewById(R.id.td_bzj_guanli_at_zzmx_v);
        chuRuLL = (LinearLayout) findViewById(R.id.td_bzj_guanli_at_churu_ll);
        mingxiLL = (LinearLayout) findViewById(R.id.td_bzj_guangli_at_mingxi_ll);
        myLV = (ListView) findViewById(R.id.td_bzj_guanli_at_lv);
        hisTV = (TextView) findViewById(R.id.td_bzj_guangli_at_his_tv);
        hisTV.setOnClickListener(this);
        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.td_bzj_guangli_at_his_tv:
                // Opens the full transfer history in TDZhuanZhuangHisAt through BaseActivity's
                // goActivity.
                goActivity(TDZhuanZhuangHisAt.class);
                break;
            case R.id.td_bzj_guangli_at_cj_tv:
                // Switches to the out direction; typeInt is 2 before the check below runs, so it
                // takes its else branch and shows extractable_balance as the maximum.
                typeInt = 2;
                chuRuLL.setVisibility(View.VISIBLE);
                mingxiLL.setVisibility(View.GONE);
                rujinV.setVisibility(View.INVISIBLE);
                chujinV.setVisibility(View.VISIBLE);
                mingXiV.setVisibility(View.INVISIBLE);
                ruJinTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
                chuJinTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
                mingXiTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));

                zhuanName.setText("转出金额");
                allInTV.setText("全部转出");
                zhuanSureTV.setText("确认转出");
                // The maximum text is left as it was when no account data has loaded yet.
                if (dataJO == null) {
                    // 账户信息未加载
                } else if (typeInt == 1) {
                    maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("cur_account_balance")) + "元");
                } else {
                    maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("extractable_balance")) + "元");
                }
                // Clearing the amount keeps a value typed for the other direction from carrying
                // over into this one.
                moneyET.setText("");
                break;
            case R.id.td_bzj_guangli_at_rj_tv:
                // typeInt is 1 by the time of the check below, so the maximum shows
                // cur_account_balance.
                typeInt = 1;
                chuRuLL.setVisibility(View.VISIBLE);
                mingxiLL.setVisibility(View.GONE);
                rujinV.setVisibility(View.VISIBLE);
                chujinV.setVisibility(View.INVISIBLE);
                mingXiV.setVisibility(View.INVISIBLE);
                ruJinTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
                chuJinTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
                mingXiTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));


                zhuanName.setText("转入金额");
                allInTV.setText("全部转入");
                zhuanSureTV.setText("确认转入");
                if (dataJO == null) {
                    // 账户信息未加载
                } else if (typeInt == 1) {
                    maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("cur_account_balance")) + "元");
                } else {
                    maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("transaction_balance")) + "元");
                }
                moneyET.setText("");
                break;
            case R.id.td_bzj_guangli_at_zzmx_tv:
                // Only swaps panels and colours; typeInt keeps its last value, and returning to
                // the form goes through the in or out tab, which sets it again.
                chuRuLL.setVisibility(View.GONE);
                mingxiLL.setVisibility(View.VISIBLE);
                rujinV.setVisibility(View.INVISIBLE);
                chujinV.setVisibility(View.INVISIBLE);
                mingXiV.setVisibility(View.VISIBLE);
                ruJinTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
                chuJinTV.setTextColor(getResources().getColor(R.color.bg_td_gray_color));
                mingXiTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
                break;
            // This fills the field with the balance for the current direction: cur_account_balance
            // when transferring in, and extractable_balance otherwise.
            case R.id.td_bzj_guanli_at_allin_tv:
                // Does nothing until account data has loaded.
                if (dataJO == null) {
                    break;
                }
                if (typeInt == 1) {
                    // Setting the text runs the watcher, which cuts the value to two decimals if
                    // more are present.
                    moneyET.setText(Utils.getICBCMoney(dataJO.optString("cur_account_balance")));
                } else {
                    moneyET.setText(Utils.getICBCMoney(dataJO.optString("extractable_balance")));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the amount and direction to the Goldinout endpoint and shows the server's errormsg in
     * a dialog for every status; on status "1" it also reloads the account so the balances follow
     * the transfer.
     */
    private void churuGold() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // howmuch is the formatted amount with its decimal point removed, so a value formatted
            // as 12.50 is sent as 1250.
            paramList.add(new BasicNameValuePair("howmuch", Utils.getDoubleFormate((moneyET.getText().toString())).replace(".", "")));
            paramList.add(new BasicNameValuePair("type", typeInt + ""));
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldtrade.example/api/icbc/Goldinout", paramList, false);
            final SinhaPipeMethod myPipe = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {

                        @Override
                        public void CallFinished(String err, Object result) {
                            // Hidden first, so the loading view goes away on every outcome,
                            // including a parse failure.
                            Utils.animView(layoutLoading, false);
                            if (err == null) {
                                try {
                                    // If the response is not a JSON object, the stack trace is
                                    // printed and no message is shown.
                                    final JSONObject myResultObject = new JSONObject((String) result);
                                    if (myResultObject.optString("status").equals("1")) {
                                        // Starts an account reload so dataJO, the maximum and the
                                        // card balance follow the transfer; the dialog below
                                        // appears whether or not the status was "1".
                                        getUserICBCInfo();
                                    }
                                    Utils.Dialog(TDBzjGuanliAt.this, "提示", "" + myResultObject.optString("errormsg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // err is matched with == against the client's timeout and
                                // get-error constants; the second check overrides the first, and
                                // any other error falls back to the system error text.
                                int errorCode = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                                errorCode = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                        : errorCode;
                                Utils.ShowToast(TDBzjGuanliAt.this, errorCode);
                            }
                        }
                    });
            myPipe.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Loads today's transfer records from the Goldinoutlist endpoint; begin_date and end_date are
     * both startDateStr, so the range covers one day.
     */
    private void churuGoldHis() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // query_flag and transfer_type are fixed at 1 and 9 for every call made here.
            paramList.add(new BasicNameValuePair("query_flag", "1"));
            paramList.add(new BasicNameValuePair("transfer_type", "9"));
            paramList.add(new BasicNameValuePair("begin_date", startDateStr));
            paramList.add(new BasicNameValuePair("end_date", startDateStr));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldtrade.example/api/icbc/Goldinoutlist", paramList, false);
            final SinhaPipeMethod myPipe = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {

                        @Override
                        public void CallFinished(String err, Object result) {
                            Utils.animView(layoutLoading, false);
                            if (err == null) {
                                try {
                                    final JSONObject myResultObject = new JSONObject((String) result);
                                    if (myResultObject.optString("status").equals("1")) {
                                        // This local dataJO hides the field of the same name, so
                                        // history data never replaces the account data held in the
                                        // field.
                                        JSONObject dataJO = myResultObject.optJSONObject("data");
                                        // actual_row is compared as a string; "0" means no
                                        // records, which shows the empty text and hides the list.
                                        if (!dataJO.optString("actual_row").equals("0")) {
                                            noTV.setVisibility(View.GONE);
                                            // The adapter gets the discrepancy_detail array and
                                            // the row count as the server sent it; each success
                                            // builds a new adapter in place of any earlier one.
                                            myAdapter = new TDChuRuGoldAdapter(TDBzjGuanliAt.this, dataJO.optJSONArray("discrepancy_detail"), dataJO.optString("actual_row"));
                                            myLV.setAdapter(myAdapter);
                                        } else {
                                            noTV.setVisibility(View.VISIBLE);
                                            myLV.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Any status other than "1" shows the server's errormsg
                                        // and leaves the list as it was.
                                        Utils.Dialog(TDBzjGuanliAt.this, "提示", "" + myResultObject.optString("errormsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Same error mapping as in churuGold.
                                int errorCode = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                                errorCode = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                        : errorCode;
                                Utils.ShowToast(TDBzjGuanliAt.this, errorCode);
                            }
                        }
                    });
            myPipe.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * This fetches the account for Welvenix.APP.ICBCName, stores it in dataJO and shows
     * the balances, with the maximum matching the current direction. Every path hides the loading
     * view, including parse failures.
     */
    private void getUserICBCInfo() {
        if (Utils.CheckNetwork()) {
            Utils.animView(layoutLoading, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // client_id is read from the app-wide Welvenix.APP.ICBCName each time this runs.
            paramList.add(new BasicNameValuePair("client_id", Welvenix.APP.ICBCName));
            httpClient.Config("get", "https://www.goldtrade.example/api/icbc/Userinfo", paramList, false);

            final SinhaPipeMethod myPipe = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String err, Object result) {

                            if (err == null) {
                                try {
                                    final JSONObject myResultObject = new JSONObject((String) result);
                                    if (myResultObject.optString("status").equals("1")) {
                                        dataJO = myResultObject.optJSONObject("data");
                                        // The maximum uses typeInt at response time, so a tab
                                        // switch made while the request was pending still picks
                                        // the matching balance.
                                        if (typeInt == 1) {
                                            maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("cur_account_balance")) + "元");
                                        } else {
                                            maxInTV.setText("最多可转" + Utils.getICBCMoney(dataJO.optString("extractable_balance")) + "元");
                                        }
                                        // The card balance shows cur_account_balance in both
                                        // directions.
                                        cardMoneyTV.setText(Utils.getICBCMoney(dataJO.optString("cur_account_balance")));

                                    } else {
                                        Utils.Dialog(TDBzjGuanliAt.this, "提示", "" + myResultObject.optString("errormsg"));
                                    }
                                    Utils.animView(layoutLoading, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utils.animView(layoutLoading, false);
                                }
                            } else {
                                Utils.animView(layoutLoading, false);
                                int errorCode = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                        : R.string.dialog_system_error_content;
                                errorCode = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                        : errorCode;
                                Utils.ShowToast(TDBzjGuanliAt.this, errorCode);
                            }
                        }
                    });
            myPipe.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    // 限制金额输入：最多两位小数，"."前补0，去掉多余的前导0
    private TextWatcher watcherSelectUnit = new TextWatcher() {

        // Each setText below runs this method again with the new text, which then passes every
        // check, so the rewriting stops after one round.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String dd = s == null ? null : s.toString();
            if (s == null || s.length() == 0) ;
            else {
                if (dd.endsWith("."))
                    ;
            }
            // Keeps at most two digits after the point; for 1.234, 5 - 1 - 1 = 3 digits, so the
            // text is cut to 1.23 and the cursor moves to its end.
            if (s.toString().contains(".") && ((s.length() - 1 - s.toString().indexOf(".")) > 2)) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                moneyET.setText(s);
                moneyET.setSelection(s.length());
            }
            // A lone point becomes 0. and the cursor goes after it, at position 2.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                moneyET.setText(s);
                moneyET.setSelection(2);
            }
            // A leading 0 followed by anything but a point collapses to just 0, so typing 07
            // leaves 0, while 0.5 is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    moneyET.setText(s.subSequence(0, 1));
                    moneyET.setSelection(1);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (s != null) {
                s.toString();
            }
            if (s != null) {
                if (s.length() == 0)
                    ;
            }
        }
    };
}
