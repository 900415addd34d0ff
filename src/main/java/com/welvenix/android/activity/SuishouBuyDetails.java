/*
 * Shows the details of one purchase record: it reads the record id from the intent, requests it
 * from the transaction-details endpoint, and fills the status, name, price, weight, amount, date
 * and method views from the rs object in the reply. initUI must run before loadDetails, because
 * the request uses the oid and the loading overlay that initUI sets up.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SuishouBuyDetails extends BaseActivity {

    private TextView dateTV;

    private Button back;

    /**
     * Stays null when the intent has no "id" extra.
     */
    private String oid = null;

    private TextView status;

    private TextView name;

    private TextView goldPrice;

    private TextView buyWeight;

    private TextView payAmounts;

    private TextView dealWay;

    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suishoubuy_records_details);
        initUI();
        loadDetails();
    }

    private void initUI() {
        loadingLayout = (RelativeLayout) this.findViewById(R.id.loading);
        dateTV = (TextView) this.findViewById(R.id.suishoubuyl_records_details_deal_date);
        back = (Button) this.findViewById(R.id.include_title_back);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SuishouBuyDetails.this.finish();
            }
        });
        TextView title = (TextView) this.findViewById(R.id.include_title_text);
        title.setText(getString(R.string.special_records_details_title_text));
        status = (TextView) this.findViewById(R.id.suishoubuyl_records_details_status);
        name = (TextView) this.findViewById(R.id.suishoubuyl_records_details_name);
        goldPrice= (TextView) this.findViewById(R.id.suishoubuyl_records_details_gold_price);
        buyWeight = (TextView) this.findViewById(R.id.suishoubuyl_records_details_buy_weight);
        payAmounts = (TextView) this.findViewById(R.id.suishoubuyl_records_details_pay_amounts);
        dealWay = (TextView) this.findViewById(R.id.suishoubuyl_records_details_deal_way);

        Bundle extras = this.getIntent().getExtras();
        // Both checks are needed: extras can be null, and a present Bundle may lack the key.
        if (extras != null && extras.getString("id") != null) {
            oid = extras.getString("id");
        }
    }

    private void loadDetails() {
        // 首先判断当前的网络状态是否可用
        if (Utils.CheckNetwork()) {
            // The overlay is shown only when the network check passes, and the callback hides it
            // first for both success and failure.
            Utils.animView(loadingLayout, true);
            // 获取pipeClient 管道客户端工具，用来生产管道
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // 定义管道工具的参数对列表，此处定义的参数和服务器端的接口配置一致
            final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // A missing oid is still sent as the id parameter.
            nvps.add(new BasicNameValuePair("id", oid));

            httpClient.Config("get", "https://www.shop-host.example/api/account/Trandetails/", nvps, false);
            // 定义操作方法，并实现CallFinished方法，该方法在请求完成后被执行
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                // 当管道完成后执行此方法，通常此方法需要判断errorCode和result，其中errorcode的意思为是否出现错误
                public void CallFinished(String errorCode, Object result) {
                    Utils.animView(loadingLayout, false);
                    // 判断没有错误发生
                    if (errorCode == null) {
                        if (result != null) {
                            try {
                                JSONObject jo = new JSONObject(result.toString());
                                // With no fallback, a missing status gives an empty string, so
                                // such a reply takes the toast branch.
                                String status = jo.optString("status");
                                if (status.equals("1")) {
                                    JSONObject data = jo.optJSONObject("data");
                                    JSONObject rs = data.optJSONObject("rs");
                                    String statusValue = rs.optString("status");
                                    // Status "1" is shown as unpaid and "2" as paid. Every other
                                    // value, including an empty one, is shown as expired.
                                    if (statusValue.equals("1")) {
                                        // 未支付
                                        SuishouBuyDetails.this.status.setText("未支付");
                                    } else if (statusValue.equals("2")) {
                                        // 已支付
                                        SuishouBuyDetails.this.status.setText("已付款");
                                    } else {
                                        SuishouBuyDetails.this.status.setText("已到期");
                                    }
                                    SuishouBuyDetails.this.name.setText(rs.optString("name"));
                                    // Units are appended to the raw server strings, so for example
                                    // a price of 300 shows as 300元/克.
                                    SuishouBuyDetails.this.goldPrice.setText(rs.optString("price") + "元/克");
                                    SuishouBuyDetails.this.buyWeight.setText(rs.optString("weight") + "克");
                                    SuishouBuyDetails.this.payAmounts.setText(rs.optString("sum") + "元");
                                    SuishouBuyDetails.this.dateTV.setText(rs.optString("times"));
                                    SuishouBuyDetails.this.dealWay.setText(rs.optString("dealwith"));
                                } else {
                                    // This reply uses the errormsg key, while the Splash requests
                                    // read msg.
                                    Utils.ShowToast(SuishouBuyDetails.this, jo.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 当发生错误时，展示判定错误类型，显示相应的对话框
                        int errorTip = R.string.dialog_system_error_content;
                        // The codes are matched by reference to the SinhaPipeClient constants, and
                        // any other code keeps the generic system-error text.
                        if (errorCode == SinhaPipeClient.ERR_TIME_OUT) {
                            errorTip = R.string.dialog_network_error_timeout;
                        }
                        if (errorCode == SinhaPipeClient.ERR_GET_ERR) {
                            errorTip = R.string.dialog_network_error_getdata;
                        }
                        Utils.ShowToast(SuishouBuyDetails.this, errorTip);
                    }
                }
            });
            method.start();
        } else {
            // 当网络状态不可用时，展示对话框提示用户网络有问题
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
