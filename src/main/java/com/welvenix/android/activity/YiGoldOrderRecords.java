/*
 * Shows a list of gold order records with weight and earnings totals. At creation it requests the
 * record data and fills the two totals from data.info. It then hands data.list to
 * YiGoldRecordsAdapter. Tapping a row opens YiGoldRecordsDetails, passing the tag of that row's
 * amounts view as "id". The content layer is made visible only after a successful reply.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YiGoldRecordsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一金订单交易记录界面
 */
public class YiGoldOrderRecords extends BaseActivity {

    private Button back;// 返回
    /**
     * Made visible only in the success branch of loadList, so a failed or rejected request leaves
     * the content hidden.
     */
    private LinearLayout contentLayout;// 内容层
    private RelativeLayout loadingLayot;// 加载层
    private TextView amounts;// 重量
    private TextView earns;// 收益
    private ListView lists;// 列表

    /**
     * A new adapter is built on each successful load with a non-empty list; it stays null when the
     * list is empty.
     */
    private YiGoldRecordsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yi_gold_order_records);
        initUI();
    }

    /**
     * 初始化UI控件
     */
    private void initUI() {
        loadingLayot = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) this.findViewById(R.id.include_title_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.yi_gold_order_records_title_text));

        contentLayout = (LinearLayout) findViewById(R.id.yi_gold_order_records_content);
        amounts = (TextView) findViewById(R.id.yi_gold_order_records_amounts);
        earns = (TextView) findViewById(R.id.yi_gold_order_records_earns);
        lists = (ListView) findViewById(R.id.yi_gold_order_records_list);
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    int position, long id) {

                // The value passed on as "id" is the tag on the row's amounts view, not its
                // displayed text.
                String amountsStr = v
                        .findViewById(R.id.yy_gold_order_list_item_amounts)
                        .getTag().toString();

                Bundle b = new Bundle();
                b.putString("id", amountsStr);

                goActivity(YiGoldRecordsDetails.class, b);
            }
        });
        // Records are loaded once at creation; this screen has no refresh path.
        loadList();
    }

    private void loadList() {
        if (Utils.CheckNetwork()) {
            // 展示加载
            Utils.animView(loadingLayot, true);

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/product/GetOncelist", null, false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String err, Object obj) {
                    Utils.animView(loadingLayot, false);
                    if (err == null) {
                        if (obj != null) {
                            try {
                                JSONObject result = new JSONObject(obj
                                        .toString());
                                String errnum = result.optString("status");

                                // Success for this request is status "100200"; any other status
                                // shows errormsg in a dialog and keeps the content hidden.
                                if (errnum.equals("100200")) {
                                    JSONObject data = result
                                            .optJSONObject("data");
                                    JSONObject info = data.optJSONObject("info");

                                    amounts.setText(info.optString("weight"));
                                    earns.setText(info.optString("earnings"));

                                    JSONArray list = data.optJSONArray("list");
                                    // An empty list only shows a toast and sets no adapter, but
                                    // the totals are still filled and the content is still shown
                                    // below.
                                    if (list.length() <= 0) {
                                        Utils.ShowToast(YiGoldOrderRecords.this, "暂无记录");
                                    } else {
                                        adapter = new YiGoldRecordsAdapter(
                                                YiGoldOrderRecords.this);
                                        // The raw JSONArray is assigned straight to the adapter's
                                        // rawlist before the adapter is attached, so the first
                                        // draw already has the rows.
                                        adapter.rawlist = list;
                                        lists.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                    contentLayout.setVisibility(View.VISIBLE);
                                } else {
                                    String errStr = result
                                            .optString("errormsg");
                                    Utils.Dialog(YiGoldOrderRecords.this,
                                            getString(R.string.Maijin_tip),
                                            errStr);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        // Error mapping: start from the generic system error and replace it with
                        // the timeout or get-data message when err matches one of those constants.
                        int errId = R.string.dialog_system_error_content;
                        if (err == SinhaPipeClient.ERR_TIME_OUT)
                            errId = R.string.dialog_network_error_timeout;
                        if (err == SinhaPipeClient.ERR_GET_ERR)
                            errId = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(YiGoldOrderRecords.this, errId);
                    }
                }
            }).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The only click handled here is back, which closes the screen.
        if (v == back) {
            finish();
        }
    }

}
