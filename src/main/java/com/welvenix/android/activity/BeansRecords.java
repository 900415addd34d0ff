/*
 * Lists gold-bean records under two tabs, income (type "1") and spending (type "2"), and loads the
 * chosen tab's list from the server each time a tab is selected. initUI binds the views and taps
 * the income tab to start the first load. It then registers a Handler in the static
 * Welvenix.beansRecordsHandler field, so a message carrying a record id opens LookConvertDetails.
 * onDestroy passes that handler to Welvenix.release. loadRecords sends the current type, and its
 * callback drops any reply whose type no longer matches the selected tab.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.BeansRecordsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的金豆-我的记录
 */
public class BeansRecords extends BaseActivity {
    private RelativeLayout loadingLayout;//加载框
    private Button back;//返回按钮
    private Button titleRightBT;//兑换金豆按钮
    private TextView income;//收入按钮
    private View incomeView;//收入按钮下的色块
    private TextView out;//支出按钮
    private View outView;//支出按钮下的色块
    private LinearLayout more;
    private ListView lists;
    /**
     * The selected tab, as the string sent to the server. onClick sets it before each load.
     */
    private String type = "1";//1为收入，2为支出
    private BeansRecordsAdapter adapter;
    /**
     * Kept so onDestroy can pass this instance to Welvenix.release. It stays null only if initUI
     * never reached the assignment.
     */
    private Handler recordsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beans_records);
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (recordsHandler != null) {
            Welvenix.beansRecordsHandler = Welvenix.release(Welvenix.beansRecordsHandler, recordsHandler);
        }
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        titleRightBT = (Button) findViewById(R.id.include_title_right);
        titleRightBT.setOnClickListener(this);
        titleRightBT.setText("金豆兑换");
        TextView titleText = (TextView) findViewById(R.id.include_title_text);
        titleText.setText(getString(R.string.beans_records_title_text));
        income = (TextView) findViewById(R.id.beans_records_income);
        income.setOnClickListener(this);
        incomeView = findViewById(R.id.beans_records_income_view);
        out = (TextView) findViewById(R.id.beans_records_out);
        out.setOnClickListener(this);
        outView = findViewById(R.id.beans_records_out_view);
        more = (LinearLayout) findViewById(R.id.beans_records_more);
        lists = (ListView) findViewById(R.id.beans_records_list);
        // Runs the income branch of onClick, so the first load starts here, before the handler
        // below is registered.
        income.performClick();
        Welvenix.beansRecordsHandler = recordsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must not be null, because its string form becomes the tid passed to
                // LookConvertDetails.
                String tid = msg.obj.toString();
                Bundle bundle = new Bundle();
                bundle.putString("tid", tid);
                goActivity(LookConvertDetails.class, bundle);
            }
        };
    }

    /**
     * 加载交易记录
     */
    private void loadRecords() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> commonParams = new ArrayList<>();
            // Captures the tab at request time. The callback compares it with type and drops a
            // reply for a tab the user has since left.
            final String requestType = type;
            commonParams.add(new BasicNameValuePair("type", requestType));
            httpClient.Config("get", "https://www.goldshop.example/api/account/Beanslist/", commonParams, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    // An outdated reply returns before touching the loading overlay and leaves it
                    // to the newer request's callback, which hides it. For example, tap spending
                    // and then income quickly: the "2" reply is ignored and only the "1" reply
                    // fills the list.
                    if (!requestType.equals(type)) {
                        return;
                    }
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            if (jsonObject.optString("status").equals("1")) {
                                // A fresh adapter, typed with requestType, is set on every
                                // successful reply, so the list is emptied before the data is
                                // checked.
                                adapter = new BeansRecordsAdapter(BeansRecords.this, requestType);
                                lists.setAdapter(adapter);
                                // An empty datas array only shows a toast. The list stays hidden,
                                // since onClick hid it before the load.
                                if (jsonObject.optJSONArray("datas").length() > 0) {
                                    adapter.datas = jsonObject.optJSONArray("datas");
                                    adapter.notifyDataSetChanged();
                                    lists.setVisibility(View.VISIBLE);
                                } else {
                                    Utils.ShowToast(BeansRecords.this, "暂无记录");
                                }
                            } else {
                                Utils.ShowToast(BeansRecords.this, jsonObject.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A timeout gets the timeout message, ERR_GET_ERR overrides it with the
                        // get-data message, and any other error shows the system-error message.
                        int errorStr = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errorStr = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errorStr;
                        Utils.ShowToast(BeansRecords.this, errorStr);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(BeansRecords.this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back) {//顶部返回按钮
            this.finish();
        }
        if (v == titleRightBT) {
            goActivity(MyBeansActivity.class);//金豆兑换
        }
        if (v == income) {//收入按钮
            type = "1";
            // The extra "more" section is hidden for income and shown only on the spending tab.
            more.setVisibility(View.GONE);
            income.setTextColor(Color.parseColor("#d65645"));
            income.setTextSize(18);
            incomeView.setVisibility(View.VISIBLE);
            out.setTextColor(Color.parseColor("#333333"));
            out.setTextSize(16);
            outView.setVisibility(View.GONE);
            // The list stays hidden until the new tab's data arrives, so earlier records never
            // appear under the newly selected tab.
            lists.setVisibility(View.GONE);
            loadRecords();
        }
        if (v == out) {//支出按钮
            type = "2";
            more.setVisibility(View.VISIBLE);
            out.setTextColor(Color.parseColor("#d65645"));
            out.setTextSize(18);
            outView.setVisibility(View.VISIBLE);
            income.setTextColor(Color.parseColor("#333333"));
            income.setTextSize(16);
            incomeView.setVisibility(View.GONE);
            lists.setVisibility(View.GONE);
            loadRecords();
        }
    }
}
