/*
 * Shows the signed-in user's stored gold and sends them on to the sell, buy, extract and
 * order-history screens. Each time the screen resumes, it checks login and then fetches the
 * account by GET. The reply's data object fills the gold text and the rule image, and is kept in
 * the data field for the extract button to read. A result with request code 2 sends a second GET
 * that places an order. Its reply appears in a dialog, and the screen closes itself one second
 * later.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class XinfuJintiao extends BaseActivity {
    private RelativeLayout loadingLayout;

    private TextView goldWeightTV;

    private ImageView ruleIV;

    private TextView maichuTV;
    private TextView buyXinfujinTV;
    private TextView getXinfuJintiaoTV;

    private TextView ruleTV;
    private RelativeLayout ruleRL;

    private Button back;
    private TextView title;
    private Button orderHistory;

    private boolean isRealName = false;

    private Bundle bundle = new Bundle();

    /**
     * Data object from the latest loadInfo reply whose status is "1". It is null until such a
     * reply arrives, and the extract button reads its goods entry.
     */
    private JSONObject data;

    /**
     * Lets the login screen open at most once. A later resume while still logged out closes this
     * screen instead.
     */
    private boolean ifgoLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xinfu_jintiao);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first resume while logged out sets ifgoLogin to false and opens Login. If
        // the user comes back still logged out, the next resume calls finish. If they logged in,
        // the data loads.
        if (Welvenix.APP.logined) {
            loadInfo();
        } else {
            if (ifgoLogin) {
                ifgoLogin = false;
                goActivity(Login.class);
            } else {
                finish();
            }
        }
    }

    /**
     * Wires every tappable view to this activity's onClick. It also turns the shared title bar's
     * right button into the order-history entry.
     */
    private void initUI() {
        maichuTV = (TextView) findViewById(R.id.xinfujintiao_maichu_tv);
        maichuTV.setOnClickListener(this);

        ruleTV = (TextView) findViewById(R.id.xinfu_jintiao_rule_tv);
        ruleTV.setOnClickListener(this);

        ruleRL = (RelativeLayout) findViewById(R.id.xinfu_jintiao_rule_rl);
        ruleRL.setOnClickListener(this);

        ruleIV = (ImageView) findViewById(R.id.xinfu_jintiao_rule_iv);

        goldWeightTV = (TextView) findViewById(R.id.xinfu_jintiao_mygold_tv);

        buyXinfujinTV = (TextView) findViewById(R.id.xinfujintiao_buy_tv);
        buyXinfujinTV.setOnClickListener(this);

        getXinfuJintiaoTV = (TextView) findViewById(R.id.xinfujintiao_tiqu_tv);
        getXinfuJintiaoTV.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);

        ruleIV = (ImageView) findViewById(R.id.xinfu_jintiao_rule_iv);

        back = (Button) findViewById(R.id.include_title_back);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.include_title_text);
        title.setText("随手攒金条");

        orderHistory = (Button) findViewById(R.id.include_title_right);
        orderHistory.setOnClickListener(this);
        orderHistory.setText("订单记录");
        orderHistory.setTextColor(getResources().getColor(R.color.text_gray2));
        orderHistory.setVisibility(View.VISIBLE);

    }

    /**
     * Does nothing but toast when the network check fails. Otherwise it shows the loading overlay
     * and hands the request to a SinhaPipeMethod, whose callback updates the views.
     */
    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/Happiness/Index", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
                @Override
                public void CallFinished(final String err, Object result) {
                    // The overlay is hidden before any branch, so it clears on success, on a
                    // server error or on a transport error.
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // Only status "1" counts as success. Any other status shows the
                                // server's errormsg in a dialog and leaves the gold text and image
                                // unchanged.
                                if (json.optString("status").equals("1")) {
                                    data = json.optJSONObject("data");
                                    // The extract button later parses this text as a number.
                                    goldWeightTV.setText(Utils.getDoubleFormate3(data.optString("gold")));

                                    String img = data.optString("img");
                                    // The listener's four callbacks have empty bodies, so the
                                    // image loads with no extra handling.
                                    Welvenix.imageLoader.displayImage(img, ruleIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });

                                } else {
                                    Utils.Dialog(XinfuJintiao.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // err is compared by reference with the client's constants. A timeout
                        // selects the timeout message and ERR_GET_ERR the get-data message. Any
                        // other error falls back to the system-error text.
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
                                R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : res;
                        Utils.ShowToast(XinfuJintiao.this, res);
                    }
                }

            });
            method.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Starts the order request with the same loading-overlay and error-toast handling as loadInfo.
     * The reply is passed as a string to the one-argument overload.
     */
    private void feichangyunXiadan() {
        if (Utils.CheckNetwork()) {
            Utils.animView(loadingLayout, true);
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.goldshop.example/api/Fborrowing/Borrowingbuy", null, false);
            SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(final String err, Object result) {
                    Utils.animView(loadingLayout, false);
                    if (err == null) {
                        // The result is cast straight to String. A null result reaches the
                        // overload, which then does nothing.
                        String jsonString = (String) result;
                        feichangyunXiadan(jsonString);
                    } else {
                        int res = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout :
                                R.string.dialog_system_error_content;
                        res = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : res;
                        Utils.ShowToast(XinfuJintiao.this, res);
                    }
                }

            });
            method.start();
        } else {
            Utils.ShowToast(this, R.string.dialog_network_check_content);
        }
    }

    /**
     * Handles the order reply. A null string is ignored.
     */
    private void feichangyunXiadan(String str) {
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                if (json.optString("status", "").equals("0")) {

                } else if (json.optString("status", "").equals("1")) {

                }
                // The dialog with errormsg is shown whatever the status value, since neither
                // status branch does anything.
                Utils.Dialog(this, getString(R.string.dialog_tip), json.optString("errormsg"));
                Handler handler = new Handler();
                // Closes the activity 1000 ms after the dialog appears, so every parsed reply ends
                // this screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result returned without an Intent is dropped before the request code is checked, so it
        // never places an order.
        if (intent == null) {
            return;
        }
        switch (requestCode) {
            // Only request code 2 triggers the order request. Other codes are ignored.
            case 2:
                feichangyunXiadan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The checks are separate ifs, but v is a single view, so at most one of them matches.
        if (v == back) {
            finish();
        }

        // Tapping the rule text shows the rule overlay, and tapping the overlay itself hides it
        // again.
        if (v == ruleTV) {
            ruleRL.setVisibility(View.VISIBLE);
        }
        if (v == ruleRL) {
            ruleRL.setVisibility(View.GONE);
        }
        if (v == maichuTV) {
            goActivity(SuishouzanSeal.class);
        }
        if (v == buyXinfujinTV) {
            goActivity(XingfujintiaoBuy.class);
        }
        if (v == getXinfuJintiaoTV) {
            // Extracting needs at least 0.1 in the gold text, and ifCanBuy splits at 10. Example:
            // 5.2 gives ifCanBuy 0, 12 gives 1, and 0.05 shows the toast instead.
            if (Double.parseDouble(goldWeightTV.getText().toString()) >= 0.1) {
                int ifCanBuy;
                if(Double.parseDouble(goldWeightTV.getText().toString()) < 10){
                    ifCanBuy = 0;
                }else {
                    ifCanBuy = 1;
                }
                Intent intent = new Intent(XinfuJintiao.this, HappyProListAT.class);
                Bundle mBundle = new Bundle();
                // Passes the goods entry from the stored data object as a string, together with
                // the flag, to the product list screen.
                mBundle.putString("data",data.optString("goods").toString());
                mBundle.putInt("ifCanBuy",ifCanBuy);
                intent.putExtras(mBundle);
                startActivity(intent);
            } else {
                Toast.makeText(XinfuJintiao.this, "您没有足够的小碎金", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == orderHistory) {
            goActivity(XingfujinOrder.class);
        }
    }

    private void calculateTotal() {

    }
}
