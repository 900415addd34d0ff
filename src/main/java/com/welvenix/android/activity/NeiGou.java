/*
 * Runs a redemption screen where the user enters a code and an image captcha to buy a product. On
 * creation it reads the user id from the app config, sets the title from the "type" intent extra,
 * and fetches a captcha. The submit button first calls loadInfo, which validates the form and asks
 * the server for a preview. When the user confirms the preview dialog, submit sends the final
 * request and, on success, opens OrderTotal. Both requests share typeStr, and uid is used for the
 * captcha. Each request shows loadingLayout before it starts and hides it as the first step of its
 * callback.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NeiGou extends BaseActivity {
	private Button back;
	private EditText inputCode,inputImgCode;
	private ImageView img;
	private Button refresh,submit;
	private TextView rules;
	private RelativeLayout rulesLayout;
	private RelativeLayout loadingLayout;
	
	/**
	 * Replaced in initUI by the intent's "type" extra, then sent as the "type" parameter by both
	 * loadInfo and submit.
	 */
	private String typeStr = "1";
	
	/**
	 * Read from the app config JSON in initUI; it stays null if the config fails to parse. It is
	 * used for both the captcha request parameter and the captcha image URL.
	 */
	String uid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nei_gou);
		
		initUI();
	}
	
	/**
	 * uid must be read before getCode runs at the end of this method, because the captcha request
	 * and its image URL both depend on it.
	 */
	private void initUI(){
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		
		back = (Button)findViewById(R.id.include_title_back);
		back .setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.include_title_text);
	
	
		inputCode = (EditText)findViewById(R.id.nei_gou_input_code);
		inputImgCode = (EditText)findViewById(R.id.nei_gou_input_img_code);
		img = (ImageView)findViewById(R.id.nei_gou_show_img_code);
		refresh = (Button)findViewById(R.id.nei_gou_get_img_code);
		refresh.setOnClickListener(this);
		submit = (Button)findViewById(R.id.nei_gou_submit);
		submit.setOnClickListener(this);

		rules = (TextView)findViewById(R.id.nei_gou_exchange_rules);
		rules.setOnClickListener(this);
		rulesLayout = (RelativeLayout)findViewById(R.id.nei_gou_rules_layout);
		rulesLayout.setOnClickListener(this);
		
		try {
			uid = new JSONObject(Welvenix.APP.getConfig()).optString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Values "1" to "4" each pick a title; any other value leaves the layout's default title
		// text but is still sent to the server.
		typeStr = getIntent().getExtras().getString("type");
		if(typeStr.equals("1")){
			title.setText(getString(R.string.nei_gou_title_text));
		}else if(typeStr.equals("2")){
			title.setText("甲公司兑换页 ");
		}else if(typeStr.equals("3")){
			title.setText("乙公司兑换页 ");
		}else if(typeStr.equals("4")){
			title.setText("丙公司兑换页 ");
		}
		
		getCode();
		
	}
	
	/**
	 * Checks the code field before the captcha field and shows a dialog for the first empty one
	 * only. It returns true only when both are non-empty; whitespace-only text passes, because
	 * isEmpty checks length alone.
	 */
	private boolean checkForm(){
		if(TextUtils.isEmpty(inputCode.getText().toString())){
			Utils.Dialog(this, getString(R.string.Maijin_tip), "兑换码不能为空");
		}else if(TextUtils.isEmpty(inputImgCode.getText().toString())){
			Utils.Dialog(this, getString(R.string.Maijin_tip), "验证码不能为空");
		}else{
			return true;
		}
	
		return false;
	}
	
	// Requests a new captcha, then reloads its image at /api/passport/authcode/t/2/uid/{uid} bypassing the caches
	private void getCode(){
		// Without a network the method only shows a toast and sends no request.
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
	    	nameValuePair.add(new BasicNameValuePair("t","2"));
	    	nameValuePair.add(new BasicNameValuePair("uid", uid));
	    	
	    	httpClient.Config("get", "https://www.goldshop.example/api/passport/authcode", nameValuePair, false);
			
			SinhaPipeMethod httpRequest = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String status, Object result) {
					Utils.animView(loadingLayout, false);
					// A null status means the request succeeded. The response body is only
					// printed, because the captcha is shown by loading an image from a separate
					// URL.
					if(status == null){
						System.out.println("result="+result);
						
						String url = "https://www.goldshop.example/api/passport/authcode/t/2/uid/" + uid;
						
						// The image URL is the same on every refresh for a given uid, so it is
						// removed from the disk and memory caches to make the loader fetch a new
						// captcha instead of showing the old one.
						DiskCacheUtils.removeFromCache(url, Welvenix.imageLoader.getDiscCache());
						MemoryCacheUtils.removeFromCache(url, Welvenix.imageLoader.getMemoryCache());
						
						// Every listener callback is empty, so a failed load is not reported to
						// the user.
						Welvenix.imageLoader.displayImage(url, img, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}else{
						// Status is mapped to a message: a timeout gives the timeout text, a get
						// error gives the data-error text, and any other non-null status gives the
						// generic system error.
						int strId = R.string.dialog_system_error_content;
						if(status == SinhaPipeClient.ERR_TIME_OUT)
							strId = R.string.dialog_network_error_timeout;
						else if(status == SinhaPipeClient.ERR_GET_ERR)
							strId = R.string.dialog_network_error_getdata;
						Utils.ShowToast(NeiGou.this, strId);
					}
				}
			});
			
			httpRequest.start();
			
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
		
	}
	
	/**
	 * First step of redemption: sends the code and captcha as typed, without trimming, to get a
	 * preview of the order before anything is bought.
	 */
	private void loadInfo(){
		if(Utils.CheckNetwork()){
			if(checkForm()){
				Utils.animView(loadingLayout, true);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("code",inputCode.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("imgcode", inputImgCode.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("type", typeStr));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/product/BuyPdt5bycodeone", nameValuePair, false);
				
				SinhaPipeMethod httpRequest = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					
					@Override
					public void CallFinished(String status, Object result) {
						Utils.animView(loadingLayout, false);
						if(status == null){
							if(result != null){
								try {
									JSONObject json = new JSONObject(result.toString());
									// On status "1" the response must hold an "ordernum" object
									// with "weight" and a nested "codeone" with "code" and "num".
									// For example, code "AB12", num "100" and weight "0.5" produce
									// a dialog reading 兑换码：AB12, 金额：100元 and 重量：0.5克 on three
									// lines.
									if(json.optString("status").equals("1")){
										JSONObject obj = json.optJSONObject("ordernum");
										JSONObject codeoneJSON = obj.optJSONObject("codeone");
										
										Utils.Dialog(NeiGou.this, getString(R.string.Maijin_tip), 
												"兑换码：" + codeoneJSON.optString("code") + "\n金额：" + codeoneJSON.optString("num") + "元\n重量：" + obj.optString("weight") + "克",
												new Utils.Callback() {
													@Override
													public void callFinished() {
														// Confirming runs submit, which validates the form
														// again and sends the real purchase; the second
														// callback does nothing, so cancelling only closes
														// the dialog.
														submit();
													}
												}, new Utils.Callback() {
													@Override
													public void callFinished() {
													}
												},null);
										
									}else{
										// Any status other than "1" shows the server's errormsg,
										// or an empty message if that field is absent.
										String reason = json.optString("errormsg","");
										Utils.Dialog(NeiGou.this, getString(R.string.Maijin_tip), reason);
									}
								} catch (JSONException e) {
									// A malformed response is only logged; the loading overlay is
									// already hidden and the user sees no message.
									e.printStackTrace();
								}
							}
						}else{
							int strId = R.string.dialog_system_error_content;
							if(status == SinhaPipeClient.ERR_TIME_OUT)
								strId = R.string.dialog_network_error_timeout;
							else if(status == SinhaPipeClient.ERR_GET_ERR)
								strId = R.string.dialog_network_error_getdata;
							Utils.ShowToast(NeiGou.this, strId);
						}
					}
				});
				
				httpRequest.start();
			}
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Second step, reached only from the preview dialog: sends the cleaned inputs to the purchase
	 * endpoint.
	 */
	private void submit(){
		if(Utils.CheckNetwork()){
			if(checkForm()){
				Utils.animView(loadingLayout, true);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// The code has newlines, tabs, carriage returns and spaces removed, so " AB 12\n"
				// is sent as "AB12".
				nameValuePair.add(new BasicNameValuePair("code",inputCode.getText().toString().replace("\\s", "").replace("\n", "").replace("\t", "").replace("\r", "").replace(" ", "")));
				// The captcha is only trimmed at its ends; inner spaces are kept.
				nameValuePair.add(new BasicNameValuePair("imgcode", inputImgCode.getText().toString().trim()));
				nameValuePair.add(new BasicNameValuePair("type", typeStr));
				
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/product/BuyPdt5bycode/", nameValuePair, false);
				
				SinhaPipeMethod httpRequest = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					
					@Override
					public void CallFinished(String status, Object result) {
						Utils.animView(loadingLayout, false);
						if(status == null){
							if(result != null){
								System.out.println("result="+result);
								try {
									JSONObject json = new JSONObject(result.toString());
									// On success it opens OrderTotal with action "5" and finishes
									// this screen, so pressing back does not return to the
									// filled-in form.
									if(json.optString("status").equals("1")){
										Bundle b = new Bundle();
										b.putString("action", "5");
										goActivity(OrderTotal.class, b);
										finish();
									}else{
										String reason = json.optString("errormsg","");
										Utils.Dialog(NeiGou.this, getString(R.string.Maijin_tip), reason);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else{
							int strId = R.string.dialog_system_error_content;
							if(status == SinhaPipeClient.ERR_TIME_OUT)
								strId = R.string.dialog_network_error_timeout;
							else if(status == SinhaPipeClient.ERR_GET_ERR)
								strId = R.string.dialog_network_error_getdata;
							Utils.ShowToast(NeiGou.this, strId);
						}
					}
				});
				
				httpRequest.start();
			}
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then adds this screen's own actions.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;
		case R.id.nei_gou_get_img_code:
			getCode();
			break;
		case R.id.nei_gou_exchange_rules:
			// The rules overlay is shown by tapping the rules text and hidden by tapping the
			// overlay itself.
			rulesLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.nei_gou_rules_layout:
			rulesLayout.setVisibility(View.GONE);
			break;
		case R.id.nei_gou_submit:
			// The submit button only starts the preview; the purchase is sent after the user
			// confirms the dialog.
			loadInfo();
			break;
		default:
			break;
		}
	}

}
