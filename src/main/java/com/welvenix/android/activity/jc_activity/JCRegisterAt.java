/*
 * Gates an account-opening flow behind three checks the user completes on this screen: ticking the
 * agreement image, having identity verification recorded in the app-wide state, and returning from
 * the bank-card screen with a card whose bank name matches the one required bank. onCreate builds
 * the views and then sends a risk query whose callback may set isPinceB. onActivityResult fills
 * cidStr, cardNOStr and phoneNoStr from the card screen. The confirm button reads all of these:
 * the card data goes to a web page when isPinceB is false, or to JCKaiHuYanzheng when it is true.
 */
package com.welvenix.android.activity.jc_activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldavia.app.sjkh.MainActivity;
import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.AuthenticateIDCard;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.ManageBanks;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄金开户
 * 
 */
public class JCRegisterAt extends BaseActivity {

	private Button back;
	private RelativeLayout layoutLoading;
	private TextView shimingTV;
	private RelativeLayout bdyhkRL;// 绑定银行卡
	private RelativeLayout smrzRL;// 实名认证
	private TextView yinhangkaTV;// 绑定银行卡
	private TextView loginTV;

	private TextView yhxyTV;
	private ImageView gouxuanIV;
	/**
	 * An empty value means no accepted card is bound. onActivityResult fills it from the card
	 * screen and resets it to empty when the bank does not match, and the confirm button tests it
	 * against "".
	 */
	private String cidStr = "";
	private String cardNOStr = "";
	private String phoneNoStr = "";
	/**
	 * Starts false, so the confirm button refuses until the user ticks the agreement image once;
	 * the shared onClick toggles it.
	 */
	private boolean isAgreeB = false;
	/**
	 * Only the risk query callback sets this, to true and only on status "100200"; nothing here
	 * sets it back to false.
	 */
	private boolean isPinceB = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jc_register_at);
		initUI();
		// This runs before any card can be bound, so the query sends cid as the initial empty
		// string.
		checkReselt();
		// The label is updated here and on a later tap of the verification row; returning from the
		// verification screen does not refresh it by itself.
		if (Welvenix.APP.isAuther()) {
			shimingTV.setText("已认证");
			shimingTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
		}
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		shimingTV = (TextView) findViewById(R.id.jc_register_at_smrz_tv);
		yinhangkaTV = (TextView) findViewById(R.id.jc_register_at_bdyhk_tv);
		yhxyTV = (TextView) findViewById(R.id.jc_register_at_yhxy_tv);
		// ORs the underline flag into the existing paint flags so the other flags are kept.
		yhxyTV.getPaint().setFlags(yhxyTV.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// The activity itself is the listener, so this tap is handled in the shared onClick switch
		// and not by an inline listener.
		yhxyTV.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.include_title_text);
		title.setText("积存金开户");
		gouxuanIV = (ImageView) findViewById(R.id.jc_register_at_ydty_iv);
		gouxuanIV.setOnClickListener(this);

		TextView rightBt = (TextView) findViewById(R.id.include_title_right);
		rightBt.setText("");
		rightBt.setVisibility(View.GONE);
		rightBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		smrzRL = (RelativeLayout) findViewById(R.id.jc_register_at_shiming_rl);
		smrzRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When already verified, a tap only repaints the label. Otherwise it opens the
				// verification screen without a request code, so nothing here waits for that
				// screen's outcome.
				if (Welvenix.APP.isAuther()) {
					shimingTV.setText("已认证");
					shimingTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			}
		});
		shimingTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Welvenix.APP.isAuther()) {
					shimingTV.setText("已认证");
					shimingTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
				} else {
					goActivity(AuthenticateIDCard.class);
				}
			}
		});

		bdyhkRL = (RelativeLayout) findViewById(R.id.jc_register_at_bdyhk_rl);
		bdyhkRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 with action "sb". onActivityResult accepts only request 1
				// together with result code 11.
				Intent it = new Intent(JCRegisterAt.this, ManageBanks.class);
				Bundle extras = new Bundle();
				extras.putString("action", "sb");
				it.putExtras(extras);
				startActivityForResult(it, 1);
			}
		});
		yinhangkaTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(JCRegisterAt.this, ManageBanks.class);
				Bundle extras = new Bundle();
				extras.putString("action", "sb");
				it.putExtras(extras);
				startActivityForResult(it, 1);
			}
		});

		loginTV = (TextView) findViewById(R.id.jc_register_at_qd_tv);
		loginTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Checks run in order: agreement, then verification, then bound card, and the
				// first one that fails shows its dialog and stops. Example: agreed and verified,
				// but the card was rejected, so cidStr is "" and the bind-card dialog appears.
				if (!isAgreeB) {
					Utils.Dialog(JCRegisterAt.this, "友情提示", "请阅读并同意用户协议");
					return;
				}
				if (Welvenix.APP.isAuther()) {
					if (!cidStr.equals("")) {
						// False, which is the case when the risk query has not yet returned
						// "100200" or never does, opens the web page with cid, bankno and phone as
						// extras. True passes the same three values to JCKaiHuYanzheng.
						if (!isPinceB) {
							Intent it = new Intent(JCRegisterAt.this, Browser.class);
							it.putExtra("cid", cidStr);
							
							it.putExtra("bankno", cardNOStr);
							it.putExtra("phone", phoneNoStr);

							it.putExtra("url", "https://www.app-host.example/api/depositgold/answer");
							startActivity(it);
						} else {

							Bundle extras = new Bundle();
							extras.putString("cid", cidStr);
							extras.putString("bankno", cardNOStr);
							extras.putString("phone", phoneNoStr);
							goActivity(JCKaiHuYanzheng.class, extras);
						}

					} else {
						Utils.Dialog(JCRegisterAt.this, "友情提示", "请绑定银行卡");
					}
				} else {
					Utils.Dialog(JCRegisterAt.this, "友情提示", "请进行实名认证");

				}
			}
		});

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancelled card screen, leaves the earlier values
		// untouched.
		if (requestCode == 1 && resultCode == 11) {
			cidStr = data.getStringExtra("cid");
			cardNOStr = data.getStringExtra("cardNum");
			phoneNoStr = data.getStringExtra("phone");

			// A substring match on one fixed bank name. Any other bank clears cidStr, so the
			// confirm button reports that no card is bound, while cardNOStr and phoneNoStr keep
			// the rejected values until they are replaced.
			if (data.getStringExtra("bankName").contains("工商银行")) {
				yinhangkaTV.setText("已绑定");
				yinhangkaTV.setTextColor(getResources().getColor(R.color.bg_td_gold_color));
			} else {
				cidStr = "";
				Utils.Dialog(this, "友情提示", "必须为工商银行储蓄卡");
			}
			
			Log.i("JCRegister","cid==="+cidStr);
		}
	}

	private void loginICBC() {
		// Sends a GET with no parameters. The callback hides the loader first, then shows the
		// server's errormsg in a dialog when status is not "1", or shows a toast picked from the
		// error code.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-host.example/api/icbc/Login", params, false);
			new SinhaPipeMethod(httpClient, new MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (!json.optString("status").equals("1")) {
								Utils.Dialog(JCRegisterAt.this, "提示", "" + json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// The error is compared by reference with the client constants. A timeout
						// gets the timeout text, and anything else gets the generic system text;
						// the next line replaces that only for ERR_GET_ERR.
						int errMsgId = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgId = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errMsgId;
						Utils.ShowToast(JCRegisterAt.this, errMsgId);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(JCRegisterAt.this, R.string.dialog_network_check_content);
		}
	}

	private void checkReselt() {
		// Sends the current cidStr as the only parameter. A status of "100200" sets isPinceB; any
		// other status, or a body that does not parse, leaves it as it was.
		if (Utils.CheckNetwork()) {

			Utils.animView(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cid", cidStr));

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app-host.example/jicaijin/index/Riskqry", params, false);
			new SinhaPipeMethod(httpClient, new MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					// The loader is hidden before parsing, so it clears even when the JSON parse
					// throws.
					Utils.animView(layoutLoading, false);
					try {
						JSONObject json = new JSONObject((String) result);
						if (json.optString("status").equals("100200")) {
							isPinceB = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The error toast is chosen after parsing and does not depend on it.
					if (error != null) {
						int errMsgId = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgId = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errMsgId;
						Utils.ShowToast(JCRegisterAt.this, errMsgId);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(JCRegisterAt.this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// Calls super first so BaseActivity's own click handling runs before this switch.
		super.onClick(v);
		Bundle extras = null;
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.icbc_login_at_kaihu_tv:

			extras = new Bundle();
			// Launches MainActivity with fixed brokerId and channel extras.
			extras.putString("brokerId", "0195");
			extras.putString("channel", "@001$11");
			goActivity(MainActivity.class, extras);

			break;
		case R.id.jc_register_at_ydty_iv:

			// Flips the flag and swaps the image between the unchecked and checked drawables so
			// the two always match.
			if (isAgreeB) {
				isAgreeB = false;
				gouxuanIV.setImageResource(R.drawable.weigouxuan);
			} else {
				isAgreeB = true;
				gouxuanIV.setImageResource(R.drawable.gouxuan);
			}

			break;
		case R.id.jc_register_at_yhxy_tv:

			extras = new Bundle();
			extras.putString("url", "https://www.app-host.example/api/shoping/user_agreement");
			goActivity(Browser.class, extras);

			break;
		default:
			break;
		}
	}
}
