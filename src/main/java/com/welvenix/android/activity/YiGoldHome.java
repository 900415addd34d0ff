/*
 * Product home for the gold offer. At creation it loads the offer named by the intent's fid once
 * and fills the title, yield, fluctuation, cycle, introduction and count labels. It also keeps two
 * browser URLs and the gold price from the response. The details and numbers rows open those URLs
 * in the browser screen, and the phone label offers to dial its own text. The buy button forwards
 * yield, gold price, offer id and title to the purchase screen when the user is logged in, or
 * opens Login otherwise.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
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

/* 
 * ------------ 一键生金主页  ------------
 */
public class YiGoldHome extends BaseActivity{

	/**
	 * Activity 显示UI
	 */
	/** 主题 */
	private TextView title;
	/** 历史年化利率 */
	private TextView earns;
	/** 收益浮动 */
	private TextView waveEarns;
	/** 活动周期 */
	private TextView cycles;
	/** 活动简介 */
	private TextView introduce;
	/** 活动详情 按钮 */
	private RelativeLayout details;
	/** 历史中签号码  按钮 */
	private RelativeLayout nums;
	/** 历史中签位数 */
	private TextView showNums;
	/** 查看援助电话 */
	private TextView phone;
	/** 立即认购按钮 */
	private Button buy;
	
	
	/**
	 * 全局变量
	 */
	
	/** 返回键 */
	private Button back;
	
	/**
	 * This starts as the intent extras, or an empty bundle, and is mutated and reused by every
	 * launch from onClick. Keys put for one launch therefore stay in it, along with the original
	 * extras, for later launches.
	 */
	private Bundle bundle;
	
	/** 加载信息 */
	private RelativeLayout loadingLayout;
	
	/**
	 * Activity 网络请求相关
	 */
	/** 每日详情请求地址 */
	private String detailsUrl = "";
	/** 中签号码请求地址 */
	private String numsUrl = "";
	
	/** 活动ID */
	private String fid = "";
	
