/*
 * Shows one gold-bar buyback order under two tabs, an order-status timeline and an order-details
 * sheet, both filled from the same request. The order id comes from the "id" extra. initUI binds
 * the views, stores the id and then simulates a tap on the status tab, so onClick sets tag and the
 * tab styling before it calls loadInfo. loadInfo sends the id in a GET request and, when the reply
 * has status "1", reads data.order from it. The tag field then decides whether that order feeds
 * the status list adapter or the detail text views. Every tab switch fetches the order again
 * instead of reusing the last reply.
 */
package com.welvenix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.BarBackStatusAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金条回购-订单详情
 */
public class BarBackRecordsDetails extends BaseActivity {
    private RelativeLayout loadingLayout;//加载框
    private Button back;//返回按钮
    private RelativeLayout oderStatusLayout;//订单状态按钮布局
    private TextView statusTV;//订单状态
    private View statusView;
    private RelativeLayout oderDetailsLayout;//订单详情按钮布局
    private TextView detailsTV;
    private View detailsView;
    private ListView list;
    private LinearLayout detailsLayout;//订单详情布局
    private TextView name;
    private TextView status;
    private TextView num;
    private TextView postNum;
    private TextView weight;
    private TextView channel;
    private TextView nums;
    private TextView repoWeight;
    private TextView goldPrice;
    private TextView getAmounts;
    private TextView serviceCost;
    private TextView saleAmounts;
    private BarBackStatusAdapter adapter;
    /**
     * True while the status tab is selected and false for the details tab. It is set only in
     * onClick and read in the reply callback to choose which part of the order to show.
     */
    private boolean tag = true;
    /**
     * Stays null when the intent carries no "id" extra. loadInfo still sends it as the "id"
     * parameter.
     */
    private String strID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_back_records_details);
        initUI();
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.bar_back_records_details_title_text));
        oderStatusLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_status);
        oderStatusLayout.setOnClickListener(this);
        statusTV = (TextView) findViewById(R.id.status_tv);
        statusView = findViewById(R.id.bar_back_records_details_order_status_view);
        oderDetailsLayout = (RelativeLayout) findViewById(R.id.bar_back_records_details_order_details);
        oderDetailsLayout.setOnClickListener(this);
        detailsTV = (TextView) findViewById(R.id.details_tv);
        detailsView = findViewById(R.id.bar_back_records_details_order_details_view);
        list = (ListView) findViewById(R.id.bar_back_records_details_order_status_list);
        detailsLayout = (LinearLayout) findViewById(R.id.bar_back_records_details_order_details_layout);
        name = (TextView) findViewById(R.id.bar_back_records_details_order_details_name);
        status = (TextView) findViewById(R.id.bar_back_records_details_order_details_status);
        num = (TextView) findViewById(R.id.bar_back_records_details_order_details_order);
        postNum = (TextView) findViewById(R.id.bar_back_records_details_order_details_post_num);
        weight = (TextView) findViewById(R.id.bar_back_records_details_order_details_weight);
        channel = (TextView) findViewById(R.id.bar_back_records_details_order_details_channel);
        nums = (TextView) findViewById(R.id.bar_back_records_details_order_details_nums);
        repoWeight = (TextView) findViewById(R.id.bar_back_records_details_order_details_repo_weight);
        goldPrice = (TextView) findViewById(R.id.bar_back_records_details_order_details_repo_gold_price);
        saleAmounts = (TextView) findViewById(R.id.bar_back_records_details_order_details_repo_sale_amounts);
        serviceCost = (TextView) findViewById(R.id.bar_back_records_details_order_details_repo_service);
        getAmounts = (TextView) findViewById(R.id.bar_back_records_details_order_details_repo_get_amounts);

        // The id must be read before the performClick below, because that click starts the first
        // loadInfo, which puts strID into the request.
        Bundle bd = this.getIntent().getExtras();
        if (bd != null && bd.getString("id") != null) {
            strID = bd.getString("id");
        }

        // Sends the first load through onClick, so the status tab is highlighted, tag is true and
        // loadInfo runs, exactly as if the user had tapped it.
        oderStatusLayout.performClick();
    }

    /**
     * 加载订单状态和详情
     */
    private void loadInfo() {
        // Without a network no request is sent and only a toast appears. The loading overlay is
        // never shown in that case.
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> commonParams = new ArrayList<NameValuePair>();
            // This is the only query parameter, and the same order id serves both tabs.
            commonParams.add(new BasicNameValuePair("id", strID));
            httpClient.Config("get", "https://www.goldshop.example/api/Repogold/Tosellnotes", commonParams, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object result) {
                    // The overlay is hidden first, so it goes away on every outcome, including a
                    // null result or a failed parse.
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            // Any status other than "1" is treated as a refusal from the server,
                            // and its errormsg is shown in a dialog.
                            if (jsonObject.optString("status").equals("1")) {
                                JSONObject json = jsonObject.optJSONObject("data").optJSONObject("order");
                                // tag is read here, when the reply arrives, so the branch follows
                                // whichever tab is selected at that moment.
                                if (tag) {
                                    // A new adapter is built on every status load. Its data is the
                                    // order's datalist array, replaced as a whole.
                                    adapter = new BarBackStatusAdapter(BarBackRecordsDetails.this);
                                    list.setAdapter(adapter);
                                    adapter.data = json.optJSONArray("datalist");
                                    adapter.notifyDataSetChanged();
                                    list.setVisibility(View.VISIBLE);
                                    detailsLayout.setVisibility(View.GONE);
                                } else {
                                    name.setText(json.optString("name"));
                                    // Maps the numeric status string to a Chinese label. Codes 8
                                    // and 10 both show as cancelled, and any other value leaves
                                    // the label's previous text in place.
                                    switch (json.optString("status")) {
                                        case "1":
                                            status.setText("待发货");
                                            break;
                                        case "2":
                                            status.setText("待收货");
                                            break;
                                        case "3":
                                            status.setText("已收货检测中");
                                            break;
                                        case "4":
                                            status.setText("检测通过");
                                            break;
                                        case "5":
                                            status.setText("检测不通过");
                                            break;
                                        case "6":
                                            status.setText("汇款成功");
                                            break;
                                        case "7":
                                            status.setText("已寄出金条");
                                            break;
                                        case "8":
                                            status.setText("订单取消");
                                            break;
                                        case "9":
                                            status.setText("确认卖出，等待打款");
                                            break;
                                        case "10":
                                            status.setText("订单取消");
                                            break;
                                    }
                                    // The field shown as the order number is filled from the
                                    // reply's timeline key.
                                    num.setText(json.optString("timeline"));
                                    // An empty or missing tracking number shows "--" instead,
                                    // since optString returns "" for a missing key.
                                    if (!json.optString("nu").equals("")) {
                                        String postNumStr = json.optString("nu");
                                        StringBuilder sb = new StringBuilder();
                                        // 快递单号每三位一组，用空格分隔
                                        for (int i = 0, j = postNumStr.length(); i < j; ) {
                                            // While more than 8 characters remain, one group of
                                            // three plus a space is written. Once 8 or fewer
                                            // remain, one last group of three and a space is
                                            // written, and everything after it goes in as a single
                                            // tail. For example, "1234567890": 10 > 8 gives "123
                                            // ", then 7 remain, so "456 " and "7890" follow,
                                            // giving "123 456 7890". A 12-character number comes
                                            // out as four groups of three.
                                            if (j - i > 8) {
                                                sb.append(postNumStr.substring(i, i + 3)).append(" ");
                                                i += 3;
                                            } else {
                                                sb.append(postNumStr.substring(i, i + 3)).append(" ").append(postNumStr.substring(i + 3));
                                                break;
                                            }
                                        }
                                        postNum.setText(sb);
                                    } else {
                                        postNum.setText("--");
                                    }
                                    // Units are added as text: grams for both weights, yuan per
                                    // gram for the price and yuan for the two amounts. The service
                                    // fee is shown exactly as received.
                                    weight.setText(json.optString("weight") + "克");
                                    channel.setText(json.optString("channel"));
                                    nums.setText(json.optString("num"));
                                    repoWeight.setText(json.optString("sj_weight") + "克");
                                    goldPrice.setText(json.optString("price") + "元/克");
                                    getAmounts.setText(json.optString("sellthe") + "元");
                                    serviceCost.setText(json.optString("servicefee"));
                                    saleAmounts.setText(json.optString("sellamount") + "元");
                                    // After a successful reply only one of list and detailsLayout
                                    // is visible, matching the tab that was selected.
                                    list.setVisibility(View.GONE);
                                    detailsLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Utils.Dialog(BarBackRecordsDetails.this, BarBackRecordsDetails.this.getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Chooses the toast text. A timeout gets the timeout message, ERR_GET_ERR
                        // overrides it with the get-data message, and any other error falls back
                        // to the system-error message.
                        int errorStr = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        errorStr = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errorStr;
                        Utils.ShowToast(BarBackRecordsDetails.this, errorStr);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(BarBackRecordsDetails.this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These checks are separate ifs rather than else-ifs, and any one view matches at most one
        // of them.
        if (v == back) {//返回按钮
            this.finish();
        }
        if (v == oderStatusLayout) {//订单状态按钮
            // tag is set before loadInfo so the coming reply lands in the status list. The detail
            // layout is hidden at once, while the list only becomes visible when data arrives.
            tag = true;
            statusTV.setTextColor(Color.parseColor("#ff6c1c"));
            statusView.setVisibility(View.VISIBLE);
            detailsTV.setTextColor(Color.parseColor("#333333"));
            detailsView.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            loadInfo();
        }
        if (v == oderDetailsLayout) {//订单详情按钮
            // The status list is hidden at once and the detail layout appears only after a
            // successful reply, so a failed load leaves both hidden.
            tag = false;
            detailsTV.setTextColor(Color.parseColor("#ff6c1c"));
            detailsView.setVisibility(View.VISIBLE);
            statusTV.setTextColor(Color.parseColor("#333333"));
            statusView.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            loadInfo();
        }
    }
}
