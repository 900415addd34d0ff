/*
 * Shows the user's orders in a pull-to-refresh list, loaded from the server's entrust-list
 * endpoint whenever the page becomes visible, the user pulls down, or a local "refresh" broadcast
 * arrives. Each server entry becomes one row, and its type code, built from direction and position
 * flag, is turned into a Chinese label. Tapping a row whose status is "1", "3" or "4" makes it the
 * only selected row and sends it to TDDealFragment's pingcheHandler with what = 2. Two account
 * helpers share one pattern: show a loading overlay, call the server, hide the overlay, then
 * report the result or the error.
 */
package com.welvenix.android.fragmentjy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.TDWeituoAdapter;
import com.welvenix.android.bean.TDWeituoInfo;
import com.welvenix.android.fragmenttd.TDDealFragment;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托
 */
public class JYWeituoFrag extends BaseFragment {

    /**
     * Loading overlay shown and hidden by the two account helpers around their requests.
     */
    private RelativeLayout  layoutLoading;
    /**
     * Activity captured in initUI, and read again in onResume if still null; used for the adapter,
     * dialogs and toasts.
     */
    private Context myContext;
    private Calendar calendars;
    private ArrayList<TDWeituoInfo> myAL;
    private TDWeituoAdapter myChiAdapter;
    /**
     * Calendar fields read once per initUI; month is already shifted into the range 1 to 12.
     */
    private int year,month,day;
    /**
     * Current date as yyyy-MM-dd in GMT+8, passed to every list load.
     */
    private String dateStr;

