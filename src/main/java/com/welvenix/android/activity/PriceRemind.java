/*
 * Shows and toggles the price-reminder push setting, kept locally in ifPush as "1" (switch_open
 * icon) or "2" (switch_close icon). The start value comes from the "push" extra and otherwise
 * defaults to "1". On each resume, getRememindState asks the server for the current state and
 * redraws the icon from its answer. A tap on the switch calls submitSign, which sends the opposite
 * value; ifPush changes only when the server replies with status "1". Both requests share the
 * isSubmiting flag, and a tap is refused while it is set.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceRemind extends BaseActivity {

    private Button back;
    private TextView title;
    private ImageButton switchRemind;
    /**
     * Only "1" and "2" map to an icon. Any other value from the extra leaves the icon as it is,
     * and submitSign sends that value unchanged.
     */
    private String ifPush = "1";
    private RelativeLayout layoutLoading;
    /**
     * Set when either request starts and cleared in both its success and error paths. While it is
     * set, a tap on the switch shows a "submitting" dialog and does not send anything.
     */
    private boolean isSubmiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_remind);
        initUI();
    }

    private void initUI() {
        // A null bundle or a null "push" extra keeps the default "1".
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (null != bundle.getString("push")) {
                ifPush = bundle.getString("push");
            }
        }

        layoutLoading = (RelativeLayout) findViewById(R.id.loading);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.include_title_text);
        title.setText(getString(R.string.price_remind_title_text));
        switchRemind = (ImageButton) findViewById(R.id.price_remind_change);
        switchRemind.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon set below uses the local value at once. When the state request's callback runs,
        // it redraws the icon from the server's status.
        getRememindState();
        if (ifPush.equals("1")) {
            switchRemind.setImageResource(R.drawable.switch_open);
        }
        if (ifPush.equals("2")) {
            switchRemind.setImageResource(R.drawable.switch_close);
        }
    }

    /**
     * Sends the opposite of the current state as "type". Example: while "1" is showing, "2" is
     * sent and ifPush becomes "2" once the server accepts it.
     */
    private void submitSign() {
        // Without a network, only a dialog is shown and isSubmiting is not touched.
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            Utils.animView(layoutLoading, true);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The new value is sent as "type"; only a status "1" reply stores it in ifPush and
            // redraws the icon to match it.
            String newPush = ifPush;
            if (ifPush.equals("1")) {
                newPush = "2";
            } else if (ifPush.equals("2")) {
                newPush = "1";
            }
            // The value is copied into a final local so the anonymous callback can read it. It
            // also stores exactly the value that was sent, even if ifPush changes before the
            // reply.
            final String sentPush = newPush;

            nameValuePairs.add(new BasicNameValuePair("type", sentPush));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/passport/Uppush", nameValuePairs, false);
            final SinhaPipeMethod fmt = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String resultCode, Object resultObject) {
                    Utils.animView(layoutLoading, false);
                    // The flag is cleared on both the success and the error path, so a failed
                    // toggle does not block later taps.
                    if (resultCode == null) {
                        isSubmiting = false;
                        if (resultObject != null) {
                            try {
                                JSONObject obj = new JSONObject(resultObject.toString());
                                // Example: with "1" shown, "2" is sent; a reply {"status":"1"}
                                // sets ifPush to "2" and shows switch_close. Any other status
                                // keeps the old value and icon and shows "errormsg".
                                if (obj.optString("status").equals("1")) {
                                    ifPush = sentPush;
                                    changeResource();
                                } else {
                                    Utils.Dialog(PriceRemind.this, getString(R.string.Maijin_tip), obj.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isSubmiting = false;
                        Utils.ShowToast(PriceRemind.this, resultCode == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : (resultCode == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
                    }
                }
            });
            fmt.start();
        } else {
            Utils.Dialog(PriceRemind.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

    /**
     * Fetches the push state from the server with no parameters. A status "1" reply means on; any
     * other status, including a missing one, is stored as "2". A body that is not JSON is only
     * logged, and the icon is left unchanged.
     */
    private void getRememindState() {
        if (Utils.CheckNetwork()) {
            isSubmiting = true;
            Utils.animView(layoutLoading, true);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            String type = ifPush;
            if (ifPush.equals("1")) {
                type = "2";
            } else if (ifPush.equals("2")) {
                type = "1";
            }

            nameValuePairs.add(new BasicNameValuePair("type", type));

            final SinhaPipeClient httpClient = new SinhaPipeClient();
            // The request is configured with null parameters, so nothing is sent with it.
            httpClient.Config("get", "https://www.goldshop.example/api/passport/Getpush", null, false);
            final SinhaPipeMethod fmt = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(String resultCode, Object resultObject) {
                    Utils.animView(layoutLoading, false);
                    if (resultCode == null) {
                        isSubmiting = false;
                        if (resultObject != null) {
                            try {
                                JSONObject obj = new JSONObject(resultObject.toString());
                                // Example: a reply {"status":"0"} sets ifPush to "2", and the
                                // branch below then shows switch_close.
                                if (obj.optString("status").equals("1")) {
                                    ifPush = "1";
                                } else {
                                    ifPush = "2";
                                }

                                // After the branch above, ifPush is always "1" or "2", so exactly
                                // one of these two redraws runs.
                                if (ifPush.equals("1")) {
                                    switchRemind.setImageResource(R.drawable.switch_open);
                                }
                                if (ifPush.equals("2")) {
                                    switchRemind.setImageResource(R.drawable.switch_close);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        isSubmiting = false;
                        Utils.ShowToast(PriceRemind.this, resultCode == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : (resultCode == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
                    }
                }
            });
            fmt.start();
        } else {
            Utils.Dialog(PriceRemind.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back) {
            finish();
        }
        if (v == switchRemind) {
            // The same flag covers the state request started in onResume, so a tap made before
            // that reply arrives is also refused.
            if (isSubmiting) {
                Utils.Dialog(PriceRemind.this, getString(R.string.dialog_tip),
                        getString(R.string.dialog_submiting_content));
            } else {
                submitSign();
            }
        }
    }

    /**
     * Redraws the switch from ifPush using the same mapping as onResume. It is called only after
     * the server has accepted a toggle.
     */
    private void changeResource() {
        if (ifPush.equals("1")) {
            switchRemind.setImageResource(R.drawable.switch_open);
        }
        if (ifPush.equals("2")) {
            switchRemind.setImageResource(R.drawable.switch_close);
        }

    }
}
