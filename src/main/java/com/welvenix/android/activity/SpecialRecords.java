/*
 * Lists records fetched from the server and opens the details screen for a tapped one, closing
 * itself as it does so. onCreate first finds the views in initUI and then calls loadRecords, whose
 * callback needs the list field already set. On a successful reply a fresh adapter is built and
 * attached, the rows from "data" are handed to it, and the list is sized and shown. Errors and
 * empty results surface as toasts.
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
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.SpecialRecordsAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialRecords extends BaseActivity {

    private RelativeLayout loadingLayout = null;
    private Button back = null;
    /**
     * Replaced with a new instance on each successful load rather than reused.
     */
    private SpecialRecordsAdapter adapter = null;
    private ListView list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_records);
        initUI();
        // Must follow initUI, because the callback uses list and loadingLayout.
        loadRecords();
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
        title.setText(getString(R.string.special_records_title_text));

        list = (ListView) findViewById(R.id.special_records_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order id comes from the tag on the row's amounts view, so the adapter has to
                // set that tag while binding each row.
                String oid = view.findViewById(R.id.special_records_list_item_amounts).getTag().toString();

                // SpecialRecordsDetails reads the order id from the "id" extra
                Bundle bd = new Bundle();
                bd.putString("id", oid);
                goActivity(SpecialRecordsDetails.class, bd);

                // Finishing here removes this screen from the back stack, so pressing Back on the
                // details screen does not return to this list.
                finish();
            }
        });
    }

    private void loadRecords() {
        if (Utils.CheckNetwork()) {
            // The overlay is hidden again as the first step of the callback, on every outcome.
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            String url = "https://www.goldshop.example/api/Specialgold/Orderlist";
            // A GET with no parameters.
            httpClient.Config("get", url, null, false);
            (new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String err, Object res) {
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (res != null) {
                            try {
                                JSONObject json = new JSONObject(res.toString());
                                if (json.optString("status").equals("1")) {
                                    // A new adapter is built for each successful reply and
                                    // attached before the rows are checked, so it is in place even
                                    // when the reply holds no rows.
                                    adapter = new SpecialRecordsAdapter(SpecialRecords.this);
                                    list.setAdapter(adapter);

                                    // The rows are read only when "data" is present, non-empty and
                                    // an array. An empty array takes the no-records toast.
                                    if (!json.optString("data").equals("") && json.optJSONArray("data") != null && json.optJSONArray("data").length() > 0) {
                                        adapter.datas = json.optJSONArray("data");
                                        // The list height is set from its children here, after
                                        // datas is assigned and before notifyDataSetChanged.
                                        Utils.setListViewHeightBasedOnChildren(list);
                                        adapter.notifyDataSetChanged();
                                        // The list is made visible only on this path; the empty
                                        // and error paths leave its visibility as it was.
                                        list.setVisibility(View.VISIBLE);
                                    } else {
                                        Utils.ShowToast(SpecialRecords.this, "暂无记录");
                                    }
                                } else {
                                    // Any status other than "1" shows the server's errormsg text.
                                    Utils.ShowToast(SpecialRecords.this, json.optString("errormsg"));
                                }
                            } catch (JSONException ex) {
                                // Unparseable replies are only logged; no toast is shown.
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Same mapping as in SpecialList: ERR_GET_ERR gives the get-data text and
                        // ERR_TIME_OUT gives the timeout text. Any other error gives the
                        // system-error text.
                        int message = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        message = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : message;
                        Utils.ShowToast(SpecialRecords.this, message);
                    }
                }
            })).start();
        } else {
            // No request is sent when the network check fails.
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }
}
