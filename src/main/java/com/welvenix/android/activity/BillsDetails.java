/*
 * Shows one pledge loan's bill. Each time the screen resumes, the id passed in the launching
 * intent is sent to the Borrowing/Buylist endpoint. The JSON reply fills the pledge weight, the
 * period, the amount due, the amount repaid and a list of repayment rows grouped by month. The
 * loading mask is shown while the request runs and hidden when the callback fires. The remaining
 * principal from the reply is kept in a field so the repayment button can decide whether to open
 * the Repayment screen.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.BillDetailsAdapter;
import com.welvenix.android.bean.BillInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账单详情
 */
public class BillsDetails extends BaseActivity {


    /** 顶部蒙版 **/
    private RelativeLayout loadingLayout;
    /** 后退 **/
    private Button back;
    /** 还款按钮**/
    private Button repayment;
    /** 质押克重 **/
    private TextView mortgageWeight;
    /** 质押时间 **/
    private TextView mortgageTimes;
    /** 质押单 **/
    private TextView mortgageId;

    /** 应还款 **/
    private TextView totalAmounts;
    /** 已还款 **/
    private TextView alsoAmounts;

    /** 无更多，暂无账单 **/
    private TextView noRecords;

    /** 账单的数据 **/
    private ListView lists;
    /**
     * Rebuilt from the shared list on every load that returns a non-empty list.
     */
    private BillDetailsAdapter adapter;

    /**
     * Bill id from the intent's "id" extra, sent as the request parameter and shown as "ID:" plus
     * the id; it stays null when the extra is absent.
     */
    private String  strid = null;
    /** 剩余的还款本金 **/
    private String remainamounts = null;

