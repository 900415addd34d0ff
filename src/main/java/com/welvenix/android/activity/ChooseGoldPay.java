/*
 * Offers gold payment choices for an order and relays the chosen route's outcome to the caller.
 * onCreate reads totalMoney and gid, then getZichang fetches the user's gold amount into
 * xinfujinD, which gates the suishouzan route. The suishouzan route opens GoldPaySure and the
 * goldbar route opens GoldBarsPayChooseActivity, both for a result, and onActivityResult passes
 * their results up. The decline option returns code 77 with what set to "0".
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGoldPay extends BaseActivity{

	private String totalMoneyStr = "";
	private RelativeLayout layoutLoading;
	/**
	 * Gold amount from the asset request. It stays 0 until that request succeeds, so a tap on
	 * suishouzan before then, or after a failure, shows the shortage toast.
	 */
	private double xinfujinD = 0;
	private String gidStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosegoldpay_at);
		initUI();
		getZichang();
	}
	
	private void initUI(){
		findViewById(R.id.include_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.include_title_text)).setText("选择黄金付款");

        layoutLoading = (RelativeLayout)findViewById(R.id.loading);
		
		Bundle bundle = getIntent().getExtras();
		// gid is read only when totalMoney is present. Otherwise totalMoneyStr stays empty and
		// gidStr stays null, which gidStr+"" later sends as the text null.
		if (bundle != null) {
			if (bundle.getString("totalMoney") != null) {
				totalMoneyStr = bundle.getString("totalMoney");
				gidStr = bundle.getString("gid");
			}
		}
		
		//随手赞
		findViewById(R.id.choosegoldpay_suishouzan_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (xinfujinD>0) {
					Intent intent = new Intent(ChooseGoldPay.this,GoldPaySure.class);
					intent.putExtra("totalMoney", totalMoneyStr);
					intent.putExtra("fromwhere", "suishouzan");
					intent.putExtra("xinfuKeShu", xinfujinD+"");
					intent.putExtra("gid", gidStr+"");
					startActivityForResult(intent, 33);
				}else {
					Toast.makeText(ChooseGoldPay.this, "随手攒克数不足", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//金条
		findViewById(R.id.choosegoldpay_goldbar_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseGoldPay.this,GoldBarsPayChooseActivity.class);
				intent.putExtra("totalMoney", totalMoneyStr);
				intent.putExtra("title", "选择金条");
				intent.putExtra("fromwhere", "goldbar");
				intent.putExtra("gid", gidStr+"");
				intent.putExtras(intent);
				startActivityForResult(intent, 44);
			}
		});
		
		//不想用黄金支付
		findViewById(R.id.choosegoldpay_no_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("what", "0");
				setResult(77, i);
				finish();
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 22 is re-sent to this activity's caller as 66, with the child's extras bundle
		// forwarded whole. Every key the child set therefore reaches the caller, whatever what and
		// type hold.
		if (resultCode == 22) {
			
			Intent i = new Intent();
			Bundle b = data.getExtras();
			
			String what = b.getString("what");
			String type = b.getString("type");
			String title = b.getString("title");
			String content = b.getString("content");
			
			if (what.equals("1")) {
				String tid = b.getString("tid");
				String identifynum = b.getString("identifynum");
				
				if (type.equals("2")) {
					String dop = b.getString("dop");
					String bankcard = b.getString("bankcard");
				}
			}else {
				String email = b.getString("email");
			}
			
			i.putExtras(b);
			
			setResult(66, i);
			finish();
		}
		
		// Results 33 and 44 pass through with the same code and data. Any other code, such as a
		// back press in the child, leaves this screen open.
		if (resultCode == 33) {
			setResult(33, data);
			finish();
		}
		
		if (resultCode == 44) {
			setResult(44, data);
			finish();
		}
		
	}
	
	/**
	 * 
	 * @方法描述：通过网络获取我的资产数据
	 */
	private void getZichang(){
		// The asset request runs only when online. The loading view is hidden at the start of the
		// callback on every path.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldmall.example/api/Happiness/Index", null, false);
			SinhaPipeMethod sinhaPipeMethod = new SinhaPipeMethod(
					httpClient, new SinhaPipeMethod.MethodCallback() {
						
						@Override
						public void CallFinished(String error, Object data) {
							Utils.animView(layoutLoading, false);
							if (error == null) {
								try {
									JSONObject js = new JSONObject(data.toString());
									if (js.optString("status").equals("1")) {	
										JSONObject js2 = js.optJSONObject("data");
										// On status "1", the data object's gold text is parsed
										// into xinfujinD. Any other status shows errormsg in a
										// dialog and leaves xinfujinD unchanged.
										xinfujinD = Double.parseDouble(js2.optString("gold"));
									}else {
										Utils.Dialog(
												ChooseGoldPay.this,
												ChooseGoldPay.this.getString(R.string.Maijin_tip),
												js.optString("errormsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								int rid = error == SinhaPipeClient.ERR_TIME_OUT ? 
										R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
										rid = error == SinhaPipeClient.ERR_GET_ERR ? 
												R.string.dialog_network_error_getdata:rid;
												Utils.ShowToast(ChooseGoldPay.this,rid);
							}
						}
					});
			sinhaPipeMethod.start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
