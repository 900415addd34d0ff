/*
 * Shows the user's system messages in a list backed by SystemMessageAdapter, with a loading
 * overlay shown while a request runs. Each onResume sends a GET request with type 3. A status of
 * "1" puts the response's data array into the adapter and redraws the list. Other statuses show
 * the server's errormsg in a dialog, and transport errors show a toast.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.SystemMessageAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 系统消息
 *
 */
public class SystemMessage extends BaseActivity {

    private ListView listView;
    private SystemMessageAdapter adapter;
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_message);
        initUI();
    }

    /**
     * @desc 初始化UI
     *
     */
    private void initUI() {
        findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.system_message_title_text));

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.system_message_list);
        adapter = new SystemMessageAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the texts from the tapped row's views, not from the adapter's data, so
                // ContentShow gets exactly what the row shows: the title from the _title1 view and
                // the content from the _title view.
                TextView titleTextView = (TextView) view.findViewById(R.id.system_message_list_item_title1);
                TextView contentTextView = (TextView) view.findViewById(R.id.system_message_list_item_title);

                Bundle bundle = new Bundle();
                bundle.putString("title", titleTextView.getText().toString());
                bundle.putString("content", contentTextView.getText().toString());
                goActivity(ContentShow.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again each time the screen returns
        // to the front, for example after coming back from ContentShow.
        loadMessage();
    }


    /**
     * @desc 请求系统消息
     *
     */
    private void loadMessage() {

        // Without a network the method returns at once, with no request, no overlay and no toast.
        if (Utils.CheckNetwork()) {

            Utils.animView(loadingLayout, true);

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            final List<NameValuePair> params = new ArrayList<NameValuePair>();//账户信息列表
            params.add(new BasicNameValuePair("type", "3"));
            httpClient.Config("get", "https://www.goldshop.example/api/account/Messagelist", params, false);

            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object ret) {
                    // The overlay is hidden before any other check, so it goes away on every
                    // outcome, including a null result or a parse failure.
                    Utils.animView(loadingLayout, false);
                    JSONObject outerObj;
                    if (err == null) {
                        if (ret != null) {
                            try {
                                // 解析数据
                                outerObj = new JSONObject(ret.toString());
                                String statu = outerObj.optString("status");
                                // Only status "1" counts as success. Then datas is replaced as a
                                // whole by the data array, which is null if that key is missing or
                                // not an array, and the list is told to redraw.
                                if (statu.equals("1")) {
                                    adapter.datas = outerObj.optJSONArray("data");
                                    adapter.notifyDataSetChanged();
                                } else
                                    Utils.Dialog(SystemMessage.this, getString(R.string.Maijin_tip), outerObj.optString("errormsg"));
                            } catch (JSONException e) {
                                // A malformed body is only logged, and the list keeps its previous
                                // contents.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        int str_id;
                        // The toast text is picked in two steps. A timeout gives the timeout
                        // message and any other error the generic system error, then a get-data
                        // error overrides that, so ERR_GET_ERR ends as
                        // dialog_network_error_getdata.
                        str_id = err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
                                : R.string.dialog_system_error_content;
                        str_id = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
                                : str_id;
                        Utils.ShowToast(SystemMessage.this, str_id);
                    }
                }
            }).start();
        }
    }

}