    /** 存储 **/
    private ArrayList<BillInfo> array = new ArrayList<BillInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bills_details);
        initUI();
    }

    /**
     * Binds the views and click listeners, then reads the bill id; this runs before the first
     * onResume, so strid is set before loadBills uses it.
     */
    private void initUI(){
        //顶部蒙版
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        // title初始化
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        ((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.bills_details_title_text));

        // 质押克重
        mortgageWeight = (TextView) findViewById(R.id.bills_details_mortgage_weight);
        // 质押时间
        mortgageTimes = (TextView) findViewById(R.id.bills_details_times);
        // 质押单
        mortgageId = (TextView) findViewById(R.id.bills_details_id);

        // 应还款
        totalAmounts = (TextView) findViewById(R.id.bills_details_total_amounts);
        // 已还款
        alsoAmounts = (TextView) findViewById(R.id.bills_details_also_amounts);

        // 账单详情
        lists = (ListView) findViewById(R.id.bills_details_lists);
        noRecords = (TextView) findViewById(R.id.bills_details_no_list);

        // 还款
        repayment = (Button) findViewById(R.id.bills_details_repayment);
        repayment.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getString("id") != null ){
                strid = bundle.getString("id");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return to this screen, so the bill is
        // fetched again after, for example, coming back from Repayment.
        loadBills();
    }

    /** 加载借款--账单 **/
    private void loadBills(){
        // When offline, only a toast is shown, and neither the mask nor any view changes.
        if(Utils.CheckNetwork()){
            Utils.animView(loadingLayout, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("id",strid));
            String UrlStr = "https://www.shop.example/api/Borrowing/Buylist";
            final SinhaPipeClient client = new SinhaPipeClient();
            client.Config("get", UrlStr, params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String errlevel, Object result) {
                    // The mask is hidden before any branch, so it clears on success, on a server
                    // status other than "1", on a network error and when parsing throws.
                    Utils.animView(loadingLayout, false);
                    if (errlevel == null) {
                        JSONObject rootJson = null;
                        try {
                            rootJson = new JSONObject(result.toString());
                            // Only a "status" of "1" counts as success; any other value, including
                            // a missing status, falls to the error dialog with the reply's
                            // "errormsg".
                            if(rootJson.optString("status").equals("1")){
                                String mortgage_times; //质押时间
                                String mortgage_weight; //质押克重

                                JSONObject jsonObject =rootJson.optJSONObject("one");

                                // 质押克重
                                mortgage_weight = jsonObject.getString("name");
                                mortgageWeight.setText(mortgage_weight);

                                // 质押时间
                                mortgage_times = Utils.StringToDate2(jsonObject.getString("time"))
                                        + "-" + Utils.StringToDate2(jsonObject.getString("endtime"));
                                // Both "time" and "endtime" go through Utils.StringToDate2 and are
                                // joined with a hyphen into one period string.
                                mortgageTimes.setText(mortgage_times);

                                // 质押单
                                mortgageId.setText("ID:"+strid);

                                // 应还款=本金+利息需还
                                DecimalFormat fmtDouble = new DecimalFormat("######0.00");
                                // The amount due is the principal "howmuch" plus "interest",
                                // formatted to two decimals, so 1000 and 12.5 give "1012.50元".
                                double total_amounts = Double.parseDouble(jsonObject.getString("howmuch"))
                                        + Double.parseDouble(jsonObject.getString("interest"));
                                totalAmounts.setText(fmtDouble.format(total_amounts)+ "元");

                                //已还款
                                alsoAmounts.setText(jsonObject.getString("alreadyalsomoney") + "元");
                                // Kept for onClick; it is null until the first successful load.
                                remainamounts = jsonObject.getString("howalsomoney");

                                // A missing "list" key makes optString return "", which sends
                                // control to the empty-state branch without reading an array.
                                if(!rootJson.optString("list").equals("") && rootJson.optJSONArray("list").length()>0){
                                    JSONArray gson = rootJson.optJSONArray("list");
                                    // Cleared before refilling because each resume reloads;
                                    // without this, rows would be appended again on every return.
                                    array.clear();
                                    // Each month entry is flattened: every item in its "data"
                                    // array becomes one BillInfo row tagged with that month and
                                    // the label 还款.
                                    for(int i = 0; i < gson.length(); i++){
                                        // 交易月份
                                        String month = gson.getJSONObject(i).getString("month");
                                        // data
                                        JSONArray arrayGson = gson.getJSONObject(i).optJSONArray("data");
                                        for(int j = 0; j < arrayGson.length(); j++){
                                            // 交易金额
                                            String amounts = arrayGson.getJSONObject(j).getString("howmuch");
                                            // 日期
                                            String days = Utils.StringToDate2(arrayGson.getJSONObject(j).getString("time"))
                                                    .replaceAll("-","/").substring(5);
                                            // The date has its hyphens replaced by slashes and
                                            // then loses its first five characters, so a value
                                            // shaped yyyy-MM-dd becomes MM/dd.
                                            array.add(new BillInfo(month,"还款",amounts,days));
                                        }
                                    }
                                    adapter = new BillDetailsAdapter(BillsDetails.this,array);
                                    lists.setAdapter(adapter);
                                    lists.setVisibility(View.VISIBLE);
                                    noRecords.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // 没有交易记录,暂无账单显示
                                    lists.setVisibility(View.GONE);
                                    // When the list comes back empty, rows from an earlier load
                                    // stay in the adapter, but the list view is hidden.
                                    noRecords.setVisibility(View.VISIBLE);
                                }

                            }else{
                                Utils.Dialog(BillsDetails.this,getString(R.string.Maijin_tip),rootJson.optString("errormsg"));
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged, and the views keep whatever the
                            // previous load set.
                            e.printStackTrace();
                        }

                    } else {
                        // Chooses the toast text: a generic system error unless errlevel is one of
                        // the client's timeout or get-error constants, compared by reference.
                        int strid = R.string.dialog_system_error_content;
                        if (errlevel == SinhaPipeClient.ERR_TIME_OUT)
                            strid = R.string.dialog_network_error_timeout;
                        if (errlevel == SinhaPipeClient.ERR_GET_ERR)
                            strid = R.string.dialog_network_error_getdata;
                        Utils.ShowToast(BillsDetails.this, strid);
                    }
                }
            });
            // The request runs once start is called; CallFinished then receives either an error
            // level or the raw reply.
            method.start();
        }else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==back){//后退
            finish();
            return;
        }

        // remainamounts must parse as a number above zero; before the first successful load it is
        // null, so a tap shows the tip dialog instead.
        if(v==repayment){// 还款，仅当有剩余还款时才跳转
            if(remainamounts!=null && Double.parseDouble(remainamounts)>0){
                goActivity(Repayment.class);
            }else{
                Utils.Dialog(BillsDetails.this,getString(R.string.Maijin_tip),"");
            }
        }
    }
}
