/*
 * Final exchange step: shows the goods passed in by extras, loads the user's default delivery
 * address, lets the user add or pick another, and sends the exchange request. onCreate runs
 * initUI, which reads the extras and starts the image load, and then loadDefaultAddress(), whose
 * reply fills the address views and address_id or shows the add-address layout. Address changes
 * come back through onActivityResult, keyed by REQUESTADDCODE and REQUESTDEFAULTCODE. submit()
 * sends str_id, gid and address_id with a fixed quantity and packaging type, and its String
 * overload closes the screen on success.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 提交兑换--选择收件地址
 */
public class WithCardAddress extends BaseActivity{
	private Button back;
	private Button submit;
	private RelativeLayout layoutLoading; //加载
	private RelativeLayout addLayout;//默认无地址布局
	private LinearLayout showLayout;//默认有地址布局
	private TextView addressName; //姓名
	private TextView addressPhone; //手机号码
	private TextView addressDetails; //详细地址
	/**
	 * Tracks whether the loading layer is shown; showLoading() flips it, so each request calls it
	 * once when starting and once in its callback.
	 */
	private boolean showLoading = false;
	private boolean isSubmiting = false; //是否在提交中
	private TextView name; //商品的名称
	private ImageView img;
	/**
	 * Empty until an address is loaded or chosen; submit sends it unchanged, so an empty aid goes
	 * out when no address was set.
	 */
	private String address_id ="";//收货地址id
	private String str_id="";//实物货单号
	private String gid="";//实物商品编号
	private String str_name=""; //实物商品名称
	private String url=""; //实物商品图片地址
	/**
	 * Request codes for startActivityForResult: 1 marks the add-address screen and 2 the address
	 * manager, and onActivityResult branches on them.
	 */
	private int  REQUESTADDCODE=1;
	private int  REQUESTDEFAULTCODE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_address);
		initUI();
		loadDefaultAddress();
	}
	
	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back=(Button)findViewById(R.id.withcard_address_title_back);
		back.setOnClickListener(this);
		addLayout=(RelativeLayout)findViewById(R.id.withcard_address_add_layout);//添加商品地址
		addLayout.setOnClickListener(this);
		showLayout=(LinearLayout)findViewById(R.id.withcard_address_show_layout);//显示商品地址
		showLayout.setOnClickListener(this);
		addressName = (TextView) findViewById(R.id.withcard_address_show_name);//显示的姓名
		addressPhone=(TextView)findViewById(R.id.withcard_address_show_phone);//显示的电话号码
		addressDetails=(TextView)findViewById(R.id.withcard_address_show_details);//显示详细地址
		name=(TextView)findViewById(R.id.withcard_address_name);//实物商品名称
		img=(ImageView)findViewById(R.id.withcard_address_img);//实物商品图片
		submit=(Button)findViewById(R.id.withcard_address_submit); //确认提单
		submit.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Each key is read with getString and compared with equals, so a bundle lacking any of
		// card, gid, name or url throws; empty values keep the "" defaults.
		if(bundle!=null&&!bundle.getString("card").equals("")){
			str_id = bundle.getString("card");
		}
		if(bundle!=null&&!bundle.getString("gid").equals("")){
			gid = bundle.getString("gid");
		}
		if(bundle!=null&&!bundle.getString("name").equals("")){
			str_name=bundle.getString("name");
			name.setText(str_name);
		}
		if(bundle!=null&&!bundle.getString("url").equals("")){
			url=bundle.getString("url");
		}
		// Called even when url is still empty; every listener callback is empty, so the load
		// result has no further effect here.
		Welvenix.imageLoader.displayImage(url, img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	//获取我的默认收货地址
	private void loadDefaultAddress()
	{
		if (Utils.CheckNetwork()) {
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();				
			httpClient.Config("get","https://www.shop.example/api/account/getdaddress/",null,false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					// This second showLoading() call hides the layer again, before either the
					// reply or the error is handled.
					showLoading();
					if (error == null) {
						loadDefaultAddress((String) result);
					}else {
						int ErrorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							ErrorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							ErrorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardAddress.this, ErrorMessage);
					}
				}
			});
			httpMethod.start();
		}else {
			Utils.ShowToast(WithCardAddress.this, R.string.dialog_network_check_content);
		}
		
	}
	/**
	 * Only status "1" with a data object shows the address; any other status, or no data object,
	 * shows the add layout. A non-JSON body is only logged, and a data object missing a read field
	 * stops the update at that field after the layouts have already been switched.
	 */
	private void loadDefaultAddress(String result)
	{
		if (result != null) {
			try {
				JSONObject root = new JSONObject(result);
				String status = root.optString("status","");
				if(status.equals("1")){
					if(root.optJSONObject("data")!=null
							&&root.optJSONObject("data")!=null){
							addLayout.setVisibility(View.GONE);
							showLayout.setVisibility(View.VISIBLE);
							JSONObject dataObject = root.getJSONObject("data");
							addressName.setText(dataObject.getString("name"));//姓名
							addressPhone.setText(dataObject.getString("phone"));//电话
							// The four parts are joined with no separator, e.g. province "A", city
							// "B", area "C" and street "D" give "ABCD".
							addressDetails.setText(dataObject.getString("ads_prov")+dataObject.getString("ads_city")+dataObject.getString("ads_area")+dataObject.getString("ads_street"));//详细地址
							address_id=dataObject.getString("id");//收货地址id
					}else{
						showLayout.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
					}
				}else{
					showLayout.setVisibility(View.GONE);
					addLayout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//实物货权兑换商家发货(兑换申请)
	private void  submit()
	{
		if (Utils.CheckNetwork()) {
			// Set before the request so a second tap shows a notice; the callback clears it
			// whether the call succeeds or fails.
			isSubmiting = true;
			showLoading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("number", str_id));//实物货单编号
			params.add(new BasicNameValuePair("gid", gid));//商品编号
			params.add(new BasicNameValuePair("aid", address_id));//用户选择的地址ID
			// Quantity and packaging type are both fixed at "1" for every request.
			params.add(new BasicNameValuePair("num", "1"));//兑换数量
			params.add(new BasicNameValuePair("ifpackaging", "1"));//包装类型
			final SinhaPipeClient httpClient = new SinhaPipeClient();				
			httpClient.Config("get","https://www.shop.example/api/card/gotj",params,false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object result) {
					showLoading();
					isSubmiting = false;
					if (error == null) {
						submit((String) result);
					}else {
						int ErrorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							ErrorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							ErrorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardAddress.this, ErrorMessage);
					}
				}
			});
			httpMethod.start();
		}else {
			Utils.ShowToast(WithCardAddress.this, R.string.dialog_network_check_content);
		}
		
	}
	/**
	 * Success is status "100200": a dialog with a fixed text appears and its callback finishes the
	 * activity. Any other status shows the reply's message, or an empty one if it is absent; a
	 * non-JSON reply is only logged.
	 */
	private void submit(String result)
	{
		if (result != null) {
			try {
				JSONObject root = new JSONObject(result);
				String status = root.optString("status","");
				if(status.equals("100200")){
					String str = "\u63d0\u91d1\u6210\u529f";
					Utils.Dialog(this,getString(R.string.dialog_tip), str,null,null, new Utils.Callback() {
						@Override
						public void callFinished() {
							finish();
						}
					});
				}else{
					Utils.Dialog(this, getString(R.string.dialog_tip), root.optString("message",""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the launched screen closes without setting a result, skips both
		// branches; resultCode itself is never checked.
		if(data!=null){
			if(requestCode==REQUESTDEFAULTCODE){
				try {
					// The management screen returns the chosen address as a JSON string under
					// "data". Missing fields become "". This text puts "-" after the province,
					// unlike the default-address text.
					JSONObject root = new JSONObject(data.getStringExtra("data"));
					addressName.setText(root.optString("name",""));//姓名
					addressPhone.setText(root.optString("phone",""));//电话
					addressDetails.setText(root.optString("ads_prov","")+"-"+root.optString("ads_city","")+root.optString("ads_area","")+root.optString("ads_street",""));//详细地址
					address_id=root.optString("id","");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// After an address is added, the default is fetched again from the server rather than
			// read from the returned Intent.
			if(requestCode==REQUESTADDCODE){
				loadDefaultAddress();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==back){
			finish();
		}
		if(v==addLayout){
			// Opened with REQUESTADDCODE so that its return triggers the reload in
			// onActivityResult.
			Intent intent = new Intent(WithCardAddress.this,ModifyAddressActivity.class);
			Bundle b=new Bundle();  //存入数据  
			b.putInt("action", 0); 
			intent.putExtras(b); 
			startActivityForResult(intent,REQUESTADDCODE);
		}
		if(v==showLayout){
			// Opened with REQUESTDEFAULTCODE; the JSON it returns under "data" replaces the shown
			// address and address_id directly.
			startActivityForResult(new Intent(WithCardAddress.this,ManageAddressActivity.class),REQUESTDEFAULTCODE);
		}
		if(v==submit){
			if(isSubmiting){
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			}else{
				submit();
			}
		}
		
	}
	/**
	 * 提交过程中显示提示
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
