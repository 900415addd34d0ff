/*
 * Shows the details of one record, looked up by the "id" extra that SpecialRecords passes in.
 * initUI binds the value views and reads the id into oid. loadDetails then sends oid as the "oid"
 * parameter of a GET request. The callback turns the "data" object of a successful reply into
 * display text: coded status and type values become fixed labels, the weight is reformatted to two
 * decimals, and the other fields are copied with unit suffixes added. Failures and non-success
 * statuses show toasts.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialRecordsDetails extends BaseActivity {

    private RelativeLayout loadingLayout = null;
    private Button back = null;

    /**
     * Set from the "id" extra in initUI; stays null if the extra is missing.
     */
    private String oid = null;

    /**
     * The value views below are filled once, by the callback of loadDetails.
     */
    private TextView status = null;
    private TextView name = null;
    private TextView goldPrice = null;
    private TextView buyWeight = null;
    private TextView payAmounts = null;
    private TextView startTime = null;
    private TextView endTime = null;
    private TextView dealWay = null;
    private TextView saleGet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_records_details);
        initUI();
        // initUI has to run first, so that oid and the views are set when the request is built and
        // answered.
        loadDetails();
    }

    private void initUI() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.special_records_details_title_text));

        status = (TextView) findViewById(R.id.special_records_details_status);
        name = (TextView) findViewById(R.id.special_records_details_name);
        goldPrice = (TextView) findViewById(R.id.special_records_details_gold_price);
        buyWeight = (TextView) findViewById(R.id.special_records_details_buy_weight);
        payAmounts = (TextView) findViewById(R.id.special_records_details_pay_amounts);
        startTime = (TextView) findViewById(R.id.special_records_details_start_time);
        endTime = (TextView) findViewById(R.id.special_records_details_end_time);
        dealWay = (TextView) findViewById(R.id.special_records_details_deal_way);
        saleGet = (TextView) findViewById(R.id.special_records_details_sale_get);

        // Both the extras bundle and the "id" key are checked, so starting the screen without them
        // leaves oid null instead of throwing here.
        Bundle bd = getIntent().getExtras();
        if (bd != null && bd.getString("id") != null) {
            oid = bd.getString("id");
        }
    }

    private void loadDetails() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String url = "https://www.goldshop.example/api/Specialgold/Orderone";

            List<NameValuePair> param = new ArrayList<>();
            // oid is sent as it stands, including when it is null.
            param.add(new BasicNameValuePair("oid", oid));

            httpClient.Config("get", url, param, false);
            (new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object res) {
                    // Hidden first, so the overlay clears on every path.
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (res != null) {
                            try {
                                JSONObject json = new JSONObject(res.toString());

                                // Only status "1" is treated as success; any other status shows
                                // the errormsg toast.
                                if (json.optString("status").equals("1")) {
                                    JSONObject item = json.optJSONObject("data");
                                    String dstatus = item.optString("status");
                                    // Codes "1", "2" and "3" map to fixed labels; any other code
                                    // leaves the status view with its layout text.
                                    if (dstatus.equals("1")) {
                                        status.setText("未支付");
                                    } else if (dstatus.equals("2")) {
                                        status.setText("已冻结");
                                    } else if (dstatus.equals("3")) {
                                        status.setText("已到期");
                                    }

                                    // The pattern keeps at least one integer digit and exactly two
                                    // decimals. For example, a weight of "12.3456" prints as
                                    // "12.35" and ".5" prints as "0.50".
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    name.setText(item.optString("name"));
                                    // Price and pay amount are shown exactly as the server sends
                                    // them, with only a unit suffix appended; unlike the weight,
                                    // they are not reformatted.
                                    goldPrice.setText(item.optString("buygoldprice") + "元/克");
                                    buyWeight.setText(df.format(Double.parseDouble(item.optString("weight"))) + "克");
                                    payAmounts.setText(item.optString("buymuch") + "元");
                                    startTime.setText(item.optString("time"));
                                    endTime.setText(item.optString("endtime"));
                                    // Type "1" and type "2" each choose a deal-way label; any
                                    // other value leaves the view unchanged.
                                    if (item.optString("type").equals("1")) {
                                        dealWay.setText("自动卖出");
                                    } else if (item.optString("type").equals("2")) {
                                        dealWay.setText("自动存入金库");
                                    }
                                    // The sale-get view shows the reply's "etime" value as plain
                                    // text.
                                    saleGet.setText(item.optString("etime"));
                                } else {
                                    Utils.ShowToast(SpecialRecordsDetails.this, json.optString("errormsg"));
                                }
                            } catch (JSONException ex) {
                                // A reply that is not valid JSON is only logged, and the views
                                // keep their layout text.
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // ERR_GET_ERR gives the get-data text because this second line overrides
                        // the first. ERR_TIME_OUT gives the timeout text, and anything else gives
                        // the system-error text.
                        int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
                        Utils.ShowToast(SpecialRecordsDetails.this, message);
                    }
                }
            })).start();
        } else {
            // No request is sent when the network check fails, so the views keep their layout
            // text.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

}