    private View rootView;
    private PullToRefreshLayout pullRefreshL;
    private ListView chicangLV;
    private TextView noTV;
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //避免每次都加载
        if (rootView == null){
            rootView = inflater.inflate(R.layout.frag_td_jiaoyi_weituo_two,null);
        }
        //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        // initUI runs on every view creation, so the list and adapter are rebuilt and the date is
        // recomputed each time.
        initUI(rootView);
        return rootView;
    }

    private void initUI(View v){

        myContext = getActivity();
        layoutLoading = (RelativeLayout)v.findViewById(R.id.loading);

        chicangLV = (ListView)v.findViewById(R.id.frag_td_jiaoyi_weituo_two_lv);

        myAL = new ArrayList<>();
        myChiAdapter = new TDWeituoAdapter(myContext,myAL);
        chicangLV.setAdapter(myChiAdapter);
        noTV = (TextView)v.findViewById(R.id.frag_td_jiaoyi_chengjiao_three_no_tv);

        chicangLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id holds the selection flag, "0" or "1". Only an unselected row with status
                // "1", "3" or "4" becomes selected, after every row is reset to "0". Tapping a
                // selected row, or a row with any other status, leaves it at or sets it to "0".
                // Example: tapping a row with status "2" changes nothing and sends no message.
                if (myAL.get(position).getId().equals("0")) {

                    if (myAL.get(position).getZhuangtai().equals("3") || myAL.get(position).getZhuangtai().equals("4") || myAL.get(position).getZhuangtai().equals("1")){
                        for (int i=0;i<myAL.size();i++){
                            myAL.get(i).setId("0");
                        }
                        myAL.get(position).setId("1");
                        // A message is sent only when a row becomes selected; deselecting sends
                        // nothing.
                        Message mess =new Message();
                        mess.what = 2;
                        mess.obj = myAL.get(position);
                        TDDealFragment.pingcheHandler.sendMessage(mess);
                    }else {
                        myAL.get(position).setId("0");
                    }

                }else {
                    myAL.get(position).setId("0");
                }

                myChiAdapter.notifyDataSetChanged();
            }
        });


        //获取当前日期
        calendars = Calendar.getInstance();
        // The time zone is set before the fields are read, so the date follows GMT+8 whatever the
        // device's zone.
        calendars.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = calendars.get(Calendar.YEAR);
        month = calendars.get(Calendar.MONTH) + 1;
        day = calendars.get(Calendar.DAY_OF_MONTH);

        // Pads month and day to two digits. Example: month 3 and day 5 give the suffix "-03-05";
        // month 11 and day 20 give "-11-20".
        if(month<10){
            dateStr = year+"-"+"0"+month;
        }else {
            dateStr = year+"-"+month;
        }

        if (day<10){
            dateStr = dateStr+"-0"+day;
        }else {
            dateStr = dateStr+"-"+day;
        }

        pullRefreshL = (PullToRefreshLayout)v.findViewById(R.id.one_layout);
        pullRefreshL.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getUserWeiTuo("1","0",dateStr,"0");
                // The pull gesture is finished right after the request is started, not from its
                // callback.
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });




        IntentFilter filter=new IntentFilter();
        filter.addAction("refresh");
        // Registered once per instance, because the null check stops repeated initUI calls from
        // adding duplicate receivers; onDestroy unregisters it.
        if (mReceiver == null){
            mReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    getUserWeiTuo("1","0",dateStr,"0");
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FourFragment");

        // Reads the activity again when initUI has not yet set it.
        if (myContext == null){
            myContext = getActivity();
        }
    }
    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Requests the first page each time the page becomes visible to the user.
        if (isVisibleToUser){

            getUserWeiTuo("1","0",dateStr,"0");

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden){
            boolean islog = Welvenix.APP.logined;
        }
    }

    /**
     * 获取委托信息
     */
    private void getUserWeiTuo(final String query_flag, String paging_order_no, String trade_date, String declare_time) {


        // Without network the method returns without making a request or showing any message.
        if (Utils.CheckNetwork()){

            List<NameValuePair> params =new ArrayList<>();
            // order_type and query_range have the same values on every call.
            params.add(new BasicNameValuePair("order_type","2"));
            params.add(new BasicNameValuePair("query_range","0"));
            params.add(new BasicNameValuePair("query_flag",query_flag));

            // A first-page request ("1") sends fixed paging_order_no and declare_time values and
            // omits trade_date. The passed paging arguments are sent only for other flags.
            if (query_flag.equals("1")){
                params.add(new BasicNameValuePair("paging_order_no","99999999999"));
                params.add(new BasicNameValuePair("declare_time","23.59.59"));
            }else {

                params.add(new BasicNameValuePair("paging_order_no", paging_order_no));
                params.add(new BasicNameValuePair("trade_date", trade_date));
                params.add(new BasicNameValuePair("declare_time", declare_time));
            }

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.app-server.example/api/icbc/Entrustlistnew/", params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object response) {

                    if (err == null){

                        try {
                            JSONObject object = new JSONObject((String) response);

                            // When status is not "1", nothing on screen changes; the list and the
                            // visibility of its views stay as they were.
                            if (object.optString("status").equals("1")){
                                JSONObject datajson = object.optJSONObject("data");

                                int int_Send_num = datajson.optInt("actual_row");
                                JSONArray ja = datajson.optJSONArray("delegation_detail");

                                // Only a first-page load clears the list; other flags append to
                                // it.
                                if (myAL.size() != 0){
                                    if (query_flag.equals("1")){
                                        myAL.clear();
                                    }
                                }
                                // The empty text appears only when a first-page response has no
                                // entries; an empty later page keeps the list shown. The loop
                                // bound is the length of delegation_detail itself, not actual_row.
                                if (ja.length() == 0 && query_flag.equals("1")){
                                    chicangLV.setVisibility(View.GONE);
                                    noTV.setVisibility(View.VISIBLE);
                                }else {
                                    noTV.setVisibility(View.GONE);
                                    chicangLV.setVisibility(View.VISIBLE);
                                }
                                for(int i = 0; i < ja.length(); i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);

                                    // Every entry becomes a row that starts unselected (id "0").
                                    // Its type field joins direction and position flag, and its
                                    // price is formatted by Utils.getICBCAUAG from the contract id
                                    // and match price.
                                    TDWeituoInfo item = new TDWeituoInfo(
                                            "0",
                                            jsonObject.optString("contract_id"),
                                            jsonObject.optString("declare_time"),
                                            jsonObject.optString("business_direction") + jsonObject.optString("position_flag")
                                            ,Utils.getICBCAUAG(jsonObject.optString("contract_id"),jsonObject.optString("match_price"))
                                            ,jsonObject.optString("entrust_number")
                                            ,jsonObject.optString("remnant_number")
                                            ,jsonObject.optString("status")
                                            ,jsonObject.optString("order_no")
                                    );
                                    // Maps the two-character code: a first digit of 1 or 2 chooses
                                    // buy or sell, and a second digit of 0 or 1 chooses open or
                                    // close. Example: direction "2" with flag "1" gives "21",
                                    // shown as 卖出平仓. Any other combination shows 不适用.
                                    if (item.getLeixing().equals("10")){
                                        item.setLeixing("买入开仓");
                                    }else if (item.getLeixing().equals("11")){
                                        item.setLeixing("买入平仓");
                                    }else if (item.getLeixing().equals("20")){
                                        item.setLeixing("卖出开仓");
                                    }else if (item.getLeixing().equals("21")){
                                        item.setLeixing("卖出平仓");
                                    }else {
                                        item.setLeixing("不适用");
                                    }

                                    myAL.add(item);
                                }

                                Utils.setListViewHeightBasedOnChildren(chicangLV);
                                myChiAdapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            // JSON errors are only logged. Rows added before the failure remain,
                            // but the adapter is not notified.
                            e.printStackTrace();
                        }


                    } else {

                        if (err == httpClient.ERR_TIME_OUT) {

                        } else if (err == httpClient.ERR_GET_ERR) {

                        }

                    }

                }
            });
            method.start();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FourFragment");
    }

