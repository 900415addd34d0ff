/*
 * Fetches the recovery order list for one channel type once, in onCreate. It turns each entry into
 * a BackBar2 row for the adapter, or shows a no-record message when the list is absent or empty.
 * Row actions come in through a Handler as an action code plus a row index into the arrays list.
 * They open the detail, shipping or supplement screens, cancel an order on the server, or update a
 * row's status locally. The index is only meaningful against the list as it was loaded, because
 * nothing here rebuilds or reorders it after the first fill.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.BarBackRecordsAdapter;
import com.welvenix.android.bean.BackBar2;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the recovery orders for one channel type. Row actions arrive as messages on the shared
 * Welvenix.barBackHandler, with the row index in msg.obj.
 */
public class BarBackRecords extends BaseActivity {

    private Button back;
    private TextView title,noRecordTV;
    private ListView list;
    private BarBackRecordsAdapter adapter;
    /**
     * Rows in server order. Handler messages and cancel address entries by index into this list,
     * so it must stay in the same order as the adapter's view of it.
     */
    private ArrayList<BackBar2> arrays = new ArrayList<>();
    private RelativeLayout loadingLayout;
    private Bundle myBundle;
    private String typeStr;
    /**
     * The last row index received through the handler. It is -1 until the first message arrives.
     */
    private int position = -1;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bar_back_records);
        myBundle = getIntent().getExtras();
        initUI();
        // The type picks the title for types "1", "2" and "3". The same value is sent as the
        // "type" parameter in loadList and is passed on to SendBar.
        if(myBundle.getString("typeStr")!=null){
            typeStr = myBundle.getString("typeStr");
            if(typeStr.equals("1")){
                title.setText(getString(R.string.bar_back_records_title_text));
            }else if(typeStr.equals("2")){
                title.setText("大有金条回收记录");
            }else if(typeStr.equals("3")){
                title.setText("众邦金条回收记录");
            }
        }
        // Called only here and not on resume. Because loadList appends to arrays without clearing
        // it, a single call also keeps rows from being duplicated.
        loadList();
    }

    @Override
    protected void onDestroy() {
        // Releases the static handler before super.onDestroy. Other screens that post to
        // Welvenix.barBackHandler then stop reaching this finished instance.
        Welvenix.barBackHandler = Welvenix.release(Welvenix.barBackHandler, handler);
        super.onDestroy();
    }

    private void initUI() {
        noRecordTV = (TextView) findViewById(R.id.act_bar_back_norecord_tv);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.include_title_text);
        list = (ListView) findViewById(R.id.bar_back_records_list);

        // The handler sits in a static field so other screens can post to it. Each new instance of
        // this screen replaces it, and a destroyed instance puts a plain Handler back if the field
        // still holds its own.
        Welvenix.barBackHandler = handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bd = new Bundle();
                // The index is read through toString, so msg.obj may be an Integer or a numeric
                // String. Every action code, including -1, needs it to be present.
                position = Integer.valueOf(msg.obj.toString());
                switch (msg.what){
                    // Forwards the same position to whatever other handler the static field
                    // holds at that moment, then closes this screen.
                    case -1:
                        // The handler forwards the close only when the static field holds a
                        // different handler. Without this check the handler would post the message
                        // to itself and handle it again in a loop.
                        if (Welvenix.barBackHandler != this) {
                            Message mg = Welvenix.barBackHandler.obtainMessage(-1,position);
                            Welvenix.barBackHandler.sendMessage(mg);
                        }
                        BarBackRecords.this.finish();
                        break;
                    case 1://查看回收详情
                        // Opens the detail screen for the order id at the received index. It
                        // throws if the index is outside the loaded rows.
                        bd.putString("id", arrays.get(position).getId());
                        goActivity(BarBackRecordsDetails.class, bd);
                        break;
                    case 2://取消回收订单
                        // Cancelling goes through the server. The row's status changes only after
                        // a successful response.
                        cancel(position);
                        break;
                    case 3://我要发货
                        // SendBar gets the row index along with the id and type, so a later
                        // message can refer back to this same row.
                        bd.putString("id", arrays.get(position).getId());
                        bd.putInt("pos", position);
                        bd.putString("typeStr", typeStr);
                        goActivity(SendBar.class, bd);
                        break;
                    case 4:
                        // Marks the row with status "2" locally, with no server call.
                        // notifyDataSetChanged then redraws the list with the new status.
                        arrays.get(position).setStatus("2");
                        adapter.notifyDataSetChanged();
                        break;
                    case 5://去补料
                        // Opens SupplementInfo with the order id and row index, without the type.
                        bd.putString("id", arrays.get(position).getId());
                        bd.putInt("pos", position);
                        goActivity(SupplementInfo.class, bd);
                        break;
                }
            }
        };
    }

    //加载回收记录
    private void loadList() {
        //检测网络
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type",typeStr));
            httpClient.Config("get",
                    "https://www.goldapp.example/api/Repogold/Orderlist", params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String error, Object Results) {
                            Utils.animView(loadingLayout, false);
                            if (error == null) {
                                if (Results != null) {
                                    try {
                                        JSONObject jsonObject =  new JSONObject(Results.toString());
                                        if (jsonObject.optString("status").equals("1")) {
                                            JSONObject jb = jsonObject.optJSONObject("data");
                                            // optString returns an empty string when "orderlist"
                                            // is missing, so the first check guards the key before
                                            // optJSONArray is read. The length check then sends an
                                            // empty array to the no-record branch.
                                            if(jb!=null && !jb.optString("orderlist").equals("")
                                                    && jb.optJSONArray("orderlist").length()>0){
                                                noRecordTV.setVisibility(View.GONE);
                                                JSONArray orderlist  = jb.optJSONArray("orderlist");
                                                for(int i=0;i<orderlist.length();i++){
                                                    JSONObject jo = orderlist.optJSONObject(i);
                                                    // The "timeline" value fills both the second and the
                                                    // fourth constructor arguments.
                                                    arrays.add(new BackBar2(jo.optString("id"), jo.optString("timeline"), jo.optString("status"), jo.optString("timeline"), jo.optString("name"), jo.optString("weight"), jo.optString("num"),jo.optString("channel")));
                                                }
                                                // Creates a new adapter over the shared list on each
                                                // successful load, then attaches it to the ListView.
                                                adapter = new BarBackRecordsAdapter(BarBackRecords.this, arrays);
                                                list.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();
                                            }else{
                                                noRecordTV.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            Utils.Dialog(BarBackRecords.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Utils.ShowToast(BarBackRecords.this,
                                        error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                                : error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                                : R.string.dialog_system_error_content);
                            }
                        }
                    });
            method.start();

        } else {
            Utils.ShowToast(this,
                    R.string.dialog_network_check_content);
        }
    }

    //取消回收订单
    private void cancel(final int index) {
        //检测网络
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Reads the order id at request time. The same final index is used in the callback to
            // update that row.
            params.add(new BasicNameValuePair("id",arrays.get(index).getId()));
            httpClient.Config("get",
                    "https://www.goldapp.example/api/Repogold/Cancelorder", params, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient,
                    new SinhaPipeMethod.MethodCallback() {
                        @Override
                        public void CallFinished(String error, Object Results) {
                            Utils.animView(loadingLayout, false);
                            if (error == null) {
                                if (Results != null) {
                                    try {
                                        JSONObject jsonObject =  new JSONObject(Results.toString());
                                        if (jsonObject.optString("status").equals("1")) {
                                            // Takes the new status from the server's "statustwo"
                                            // field rather than setting a fixed value, then
                                            // redraws the list.
                                            arrays.get(index).setStatus(jsonObject.optString("statustwo"));
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            Utils.Dialog(BarBackRecords.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Utils.ShowToast(BarBackRecords.this,
                                        error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
                                                : error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                                : R.string.dialog_system_error_content);
                            }
                        }
                    });
            method.start();

        } else {
            Utils.ShowToast(this,
                    R.string.dialog_network_check_content);
        }
    }
}
