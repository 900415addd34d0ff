/*
 * Loads the invoice types from the server, shows them as a fully expanded list, and routes the
 * user onward. Tapping a type opens NoOpenInvoice with that type's id and name. The history row
 * opens InvoiceHistory. Both go to Login instead when Welvenix.APP.logined is false. After the
 * data arrives, setListViewHeightBasedOnChildren sets the ListView's height to the sum of its rows
 * so that every type shows at once. The history row is made visible only once a response body has
 * been parsed.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.InvoiceTypeAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票信息
 */
public class IssueInvoice extends BaseActivity {

    private Button back;
    private RelativeLayout history;
    private RelativeLayout loading;
    private LinearLayout issueInvoiceLayout;

    private ListView listView;
    private InvoiceTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_invoice);
        initUI();
        loadInvoiceInfo();
    }

    private void initUI() {
        back = findViewById(R.id.include_title_back);
        // Clicks on the back button and on the history row are both handled by this activity's
        // onClick override below.
        back.setOnClickListener(this);

        ((TextView)findViewById(R.id.include_title_text)).setText("发票信息");

        loading = findViewById(R.id.loading);
        issueInvoiceLayout = findViewById(R.id.issue_invoice_rl);

        history = findViewById(R.id.issue_invoice_history);
        history.setOnClickListener(this);

        listView = findViewById(R.id.issue_invoice_list);
        // No adapter is attached yet at this point, so this call returns at once. The real sizing
        // happens after the list loads.
        setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(Welvenix.APP.logined) {

                    // The type id travels on the name view's tag and the display name is its text,
                    // and they are passed on as "id" and "type".
                    TextView tv = view.findViewById(R.id.issue_invoice_item_name);
                    Bundle bundle = new Bundle();
                    bundle.putString("id",tv.getTag().toString());
                    bundle.putString("type",tv.getText().toString());
                    goActivity(NoOpenInvoice.class,bundle);
                } else {
                    goActivity(Login.class);
                }
            }
        });
    }

    private void loadInvoiceInfo() {
        if(Utils.CheckNetwork()) {
            Utils.animView(loading,true);
            final SinhaPipeClient spc = new SinhaPipeClient();
            spc.Config("get", "https://www.goldshop.example/api/Invoice/Typelist",null, false);
            SinhaPipeMethod spm = new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String the_error, Object the_object) {
                    Utils.animView(loading,false);

                    if (the_error == null) {
                        if (the_object != null)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(the_object.toString());
                                String status = object.optString("status");
                                if(status.equals("1")){

                                    // A new adapter is built for each successful load and attached
                                    // before its data is set, and notifyDataSetChanged then
                                    // refreshes it.
                                    adapter = new InvoiceTypeAdapter(IssueInvoice.this);
                                    listView.setAdapter(adapter);

                                    adapter.data = object.optJSONArray("data");
                                    adapter.notifyDataSetChanged();
                                    // Runs after notifyDataSetChanged so that the measurement sees
                                    // the new rows.
                                    setListViewHeightBasedOnChildren(listView);

                                } else {
                                    Utils.Dialog(IssueInvoice.this,getString(R.string.Maijin_tip),object.optString("errormsg"));
                                }

                                // Runs for any response that parses, whether status was "1" or
                                // not. A network error or a JSON failure leaves the history row as
                                // it was.
                                history.setVisibility(View.VISIBLE);

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int msg = the_error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        Utils.ShowToast(IssueInvoice.this, the_error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg);
                    }
                }});
            spm.start();
        } else {
            Utils.ShowToast(IssueInvoice.this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the ids handled here are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.issue_invoice_history:
                if (Welvenix.APP.logined) {
                    goActivity(InvoiceHistory.class);
                } else {
                    goActivity(Login.class);
                }
                break;

        }
    }

    /**
     * Measures every row with unspecified constraints, adds up their heights, and adds one divider
     * between each pair of rows. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 ×
     * 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {//listAdapter.getCount()返回数据项的数目
            // A null convertView builds a fresh row view each time, so measuring never reuses
            // recycled views.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);//计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        // The values are raw pixels: 10 px on the left and right, and none on the top and bottom.
        mlp.setMargins(10,0,10,0);
        // Setting the params again makes the new height and margins take effect in the next layout
        // pass.
        listView.setLayoutParams(params);
    }
}
