/*
 * Lists the user's gold sale records page by page from a server request, with pull-to-refresh,
 * load-more on scroll and a filter panel for a time period and a price range. Each load builds its
 * parameters from the current page, period and price boxes, and passes a code down: 0 replaces the
 * list, 1 appends to it. A successful reply is posted to the handler, which parses the records,
 * updates the shared list that the adapter draws from and tells the list view how many rows
 * arrived. A failed load ends the pending refresh or load-more through loadFailed. The filter
 * buttons and refresh reset the page to 1 before loading.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.SaleRecordsAdapter;
import com.welvenix.android.bean.GoldRecord;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName：SaleRecords.java
 * 描述：黄金卖出记录
 */
public class SaleRecords extends BaseActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private Button back,filter;
    private LinearLayout filterLayout;
    private Button week,month,threeMonths,sure;
    private EditText startPrice,endPrice;
    private AutoListView myList;
    private SaleRecordsAdapter goldAdapter;
    /**
     * Server pages start at 1. onLoad advances the page before requesting, and a replacing load
     * (what 0) sets it back to 1 once the reply arrives. A failed load-more takes it back.
     */
    private int page = 1;
    /**
     * howtime is the period in days sent as times: "7", "30" or "90" from the filter buttons,
     * empty after a refresh, and null at start so that no times parameter is sent at all.
     */
    private String howtime = null,startprice = null,endprice = null;
    /**
     * The adapter is built on this same list object, so each clear or addAll followed by
     * notifyDataSetChanged changes what the list shows; the list has to be changed in place, not
     * replaced by a new one.
     */
    private ArrayList<GoldRecord> goldLists = new ArrayList<GoldRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_records);

        initUI();
        // The first load uses code 0, so it fills the list as a replacing load and finishes as a
        // refresh.
        loadGoldOrderList(0);
    }

    private void initUI() {
        back = (Button)findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        TextView titleText = (TextView)findViewById(R.id.include_title_text);
        titleText.setText(getString(R.string.sale_records_title_text));
        filter = (Button)findViewById(R.id.include_title_right);
        filter.setOnClickListener(this);
        filter.setText(getString(R.string.sale_records_filter_text));

        myList = (AutoListView)findViewById(R.id.sale_records_show_content);
        myList.setOnRefreshListener(this);
        myList.setOnLoadListener(this);
        goldAdapter = new SaleRecordsAdapter(goldLists,this);
        myList.setAdapter(goldAdapter);

        // 加入边际筛选功能
        filterLayout = (LinearLayout)findViewById(R.id.sale_records_filter_layout);
        week = (Button)findViewById(R.id.sale_records_filter_week);
        week.setOnClickListener(this);
        month = (Button)findViewById(R.id.sale_records_filter_month);
        month.setOnClickListener(this);
        threeMonths = (Button)findViewById(R.id.sale_records_filter_three_months);
        threeMonths.setOnClickListener(this);
        startPrice = (EditText)findViewById(R.id.sale_records_filter_start_price);
        endPrice = (EditText)findViewById(R.id.sale_records_filter_end_price);
        sure = (Button)findViewById(R.id.sale_records_filter_ok);
        sure.setOnClickListener(this);
    }

    /**
     * Returns false and shows a dialog only when both price boxes hold text and the start is not
     * below the end, e.g. 500 and 500, or 600 and 500; if either box is empty it returns true.
     * Text that is not a number makes Double.valueOf throw NumberFormatException.
     */
    private boolean check() {
        if (!TextUtils.isEmpty(startPrice.getText().toString()) && !TextUtils.isEmpty(endPrice.getText().toString())) {
            String start = startPrice.getText().toString();
            String end = endPrice.getText().toString();
            Double dstart = Double.valueOf(start);
            Double dend = Double.valueOf(end);
            if (dstart >= dend) {
                Utils.Dialog(this,getString(R.string.Maijin_tip),"输入的起始价格应小于终止价格");
                return false;
            }
        }
        return true;
    }

    /**
     * 黄金卖出记录
     */
    private void loadGoldOrderList(final int what) {
        // Without a network the load is ended at once through loadFailed, so the refresh or
        // load-more indicator stops and a pending load-more gives its page back.
        if (Utils.CheckNetwork()) {
            SinhaPipeClient pipeClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Parameters are read at call time: the page field, the period if it is not null, and
            // each price box only when it has text, so an empty box sends no bound.
            params.add(new BasicNameValuePair("page", String.valueOf(page)));
            if (howtime != null)
                params.add(new BasicNameValuePair("times", howtime));
            if (!TextUtils.isEmpty(startPrice.getText().toString()))
                params.add(new BasicNameValuePair("start_much", startPrice.getText().toString()));
            if (!TextUtils.isEmpty(endPrice.getText().toString()))
                params.add(new BasicNameValuePair("end_much", endPrice.getText().toString()));
            pipeClient.Config("get", "https://www.goldshop.example/api/account/Repo/", params, false);
            new SinhaPipeMethod(pipeClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String error, Object result) {
                    if (error == null) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            String status = object.optString("status");
                            // Only status "1" counts as success. Any other status ends the refresh or
                            // load-more, empties the list and reports zero results.
                            if (status.equals("1")){
                                String datas = object.optString("datas");
                                // The records string goes to the handler with the caller's code as
                                // what, so the handler knows whether to replace or append.
                                Message msg = handler.obtainMessage(what,datas);
                                handler.sendMessage(msg);
                            } else {
                                loadFailed(what);
                                goldLists.clear();
                                myList.setResultSize(0);
                                goldAdapter.notifyDataSetChanged();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            loadFailed(what);
                        }
                    } else {
                        // The error is compared with the client's constants by reference: a
                        // timeout gives the timeout text, ERR_GET_ERR gives the data-fetch text,
                        // and anything else gives the system-error text, since the second
                        // assignment changes the choice only for ERR_GET_ERR.
                        loadFailed(what);
                        int err = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        err = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : err;
                        Utils.ShowToast(SaleRecords.this, err);
                    }
                }
            }).start();
        } else {
            loadFailed(what);
            Utils.ShowToast(SaleRecords.this,R.string.dialog_network_check_content);
        }
    }

    /** 加载失败时结束刷新或加载更多，加载更多时页码回退 */
    private void loadFailed(int what) {
        // Code 1 means load-more, and onLoad has already raised the page, so it is lowered again:
        // page 3 becomes 4 in onLoad and goes back to 3 here, and the next scroll asks for page 4
        // again. Any other code ends a refresh.
        if (what == 1) {
            page--;
            myList.onLoadComplete();
        } else {
            myList.onRefreshComplete();
        }
    }

    /**
     * 加载黄金订单
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ArrayList<GoldRecord> mlist = new ArrayList<GoldRecord>();
            // what, title and name start at "-1" and are declared outside the loop, so a row with
            // an empty value takes the last non-empty value from an earlier row, or "-1" if no
            // earlier row had one.
            String what = "-1";
            String title = "-1";
            String name = "-1";
            JSONArray array = null;
            try {
                // If msg.obj is not a JSON array, array stays null and mlist stays empty, and the
                // switch below still runs, so a replacing load empties the list and the result
                // size is 0.
                array = new JSONArray(msg.obj.toString());
                for (int i = 0; i < array.length(); i++) {
                    String timeline = array.optJSONObject(i).optString("timeline");
                    String id = array.optJSONObject(i).optString("id");
                    // Every row gets this fixed referrer label instead of a value from the reply.
                    String referrer = "黄金卖出";
                    String num = array.optJSONObject(i).optString("goldprice");
                    String weight = array.optJSONObject(i).optString("weight");
                    String fee = array.optJSONObject(i).optString("paid");
                    String state = array.optJSONObject(i).optString("state");
                    String prompt = array.optJSONObject(i).optString("prompt");
                    String status = array.optJSONObject(i).optString("status");
                    if (!array.optJSONObject(i).optString("what").equals("")) {
                        what = array.optJSONObject(i).optString("what");
                    }
                    if (!array.optJSONObject(i).optString("name").equals("")) {
                        name = array.optJSONObject(i).optString("name");
                    }
                    if (!array.optJSONObject(i).optString("title").equals("")) {
                        title = array.optJSONObject(i).optString("title");
                    }
                    mlist.add(new GoldRecord(timeline,id,referrer,num,weight,fee,state,prompt,what,title,name,status));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Code 0 replaces the list and resets the page to 1; code 1 appends to it. Any other
            // code changes neither list nor page, but the result size and redraw below still
            // happen.
            switch (msg.what) {
                case 0:
                    page = 1;
                    myList.onRefreshComplete();
                    goldLists.clear();
                    goldLists.addAll(mlist);
                    break;
                case 1:
                    myList.onLoadComplete();
                    goldLists.addAll(mlist);
                    break;
                default:
                    break;
            }
            // The row count of this reply, not of the whole list, goes to the list view: a page of
            // 10 rows reports 10 and an empty page reports 0.
            myList.setResultSize(array == null ? 0 : array.length());
            goldAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onLoad() {
        // The page is raised before the request so that the request asks for the next page;
        // loadFailed lowers it again if the load fails.
        page += 1;
        loadGoldOrderList(1);
    }

    @Override
    public void onRefresh() {
        // A refresh drops the filters: the period becomes empty, so times is still sent but with
        // an empty value, and the price boxes are cleared before the load reads them.
        howtime = "";
        startPrice.setText("");
        endPrice.setText("");
        page = 1;
        loadGoldOrderList(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks are separate ifs, but v can match only one button, so at most one branch
        // runs.
        if (v == back) {
            finish();
        }
        if (v == filter){
            // The panel switches only between VISIBLE and GONE; in any other state a click leaves
            // it as it is.
            if (filterLayout.getVisibility() == View.VISIBLE){
                filterLayout.setVisibility(View.GONE);
            } else if (filterLayout.getVisibility() == View.GONE){
                filterLayout.setVisibility(View.VISIBLE);
            }
        }
        // Each period button sets the days, resets to page 1, empties the list and sets the
        // adapter again before loading with code 0; any text in the price boxes is sent too,
        // because loadGoldOrderList reads them.
        if (v == week){
            howtime = "7";
            page = 1;
            goldLists.clear();
            myList.setAdapter(goldAdapter);
            loadGoldOrderList(0);
            filterLayout.setVisibility(View.GONE);
        }
        // Same steps as the week button, with a 30-day period.
        if (v == month){
            howtime = "30";
            page = 1;
            goldLists.clear();
            myList.setAdapter(goldAdapter);
            loadGoldOrderList(0);
            filterLayout.setVisibility(View.GONE);
        }
        // Same steps again, with a 90-day period.
        if (v == threeMonths){
            howtime = "90";
            page = 1;
            goldLists.clear();
            myList.setAdapter(goldAdapter);
            loadGoldOrderList(0);
            filterLayout.setVisibility(View.GONE);
        }
        if (v == sure){
            // Applies the price boxes together with the current period from page 1, replacing the
            // list.
            filterLayout.setVisibility(View.GONE);
            page = 1;
            loadGoldOrderList(0);
        }
    }

    /*
        点击输入框以外区域隐藏键盘
    */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN checks the keyboard: if the focused view is an EditText and the press
        // falls outside it, the soft keyboard is hidden, then the event goes on through the normal
        // activity dispatch.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a focused EditText with the touch outside its rectangle in window
        // coordinates; a null or non-EditText view gives false. The tests are strict, so a touch
        // exactly on an edge counts as outside: a box at left 100 that is 200 wide spans 100 to
        // 300, and a touch at x 300 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],top = leftTop[1],bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
