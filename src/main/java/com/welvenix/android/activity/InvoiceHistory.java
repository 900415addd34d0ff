/*
 * Shows a list of invoice records fetched from the server and opens the matching detail screen
 * when a row is tapped. On creation the title bar and list are set up first, and then a GET
 * request is started whose callback fills an InvoiceHistoryAdapter from the response's "data"
 * array. A loading overlay covers the screen while the request runs. Each row's amount view
 * carries a JSON tag that holds the record id and the invoice kind, and the kind decides which
 * detail screen opens.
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
import com.welvenix.android.adapter.InvoiceHistoryAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票记录
 */
public class InvoiceHistory extends BaseActivity {

    private Button back;
    private ListView listView;

    private RelativeLayout loadingLayout;

    /**
     * Stays null until a non-empty list arrives, and a new adapter is built for each successful
     * load.
     */
    private InvoiceHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_history);
        // initUI has to run before loadHistory because the request callback uses loadingLayout and
        // listView.
        initUI();
        loadHistory();
    }

    private void initUI() {
        loadingLayout = findViewById(R.id.loading);

        back = findViewById(R.id.include_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.include_title_text)).setText(getString(R.string.invoice_history_title_text));

        listView = findViewById(R.id.invoice_history_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row data is read from the amount view's tag, not from the adapter, so the tag's
                // string form must be a JSON object with "what" and "id". A malformed tag is only
                // logged, and nothing opens.
                View vi = view.findViewById(R.id.invoice_history_list_item_amounts);

                String tag = vi.getTag().toString();

                try {
                    JSONObject object = new JSONObject(tag);
                    String what = object.optString("what");
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.optString("id"));
                    // A "what" value other than "1" or "2" matches neither branch, and the tap
                    // does nothing.
                    if(what.equals("2")) { // 2 电子发票 | 1 纸质发票
                        goActivity(ElectronicInvoice.class,bundle);
                    } else if(what.equals("1")) {
                        goActivity(PagerInvoice.class,bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadHistory() {
        // With no network, only a toast is shown and no request is made.
        if(Utils.CheckNetwork()) {
            Utils.animView(loadingLayout,true);
            final SinhaPipeClient spc = new SinhaPipeClient();
            spc.Config("get", "https://www.goldshop.example/api/Invoice/Invoicelist",null, false);
            SinhaPipeMethod spm = new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String the_error, Object the_object) {
                    // The overlay is hidden before any branch runs, so it clears on success, on
                    // failure and on a null body alike.
                    Utils.animView(loadingLayout,false);

                    if (the_error == null) {

                        // A null body with no error does nothing at all.
                        if (the_object != null)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(the_object.toString());
                                String status = object.optString("status");
                                if(status.equals("1")){
                                    JSONArray array = object.optJSONArray("data");
                                    // With an empty or missing "data" array no adapter is set, so the list
                                    // stays blank and no message is shown.
                                    if(array != null && array.length() > 0) {
                                        adapter = new InvoiceHistoryAdapter(InvoiceHistory.this);

                                        // This reads the same "data" array that was checked just
                                        // above.
                                        adapter.data = object.optJSONArray("data");

                                        listView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }

                                } else {
                                    // Any status other than "1" shows the server's "errormsg" text
                                    // in a dialog.
                                    Utils.Dialog(InvoiceHistory.this,getString(R.string.Maijin_tip),object.optString("errormsg"));
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Chooses the toast text: ERR_GET_ERR gives the data-fetch message,
                        // ERR_TIME_OUT gives the timeout message, and any other error gives the
                        // generic system-error message.
                        int msg = the_error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
                        Utils.ShowToast(InvoiceHistory.this, the_error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : msg);
                    }
                }});
            spm.start();
        } else {
            Utils.ShowToast(InvoiceHistory.this, R.string.dialog_network_check_content);
        }
    }

}
