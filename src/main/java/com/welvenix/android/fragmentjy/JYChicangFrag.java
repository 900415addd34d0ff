/*
 * Shows the user's open positions in a pull-to-refresh list, loaded from the server's
 * position-list endpoint, with each contract split into separate long and short rows. Several
 * things trigger a reload: becoming visible, a hide/show change, a pull gesture, a local "refresh"
 * broadcast, and any message sent to the static ccHandler. Tapping a row toggles a
 * single-selection flag kept in each item's id and forwards the tapped item to TDDealFragment's
 * pingcheHandler. The first page is requested with query flag "1", and when the server reports
 * more than five rows a follow-up request with flag "2" appends to the same list.
 */
package com.welvenix.android.fragmentjy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.MainActivity;
import com.welvenix.android.adapter.TDChicangAdapter;
import com.welvenix.android.bean.TDChicangInfo;
import com.welvenix.android.fragmenttd.TDDealFragment;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.test.OKHttpManager;
import com.welvenix.android.views.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JYChicangFrag extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Backing list shared with the adapter; loads change it in place and then call
     * notifyDataSetChanged. It is replaced only together with a new adapter in initUI.
     */
    private ArrayList<TDChicangInfo> myAL;
    private TDChicangAdapter myChiAdapter;
    private ListView chicangLV;
    private View rootView;
    private TextView noTV;
    private PullToRefreshLayout pullRefreshL;
    private LayoutInflater inflater;
    private BroadcastReceiver mReceiver;
    private OKHttpManager okHttpManager;
    /**
     * Static so that other code can post a message to request a reload of this list; the message's
     * content is ignored.
     */
    public static Handler ccHandler;
    /**
     * Holds the handler this instance installed, so that onDestroy can pass both the current
     * static value and its own to Welvenix.release.
     */
    private Handler ownCcHandler;

    /**
     * Used here only for its error constants when a call fails.
     */
    private static final SinhaPipeClient fragHttpClient =new SinhaPipeClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        //避免每次都加载
        if (rootView == null){
            // Inflated once and cached, so later view creations reuse the same view tree.
            rootView = inflater.inflate(R.layout.frag_td_jiaoyi_chicang_one,null);
        }
        //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }

        this.inflater = inflater;
        // initUI runs on every onCreateView, so the list, adapter, click listener and static
        // handler are rebuilt each time even though the view is reused.
        initUI(rootView);
        return rootView;
    }

    private void initUI(View v){

        if (okHttpManager == null) {
            okHttpManager = OKHttpManager.getInstance();
        }

        noTV = (TextView)v.findViewById(R.id.frag_td_jiaoyi_chengjiao_three_no_tv);
        pullRefreshL = (PullToRefreshLayout)v.findViewById(R.id.one_layout);
        pullRefreshL.setOnRefreshListener(this);

        chicangLV = (ListView)v.findViewById(R.id.frag_td_jiaoyi_chicang_one_lv);

        myAL = new ArrayList<>();
        myChiAdapter = new TDChicangAdapter(getContext(),myAL);
        chicangLV.setAdapter(myChiAdapter);

        chicangLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id holds the selection flag: "0" means unselected and "1" selected. Tapping
                // an unselected row resets every row and then marks this one, so at most one row
                // is "1". Tapping the selected row only clears it. Example: ids ["0","1","0"], tap
                // index 2 gives ["0","0","1"]; tapping index 2 again gives ["0","0","0"].
                if (myAL.get(position).getId().equals("0")){
                    for (int i=0;i<myAL.size();i++){
                        myAL.get(i).setId("0");
                    }
                    myAL.get(position).setId("1");
                }else {
                    myAL.get(position).setId("0");
                }

                // The item is sent with what = 1 on both select and deselect, so the receiver can
                // read its id to tell which happened.
                Message mess =new Message();
                mess.what = 1;
                mess.obj = myAL.get(position);
                TDDealFragment.pingcheHandler.sendMessage(mess);
                myChiAdapter.notifyDataSetChanged();
            }
        });


        ccHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message, whatever its what or obj, triggers a full first-page reload.
                getUserChicang("1");
            }
        };
        ownCcHandler = ccHandler;


        IntentFilter filter=new IntentFilter();
        filter.addAction("refresh");
        // The null check keeps the receiver registered once per fragment instance even though
        // initUI runs on every view creation; onDestroy unregisters it.
        if (mReceiver == null){
            mReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getUserChicang("1");
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        }

        // Loads at once only when already visible; otherwise setUserVisibleHint triggers the first
        // load later.
        if (getUserVisibleHint()){
            getUserChicang("1");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads on both hiding and showing, since the hidden flag is not checked.
        getUserChicang("1");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // myAL stays null until initUI has run, so this guards against a visibility callback
        // arriving before the view exists.
        if (isVisibleToUser && myAL != null){
            getUserChicang("1");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * 获取持仓信息
     */
    private void getUserChicang(final String query_flag){



        // Without network nothing happens: no request is made and the list keeps its current rows.
        if (Utils.CheckNetwork()){

            List<NameValuePair> params =new ArrayList<>();
            // "1" requests the first page and replaces the list; any other flag appends to it.
            params.add(new BasicNameValuePair("query_flag",query_flag));

            SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.app-server.example/api/icbc/Positionlist/", params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object response) {

                    if (err == null){

                        try {
                            // The response is cast to String, and the data object is read only
                            // when status is "1".
                            JSONObject object = new JSONObject((String) response);

                            if (object.optString("status").equals("1")){
                                JSONObject datajson = object.optJSONObject("data");

                                // actual_row sets both the empty-view switch and the loop bound,
                                // so position_detail is indexed up to that count.
                                int showSize = datajson.optInt("actual_row");
                                JSONArray ja = datajson.optJSONArray("position_detail");

                                // Only a first-page load clears the list; the flag "2" follow-up
                                // appends to the rows the first page added.
                                if (query_flag.equals("1") && myAL.size()>0) {
                                    myAL.clear();
                                }

                                if (showSize == 0){
                                    chicangLV.setVisibility(View.GONE);
                                    noTV.setVisibility(View.VISIBLE);
                                }else {
                                    noTV.setVisibility(View.GONE);
                                    chicangLV.setVisibility(View.VISIBLE);
                                }

                                // Each entry gives zero, one or two rows. It adds a long row
                                // tagged "多" when long_position is not "0", and a short row tagged
                                // "空" when short_position is not "0". Example: long_position "3"
                                // and short_position "2" give two rows for the same contract, each
                                // starting unselected with id "0".
                                for(int i = 0; i < showSize; i++) {
                                    JSONObject jsonObject = ja.getJSONObject(i);
                                    if (!jsonObject.optString("long_position").equals("0")){
                                        TDChicangInfo item = new TDChicangInfo("0",
                                                jsonObject.optString("contract_id"),
                                                "多",
                                                jsonObject.optString("offset_long_frozen"),
                                                jsonObject.optString("long_position"),
                                                jsonObject.optString("long_position_average"),
                                                jsonObject.optString("long_float_profit"),
                                                "1.001%"
                                        );
                                        myAL.add(item);
                                    }

                                    if (!jsonObject.optString("short_position").equals("0")){

                                        TDChicangInfo item = new TDChicangInfo(
                                                "0",
                                                jsonObject.optString("contract_id"),
                                                "空",
                                                jsonObject.optString("offset_short_frozen"),
                                                jsonObject.optString("short_position"),
                                                jsonObject.optString("short_position_average"),
                                                jsonObject.optString("short_float_profit"),
                                                "1.001%"
                                        );

                                        myAL.add(item);

                                    }
                                }

                                // List height is recomputed from its children after the rows are
                                // added, then the adapter is notified.
                                Utils.setListViewHeightBasedOnChildren(chicangLV);
                                myChiAdapter.notifyDataSetChanged();

                                //如果持仓笔数大于5，查询分页
                                if (showSize>5 && query_flag.equals("1")){
                                    getUserChicang("2");
                                }

                            }else {

                                // A status other than "1" shows the empty text but leaves any
                                // existing rows in myAL.
                                chicangLV.setVisibility(View.GONE);
                                noTV.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only logged. Rows added before the failure stay in
                            // the list, but the adapter is not notified.
                            e.printStackTrace();
                        }


                    } else {

                        if (err == fragHttpClient.ERR_TIME_OUT) {

                        } else if (err == fragHttpClient.ERR_GET_ERR) {

                        }


                    }

                }
            });
            method.start();

        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        Bundle b = new Bundle();
        switch (v.getId()){
            case R.id.frag_td_home_one_pro1_ll:

                break;
            case R.id.one_title_qr:
                // Opens MainActivity; the other listed id does nothing.
                startActivity(new Intent(getContext(), MainActivity.class));
                break;
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        getUserChicang("1");
        // refreshFinish is called right after the request is started, not from the response
        // callback.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        // Releases only when this instance created a handler; ccHandler takes whatever
        // Welvenix.release returns.
        if (ownCcHandler != null) {
            ccHandler = Welvenix.release(ccHandler, ownCcHandler);
        }
        Welvenix.releaseBitmap.cleanBitmaps();
        super.onDestroy();
    }
}
