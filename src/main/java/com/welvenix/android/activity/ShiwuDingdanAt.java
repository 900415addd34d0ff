/*
 * Displays a user's balance and gold summary and links to related screens. onCreate binds the
 * views and then starts loadInfo, which fetches the current user with opt=all, fills the balance
 * and gold text views, stores gold totals in static fields of MainActivity, and keeps four
 * formatted strings in fields. onClick forwards those strings to LishiGold, so they hold null
 * until a successful response has arrived; other clicks open screens by class or finish. A status
 * other than 1 shows the server message and then logs out to Login.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiwuDingdanAt extends BaseActivity{
	private RelativeLayout layoutLoading;

	private LinearLayout lookVault,suishouZhuan;
	private Button back;
	private TextView lishiTV, gouwucheTV, title, goldBoxTV, myGoldTV, dingdanTV, suishouZhuanTV, lishiGold;

    /**
     * Set only in the success branch of loadInfo and read when the history view is clicked.
     */
    private String suishouZhuanStr, myGoldStr, zuoriStr, leijiStr;

	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiwudingdan_at);
		initUI();
        loadInfo();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout)findViewById(R.id.loading);

		lookVault = (LinearLayout)findViewById(R.id.four_look_vault);
		lookVault.setOnClickListener(this);
        suishouZhuan = (LinearLayout)findViewById(R.id.four_suishouzhuan_vault);
        suishouZhuan.setOnClickListener(this);
        myGoldTV = (TextView)findViewById(R.id.four_mygold_tv);
        suishouZhuanTV = (TextView)findViewById(R.id.four_suishouzhuan_tv);
		gouwucheTV = (TextView)findViewById(R.id.shiwudingdan_at_gouwu_tv);
		gouwucheTV.setOnClickListener(this);
		lishiTV = (TextView)findViewById(R.id.shiwudingdan_at_lishi_tv);
		lishiTV.setOnClickListener(this);
		dingdanTV = (TextView)findViewById(R.id.four_myorder_tv);
        dingdanTV.setOnClickListener(this);
		back = (Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.include_title_text);
		title.setText("实物订单");
        lishiGold = (TextView)findViewById(R.id.four_lishigold_tv);
        lishiGold.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
            case R.id.shiwudingdan_at_lishi_tv:
                // LishiGold receives these under the keys suishou, mygold, zuori and leiji; the
                // values are still null if loading has not finished or did not succeed.
                Bundle bundle = new Bundle();
                bundle.putString("suishou", suishouZhuanStr);
                bundle.putString("mygold", myGoldStr);
                bundle.putString("zuori", zuoriStr);
                bundle.putString("leiji", leijiStr);
                goActivity(LishiGold.class, bundle);
                break;
			case R.id.shiwudingdan_at_gouwu_tv:
                goActivity(YiBarCart.class, new Bundle());
                break;
            case R.id.four_myorder_tv:
                goActivity(OrderTotal.class);
                break;
            case R.id.four_look_vault:
                goActivity(GoldBarBox.class);
                break;
            case R.id.four_suishouzhuan_vault:
                goActivity(XinfuJintiao.class);
                break;
            case R.id.four_lishigold_tv:
                goActivity(ZhangHuYuE.class);
                break;
            case R.id.about_version_introduce:
                goActivity(VersionIntroduce.class);
                break;
            case R.id.four_leiji_shouyi_rl:
                goActivity(ShouYiListAt.class);
                break;
            case R.id.include_title_back:
                finish();
                break;
		}
	}

    private void loadInfo() {
        if (Utils.CheckNetwork()) {
            // The loading overlay is shown here and hidden first thing in the callback, so it is
            // dismissed whatever the outcome of the request.
            Utils.animView(layoutLoading, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("opt", "all"));
            // Each call configures its own client instead of the static fragHttpClient field.
            final SinhaPipeClient httpClient = new SinhaPipeClient();
            httpClient.Config("get", "https://www.shop-host.example/api/passport/getuser/", params, false);
            new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

                @Override
                public void CallFinished(String error, Object result) {
                    Utils.animView(layoutLoading, false);
                    if (error == null) {
                        if (null != result) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // optString returns an empty string for a missing status, so that
                                // case also goes to the error dialog branch.
                                if (json.optString("status").equals("1")) {
                                    DecimalFormat df2 = new DecimalFormat("######0.000");
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    Double yueCGold = Double.valueOf(json.optJSONObject("user").optString("gold"));

                                    // The balance is parsed and formatted by the pattern
                                    // ######0.00 to two decimals, for example 1234.5 becomes
                                    // 1234.50, then passed through formatString and suffixed with
                                    // the yuan sign.
                                    lishiGold.setText(Utils.formatString(df.format(Double.parseDouble(json.optJSONObject("user").optString("balance")))) + "元");
                                    myGoldTV.setText(Utils.getDoubleFormate3(json.optJSONObject("user").optString("howweight")));
                                    suishouZhuanTV.setText(Utils.getDoubleFormate3(json.optJSONObject("user").optString("gold_happi")));
                                    // Real gold is usable plus frozen, for example usable 2.5 and
                                    // frozen 0.5 give 3.0; the sum is kept in a static
                                    // MainActivity field rather than on this screen.
                                    MainActivity.realGold = Double.valueOf(json.optJSONObject("user").optString("gold_usable")) + Double.valueOf(json.optJSONObject("user").optString("gold_frozen"));
                                    // Paper gold likewise sums the low-rate usable and low-rate
                                    // frozen amounts.
                                    MainActivity.paperGold = Double.valueOf((json.optJSONObject("user").optString("gold_usable_lowrates"))) + Double.valueOf((json.optJSONObject("user").optString("gold_usable_lowrates_frozen")));
                                    // gold_happi goes through formatString3 before parsing, so the
                                    // stored value is the formatted number, not the raw response
                                    // string.
                                    MainActivity.suishouzanGole = Double.parseDouble(Utils.formatString3(json.optJSONObject("user").optString("gold_happi")));

                                    // The rebate amounts use getDoubleFormate while the gold
                                    // amounts below use getDoubleFormate3.
                                    zuoriStr = Utils.getDoubleFormate(json.optJSONObject("user").optString("rebate"));
                                    leijiStr = Utils.getDoubleFormate(json.optJSONObject("user").optString("rebateall"));
                                    myGoldStr = Utils.getDoubleFormate3(json.optJSONObject("user").optString("gold"));
                                    suishouZhuanStr = Utils.getDoubleFormate3(json.optJSONObject("user").optString("gold_happi"));

                                } else {
                                    // The dialog callback logs the user out and opens Login, so
                                    // every non-1 status ends the session once the dialog is
                                    // acknowledged.
                                    Utils.Dialog(ShiwuDingdanAt.this, getString(R.string.Maijin_tip), json.optString("errormsg"), null, null, new Utils.Callback() {
                                        @Override
                                        public void callFinished() {
                                            Welvenix.APP.Logout();
                                            goActivity(Login.class);
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Starts from the generic system error and narrows it for a timeout or a
                        // fetch error, so any other error value still produces a toast.
                        int msgID = R.string.dialog_system_error_content;
                        if (error == SinhaPipeClient.ERR_TIME_OUT) {
                            msgID = R.string.dialog_network_error_timeout;

                        } else if (error == SinhaPipeClient.ERR_GET_ERR) {
                            msgID = R.string.dialog_network_error_getdata;
                        }

                        Utils.ShowToast(ShiwuDingdanAt.this, msgID);
                    }
                }
            }).start();
        } else {
            // Without a network no request is made, the loading overlay is never shown and the
            // stored strings keep their previous values.
            Utils.Dialog(ShiwuDingdanAt.this, R.string.Maijin_tip, R.string.dialog_network_check_content);
        }
    }

}