	/** 金价行情 */
	private String goldprice = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yi_gold_home);
		initUI();
		// loadInfo is called only here, so the offer is fetched once per activity instance, not on
		// every resume.
		loadInfo();
	}
	
	/**
	 * 实例化Activity组件
	 */
	private void initUI(){
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		
		earns = (TextView) findViewById(R.id.yi_gold_home_earns);
		waveEarns = (TextView) findViewById(R.id.yi_gold_home_wave_earns);
		cycles = (TextView) findViewById(R.id.yi_gold_home_cycles);
		introduce = (TextView) findViewById(R.id.yi_gold_home_introduce);
		
		details = (RelativeLayout) findViewById(R.id.yi_gold_home_details);
		details.setOnClickListener(this);
		nums = (RelativeLayout) findViewById(R.id.yi_gold_home_nums);
		nums.setOnClickListener(this);
		showNums = (TextView) findViewById(R.id.yi_gold_home_show_nums);
		
		phone = (TextView) findViewById(R.id.yi_gold_home_phone);
		phone.setOnClickListener(this);
		
		buy = (Button) findViewById(R.id.yi_gold_home_buy);
		buy.setOnClickListener(this);	
		// Replacing null extras with an empty bundle lets onClick always put keys into bundle. fid
		// stays empty when no extra is given, and it is still sent to the server.
		bundle = this.getIntent().getExtras();
		if (bundle == null)
			bundle = new Bundle();
		if (bundle != null) {
			if (bundle.getString("fid") != null)
				fid = bundle.getString("fid");
		}
	}
	
	/**
	 * 下载主页信息
	 */
	private void loadInfo(){
		if (!Utils.CheckNetwork()){
			Utils.ShowToast(YiGoldHome.this, R.string.dialog_network_check_content);
			return;
		}
		Utils.animView(loadingLayout, true);
		final SinhaPipeClient httpClient = new SinhaPipeClient();
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		httpParams.add(new BasicNameValuePair("fid", fid));
		httpClient.Config("get", "https://app.example/api/product/Oncedesc", httpParams, false);
		new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
			@Override
			public void CallFinished(String errcode, Object content) {
				Utils.animView(loadingLayout, false);
				if(errcode == null){
					try {
						JSONObject json = new JSONObject(content.toString());
						// Success here is "100200"; a failure shows the server's message field.
						if(json.optString("status").equals("100200")){
							JSONObject data = json.optJSONObject("data");
							JSONObject info = data.optJSONObject("info");
							
							title.setText(info.optString("title"));	
							earns.setText(info.optString("earnings"));
							waveEarns.setText(info.optString("fudong"));
							cycles.setText(info.optString("cycle"));
							introduce.setText(info.optString("label"));
							// num is wrapped with the digit-count suffix; for example, 8 becomes
							// "(8位)".
							showNums.setText("("+data.optString("num")+"位)");
							
							// Both URLs share the returned base and differ only in the type
							// suffix: 1 for details, 2 for the numbers page.
							detailsUrl = data.optString("url")+"/type/1";
							numsUrl = data.optString("url")+"/type/2";
							
							// The price is kept as the server's string and handed to the buy
							// screen, which parses it as an integer.
							goldprice = info.optString("goldprice");
						}else{
							Utils.Dialog(YiGoldHome.this, getString(R.string.Maijin_tip),json.optString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Utils.ShowToast(YiGoldHome.this,
							errcode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
							: (errcode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content));
				}
			}
		}
		).start();
	}
	
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if (v == back){
			finish();
		}
		// Until loadInfo succeeds, detailsUrl and numsUrl are empty strings, and the browser is
		// opened with an empty url.
		if (v == details){
			bundle.putString("url", detailsUrl);
			goActivity(Browser.class, bundle);
		}
		if (v == nums){
			bundle.putString("url", numsUrl);
			goActivity(Browser.class, bundle);
		}
		if (v == phone){
			new AlertDialog.Builder(YiGoldHome.this)
			.setMessage(phone.getText().toString())
			.setNegativeButton("拨打",  
	                 new DialogInterface.OnClickListener() {  
	                    @Override  
	                     public void onClick(DialogInterface dialog, int which) {
	                         // Without CALL_PHONE it is asked for, and onRequestPermissionsResult places the
	                         // call once it is granted. Below API 23 it is granted at install.
	                         if (ActivityCompat.checkSelfPermission(YiGoldHome.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
	                            	  // ACTION_CALL places the call directly instead of opening
	                            	  // the dialer, which is why the CALL_PHONE permission is
	                            	  // checked.
	                            	  Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.getText().toString()));
	      							startActivity(intent);
	                         } else {
	                              // Request code 1 ties the user's answer to
	                              // onRequestPermissionsResult below.
	                              ActivityCompat.requestPermissions(YiGoldHome.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
	                         }
	                         // The dialog closes in both branches, whether the call was placed or
	                         // the permission was requested.
	                         dialog.dismiss();
	                     }  
	                 }).setPositiveButton("取消",  
	                      new DialogInterface.OnClickListener() {  
	                         @Override  
	                         public void onClick(DialogInterface dialog, int which) {  
	                             dialog.dismiss();
	                         }  
	                  }).show();
		}
		if (v == buy){
			if (Welvenix.APP.logined){
				// earns is read back from its label, so it is whatever text loadInfo put there,
				// and empty before loading finishes. The buy screen parses it as a double and
				// appends a percent sign.
				bundle.putString("earns", earns.getText().toString());
				bundle.putString("goldprice", goldprice);
				bundle.putString("lid", fid);
				bundle.putString("title", title.getText().toString());
				goActivity(YiGoldBuy.class, bundle);
			}else{
				goActivity(Login.class);
			}
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 拨打电话的权限获准后接着拨出；结果为空（请求被打断）算未获准
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The number is read again from the label at grant time, so it matches what the dialog
			// showed.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.getText().toString())));
		}
	}
}