//    前往签到

    private void submitSign(){

        if (Utils.CheckNetwork()){
            // The overlay is shown before the request, and the callback hides it first on every
            // outcome.
            Utils.animView(layoutLoading,true);


            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.app-server.example/api/account/sign/", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object response) {

                    Utils.animView(layoutLoading,false);

                    if (err == null){

                        // A null response with no error shows nothing.
                        if (response != null){
                            try {

                                JSONObject object = new JSONObject(response.toString());

                                if (object.optString("status").equals("1")){

                                }else {

                                }

                                // The result dialog appears for any status and shows the server's
                                // errormsg text.
                                Utils.Dialog(myContext, "签到结果", object.optString("errormsg"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {

                        // Picks the toast text. A timeout gives the timeout message, ERR_GET_ERR
                        // then overrides it with the data-fetch message, and any other error keeps
                        // the generic system error.
                        int text = (err == httpClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
                                R.string.dialog_system_error_content;
                        text = (err == httpClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : text;
                        Utils.ShowToast(myContext, text);
                    }

                }
            });
            method.start();

        }else {
            // Without network no request is made, and a dialog asks the user to check the
            // connection.
            Utils.Dialog(myContext, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

    private void reedMessage(){

        if (Utils.CheckNetwork()){
            // Uses the same overlay and error handling as submitSign; on success nothing changes
            // on screen beyond hiding the overlay.
            Utils.animView(layoutLoading,true);

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.app-server.example/api/account/Messageallread", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object response) {

                    Utils.animView(layoutLoading,false);

                    if (err == null){


                    } else {

                        int text = (err == httpClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
                                R.string.dialog_system_error_content;
                        text = (err == httpClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : text;
                        Utils.ShowToast(myContext, text);
                    }

                }
            });
            method.start();

        }else {
            Utils.Dialog(myContext, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // No view id is handled here, so clicks only reach the base class.
        switch (v.getId()){
            default:
                break;
        }

    }
}
