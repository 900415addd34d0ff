/*
 * Screen that shows a borrowing quote from the server and, once an agreement page returns a
 * result, places the order. onResume calls loadInfo each time the screen comes back; it fills the
 * four amount fields, loads the rule image and records whether the user is real-name verified. The
 * confirm button reads that flag. Verified users open Browser for a result with request code 2,
 * and others go to AuthenticateIDCard. When Browser returns data for code 2, onActivityResult
 * calls feichangyunXiadan, whose reply is shown in a dialog before the screen closes a second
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

public class FeichangyunJiekuan extends BaseActivity {

	private TextView title;
	private Button back;
	private Button rules;
	private Button sureBT;

	private TextView goldPriceTV;
	private TextView canUseGoleTV;
	private TextView canGetTV;
	private TextView borowTV;

	private RelativeLayout loadingLayout;
	private RelativeLayout ruleRL;
	private ImageView ruleIV;

	/**
	 * Set only from a status-1 reply in loadInfo whose ifrealname is "1", and never set back to
	 * false, so once true it stays true for this activity instance.
	 */
	private boolean isRealName=false;

	private Bundle bundle=new Bundle();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feichangyun_jiekuan);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume rather than onCreate refreshes the figures and the verification
		// flag whenever this activity returns to the foreground.
		loadInfo();
	}
	
	private void initUI() {

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		ruleRL = (RelativeLayout) this
				.findViewById(R.id.feichangyun_jiekuan_rule_rl);
		// ruleRL is both the rule overlay and its own close target: the rules button shows it, and
		// tapping the overlay hides it again in onClick.
		ruleRL.setOnClickListener(this);
		ruleIV = (ImageView) this.findViewById(R.id.feichangyun_jiekuan_rule_iv);

		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("借款");
		rules = (Button) findViewById(R.id.include_title_right);
		rules.setOnClickListener(this);
		rules.setText("借款说明");
		rules.setTextColor(FeichangyunJiekuan.this.getResources().getColor(R.color.text_gray2));
		rules.setVisibility(View.VISIBLE);

		goldPriceTV = (TextView) this
				.findViewById(R.id.feichangyun_jiekuan_today_price);
		canUseGoleTV = (TextView) this
				.findViewById(R.id.feichangyun_jiekuan_cansell_weight);
		canGetTV = (TextView) this
				.findViewById(R.id.feichangyun_jiekuan_sell_much_tv);
		borowTV = (TextView) this
				.findViewById(R.id.feichangyun_jiekuan_borownum_tv);
		sureBT = (Button) this.findViewById(R.id.feichangyun_jiekuan_sure_bt);
		sureBT.setOnClickListener(this);
		
	}

	private void calculateTotal() {

	}

	private void loadInfo() {
		if (Utils.CheckNetwork()) {

			// The loading overlay is shown before the request and hidden as the first step of the
			// callback, on success and on error alike.
			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldapp.example/api/Fborrowing/Borrowingindex",
					null, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String strErr, Object objVal) {

					Utils.animView(loadingLayout, false);

					if (strErr == null) {
						if (objVal != null) {
							try {
								JSONObject json = new JSONObject(objVal.toString());
								
								// The rule image is requested before status is checked, so it
								// loads even when the reply reports an error.
								String ruleUrl=json.optString("img");
								Welvenix.imageLoader.displayImage(ruleUrl, ruleIV,
										Welvenix.imageLoaderOptions, new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String s, View v) {

											}

											@Override
											public void onLoadingFailed(String imageUri,
																		View view, FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(String imageUri, View view,
																		  Bitmap loadedImage) {

											}

											@Override
											public void onLoadingCancelled(String s, View view) {

											}
										});
								
								// Only status "1" fills the fields; any other value, including a
								// missing one, shows errormsg in a dialog instead.
								if (json.optString("status").equals("1")) {
									JSONObject data=json.optJSONObject("data");
									
									goldPriceTV.setText(Utils.getDoubleFormate(data.optString("price"))+"元/克");
									// Weight goes through getDoubleFormate3 while the three money
									// fields use getDoubleFormate, and its key is read as weitht.
									canUseGoleTV.setText(Utils.getDoubleFormate3(data.optString("weitht"))+"克");
									canGetTV.setText(Utils.getDoubleFormate(data.optString("howmuch"))+"元");
									borowTV.setText(Utils.getDoubleFormate(data.optString("borrowmuch"))+"元");
									
									if(data.optString("ifrealname").equals("1")){
										isRealName=true;
									}
								}else {
									Utils.Dialog(FeichangyunJiekuan.this,
											FeichangyunJiekuan.this.getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Picks the toast text: the system error by default, replaced by the
						// timeout or get-data message when strErr is that SinhaPipeClient
						// constant, compared by reference.
						int msg = R.string.dialog_system_error_content;

						if (strErr == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (strErr == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(FeichangyunJiekuan.this, msg);

					}
				}
			}).start();
		} else {
			// Without a network only a toast is shown and no request is made.
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	
	/**
	 * Places the order with a GET that carries no parameters; it is reached only from
	 * onActivityResult after the agreement page returns.
	 */
	private void feichangyunXiadan() {
		if (Utils.CheckNetwork()) {

			Utils.animView(loadingLayout, true);

			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.goldapp.example/api/Fborrowing/Borrowingbuy",
					null, false);

			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String strErr, Object objVal) {

					Utils.animView(loadingLayout, false);

					if (strErr == null) {
						// Passes the raw reply to the String overload, which ignores a null value.
						feichangyunXiadan((String)objVal);
					} else {
						int msg = R.string.dialog_system_error_content;

						if (strErr == SinhaPipeClient.ERR_TIME_OUT) {
							msg = R.string.dialog_network_error_timeout;
						}
						if (strErr == SinhaPipeClient.ERR_GET_ERR) {
							msg = R.string.dialog_network_error_getdata;
						}

						Utils.ShowToast(FeichangyunJiekuan.this, msg);

					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void feichangyunXiadan(String data) {

		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);

				if (json.optString("status", "").equals("0")) {
					
				}else if(json.optString("status", "").equals("1")){
					
				}
				// The dialog shows errormsg whatever the status is, and the posted Runnable
				// finishes the activity 1000 ms later, so the message is visible for about a
				// second before the screen closes.
				Utils.Dialog(this, getString(R.string.dialog_tip), json.optString("errormsg"));
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						FeichangyunJiekuan.this.finish();
					}
				};
				handler.postDelayed(r, 1000);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an Intent does nothing, and only request code 2, the code the confirm
		// button uses, triggers the order.
		if(data!=null){
			if(requestCode==2){
				feichangyunXiadan();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Separate if checks rather than else-if; a clicked view matches at most one of the four
		// fields.
		if (v == back) {
			finish();
			
		}if(v==rules){
			ruleRL.setVisibility(View.VISIBLE);
		
		}if(v==ruleRL){
			ruleRL.setVisibility(View.GONE);
			
		}if(v==sureBT){
			
			// The flag comes from the last loadInfo reply, so a tap before that reply arrives
			// finds it false and opens AuthenticateIDCard.
			if(isRealName){
				Intent intent=new Intent(this,Browser.class);
				Bundle b=new Bundle();
				// The agreement address ends with the uid stored under the Realname preferences,
				// such as the one FingerActivity.loadUserInfo saves; with nothing stored, the
				// default empty string is appended.
				b.putString("url", "https://www.goldapp.example/api/verycloud/agreement/uid/"+getSharedPreferences("Realname", MODE_PRIVATE).getString("uid", ""));
				intent.putExtras(b);
				startActivityForResult(intent,2);
			}else {
				goActivity(AuthenticateIDCard.class);
			}
			
		}
	}

}
