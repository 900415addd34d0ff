/*
 * Shows a list of items fetched from the server and sends a tapped row either to the SpecialGold
 * screen or to login. onCreate builds the views through initUI, which wires the list and then
 * calls loadList. loadList fires a GET request, and its callback parses the JSON reply and feeds
 * the "data" array to the shared adapter. The loading overlay is shown before the request and
 * hidden as the first step of the callback, whatever the outcome.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.SpecialListAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialList extends BaseActivity {

    private RelativeLayout loadingLayout = null;
    private Button back = null;
    private ListView list = null;
    /**
     * Created once in initUI and reused; the callback of loadList fills its datas and attaches it
     * to the list.
     */
    private SpecialListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_list);
        initUI();
    }

    private void initUI() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading);
        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText("特价金");

        list = (ListView) findViewById(R.id.special_list_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Welvenix.APP.logined) {
                    // The item id is read from the tag of the row's buy view, so the adapter must
                    // set that tag when binding each row. The id is then passed on as the "id"
                    // extra.
                    String tabid = view.findViewById(R.id.special_list_list_item_buy).getTag().toString();
                    Bundle bd = new Bundle();
                    bd.putString("id", tabid);
                    goActivity(SpecialGold.class, bd);
                } else {
                    // Users who are not logged in go to Login without the item id, so the tapped
                    // row is not carried over.
                    goActivity(Login.class);
                }
            }
        });
        adapter = new SpecialListAdapter(this);

        // Runs last, after list and adapter exist, because the callback uses both.
        loadList();
    }


    private void loadList() {
        // Without a network only a toast is shown: no request is made and the loading view is not
        // animated.
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String url = "https://www.goldshop.example/api/Specialgold/Specialgoldlist";
            // A plain GET with no parameters.
            httpClient.Config("get", url, null, false);
            (new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object res) {
                    // Hidden before any branch, so the overlay clears on success, server error and
                    // request failure alike.
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (res != null) {
                            try {
                                JSONObject json = new JSONObject(res.toString());
                                // Only status "1" counts as success; any other status shows the
                                // server's errormsg.
                                if (json.optString("status").equals("1")) {
                                    // The adapter is attached on every successful reply, even when
                                    // no rows follow.
                                    list.setAdapter(adapter);

                                    if (json.optJSONArray("data") != null) {
                                        // A missing or empty array leaves the adapter's datas
                                        // untouched.
                                        if (json.optJSONArray("data").length() > 0) {
                                            adapter.datas = json.optJSONArray("data");
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    Utils.ShowToast(SpecialList.this, json.optString("errormsg"));
                                }
                            } catch (JSONException ex) {
                                // Malformed JSON is only logged; the user sees no message.
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Error mapping: ERR_TIME_OUT gives the timeout text and ERR_GET_ERR gives
                        // the get-data text, because the next line overrides the first choice. Any
                        // other error gives the system-error text.
                        int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
                        Utils.ShowToast(SpecialList.this, message);
                    }
                }
            })).start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
