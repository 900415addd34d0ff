/*
 * Shows the user's usable gold and the current gold price, and computes a payout from a weight the
 * user enters (online tab). On the offline tab it sends a province and city, chosen on two wheels,
 * to the server and shows a success or failure panel. Each onResume starts three GET requests
 * through SinhaPipeClient and SinhaPipeMethod; their callbacks parse JSON into shared fields: flag
 * and tip, tag, todayPrice and goldCount. Typing a weight updates saleCount and the payout.
 * onClick gates submission on flag, isSubmiting and tag, in that order, before checkForm runs and
 * the Browser activity starts. The wheels store the chosen names in their view tags, and
 * submitQuery reads them from there.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyBackActivity extends Activity implements View.OnClickListener{
	private Button back,submit_application,submit_query;
	private RelativeLayout layoutLoading;
	private LinearLayout tip_layout,on_main,saleLayout,salePriceLayout,off_main,tip11Layout,layoutSelectRegion;
	private RelativeLayout tipLayout, online,offline,faild;
	private TextView title,free_count,free_unit,gold_price,gold_price_unit,post_price,sale_price,sale_price_unit,off_text,on_text;
	private ImageView tipImg;
	private EditText sale_count,inputRegion;
	private View on_view,off_view;
	private LinearLayout success;
	private TextView phone; 
	private Spinner province,city;
	private Button viewShowRegion,buttonSelectRegionCancel,buttonSelectRegionOK;
	private JSONArray jsonRegions;
	private AbstractWheel selectRegionProv, selectRegionCity;
	private JSONObject jsonAddress;
	private RegionProvAdapter regionProvAdapter;
	private RegionCityAdapter regionCityAdapter;
	
	/**
	 * isOnline and isOffline track the active tab. onClick always sets them opposite each other,
	 * and the online tab is active at start.
	 */
	private boolean isOnline = true,isOffline = false;
	/**
	 * todayPrice and goldCount come from loadInfo, saleCount comes from the weight field, and
	 * calculateTotal derives salePrice from them. All start at 0, so checkForm fails until
	 * loadInfo succeeds.
	 */
	private double goldCount = 0,todayPrice = 0,saleCount = 0,salePrice = 0,
					saleScale = 0,postPrice = 0;
	/**
	 * showLoading mirrors whether the loading overlay is shown. isSubmiting is true while the
	 * account-status or region-query request is in flight, and it blocks both submit buttons.
	 */
	private boolean showLoading = false,isSubmiting = false;
	/**
	 * "0" selects the online tip image and "1" the offline one when the tip area is tapped.
	 */
	private String tipImgId = "0";
	/**
	 * Both wheels share this flag. While it is true, their onChanged listeners skip tag updates
	 * and leave them to onScrollingFinished.
	 */
	private boolean scrolling = false;
	/**
	 * Only a status "1" from loadTime sets flag to true. While flag is false, both submit buttons
	 * just show tip, which holds the server's errormsg and starts empty.
	 */
	private boolean flag = false;
	private String tip = "",url="";
	/**
	 * Account status "1" sets tag and "3" clears it; any other status leaves it as it was. When
	 * true, submit goes on to checkForm; when false, it opens AuthenticateIDCard.
	 */
	private boolean tag= false;
	/**
	 * Formats with two fixed decimals and no forced leading digit, so 2910 gives "2910.00" and 0.5
	 * gives ".50". Zero would give ".00", which is why calculateTotal handles zero separately.
	 */
	DecimalFormat df   = new DecimalFormat("#.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buy_back);
		initUI();
	}

	/**
	 * On each finger-down, hides the soft keyboard when the focused view is an EditText and the
	 * touch lands outside it, then dispatches normally. Other actions go to the window first and
	 * fall back to onTouchEvent.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideInput(v, ev)){
				InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null){
					// v is non-null here because isShouldHideInput returns false for null.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	/**
	 * Returns true only when v is an EditText and the touch lies strictly outside its window
	 * bounds. Example: a field at left 40, top 200, 300 wide and 60 high spans x 40–340 and y
	 * 200–260. A touch at (100, 230) returns false, (100, 300) returns true, and a touch exactly
	 * on an edge such as x 40 also counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from another screen refreshes the open state, the
		// account status, the price and the usable gold. The three requests are independent, and
		// their callbacks may arrive in any order.
		loadTime();
		loadAuthInfo();
		loadInfo();
		// Uses the values already held. On the first resume they are 0, so "0" shows until
		// loadInfo's callback recalculates.
		calculateTotal();
	}
	
	//loadAuthInfo
	private void loadAuthInfo(){
		// isSubmiting is raised before the request and cleared in the callback, so the submit
		// buttons report "submitting" in between. showLoading runs once before the start and once
		// in the callback, turning the overlay on and then off.
		if(Utils.CheckNetwork()){
			isSubmiting = true;	
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/account/Unproveddetails";
			httpClient.Config("get", url, null, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					isSubmiting = false;
					if(error == null){
						loadAuthInfo((String) data);
					}else{
						// The error code picks the toast: timeout text, fetch-failure text, or
						// else a generic system error. The second assignment wins when the error
						// is ERR_GET_ERR.
						int resourceId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resourceId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : resourceId;						Utils.ShowToast(BuyBackActivity.this, resourceId);
					}
				}
			});
			pipeMethod.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Status "3" clears tag and "1" sets it. A parse failure is logged and leaves tag unchanged.
	 */
	private void loadAuthInfo(String resultStr){
		try {
			JSONObject json = new JSONObject(resultStr);
			if(json.optString("status","").equals("3")){
                 tag = false;
			}else if(json.optString("status","").equals("1")){
				tag = true;		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//loadTime
	private void loadTime(){
		// Uses the same loading and error handling as loadAuthInfo, but does not touch
		// isSubmiting.
		if(Utils.CheckNetwork()){
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/product/Ifbuyback/";
			httpClient.Config("get", url, null, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					if(error == null){
						loadTime((String) data);
					}else{
						int resourceId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resourceId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : resourceId;						Utils.ShowToast(BuyBackActivity.this, resourceId);
					}
				}
			});
			pipeMethod.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Status "0" clears flag, keeps errormsg in tip for later button presses and shows it at once.
	 * Status "1" sets flag. A null body or a parse error changes nothing.
	 */
	private void loadTime(String resultStr){
		if(resultStr !=null){
			try {
				JSONObject json = new JSONObject(resultStr);
				if(json.optString("status","").equals("0")){
					flag = false;	
					tip = json.optString("errormsg");
					Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_tip), tip);
				}else if(json.optString("status","").equals("1")){
					flag = true;		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void loadInfo(){
		if(Utils.CheckNetwork()){
			showLoading();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			String url = "https://www.goldshop.example/api/account/buyback/";
			httpClient.Config("get", url, null, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object data) {
					showLoading();
					if(error == null){
						loadInfo((String) data);
					}else{
						int resourceId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						resourceId = (error == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : resourceId;						Utils.ShowToast(BuyBackActivity.this, resourceId);
					}
				}
			});
			pipeMethod.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * For status "1", reads the data object. todayPrice is rounded to a whole number: "312.56"
	 * becomes 313.0, while the label shows the unrounded string. A missing or non-numeric field
	 * makes Double.valueOf throw; the exception is caught, and the later fields and labels keep
	 * their old values.
	 */
	private void loadInfo(String resultStr){
		if(resultStr != null){
		  try {
			  JSONObject json = new JSONObject(resultStr);
			  if(json.optString("status","").equals("1")){
				  JSONObject jsonData = json.optJSONObject("data");
				  todayPrice= Math.round(Double.valueOf(jsonData.optString("goldprice","")));
				  goldCount = Double.valueOf(jsonData.optString("gold_usable",""));		
				  free_count.setText(jsonData.optString("gold_usable",""));
				  gold_price.setText(jsonData.optString("goldprice"));
				  calculateTotal();
			  }
		  } catch (Exception e) {
			    e.printStackTrace();
		  }
		}
	}

	public void calculateTotal(){
		// Example: a weight of 10 at a price of 300 gives 10 × 300 × 97 / 100 = 2910.0, shown as
		// "2910.00". A zero weight or price shows "0".
		salePrice = saleCount * todayPrice * 97 / 100;
		if( salePrice == 0){
			sale_price.setText("0");
		}else{
			sale_price.setText(df.format(salePrice));
		}
	} 
	/**
	 * Keeps saleCount in step with the weight field and recomputes the payout on every edit.
	 */
	private TextWatcher watcherSelectUnit = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = (s==null) ? null : s.toString();
			if(s==null|| s.length()==0||str.endsWith(".")){
				saleCount = 0;
			}

			// saleCount is taken from the field's current text; an empty or unparsable field counts as 0.
			try {
				saleCount = !TextUtils.isEmpty(sale_count.getText().toString())?Double.valueOf(sale_count.getText().toString()):0.0;
			} catch (NumberFormatException e) {
				saleCount = 0;
			}
			calculateTotal();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			String str = (s==null) ? null : s.toString();
			// Empty text, or text ending in a dot such as "12.", is left alone so the user can go
			// on typing decimals.
			if(s==null || s.length()==0||str.endsWith(".")){
				return;
			}else{
				int length =str.length();
				if(!Utils.isDecimal(str)){
					// Drops the last character when Utils.isDecimal rejects the text. Editing the
					// Editable here runs this watcher again, which recomputes saleCount for the
					// shorter text.
					s.delete(length-1, length);
				}
				calculateTotal();
			}
		}
	};
	/**
	 * 初始化UI
	 */
	private void initUI(){
		// Must run after setContentView, because every findViewById depends on it. It routes
		// clicks to onClick, attaches the weight watcher and builds both region wheels.
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.buy_back_title_text));
		
		tip_layout = (LinearLayout) findViewById(R.id.buy_back_tip);
		tip_layout.setOnClickListener(this);
		tipLayout = (RelativeLayout) findViewById(R.id.buy_back_tip_layout);
		tipLayout.setOnClickListener(this);
		tipImg = (ImageView) findViewById(R.id.buy_back_tip_img);
		online = (RelativeLayout) findViewById(R.id.buy_back_online_layout);
		online.setOnClickListener(this);
		on_text = (TextView) findViewById(R.id.buy_back_online_text);
		on_view = (View) findViewById(R.id.buy_back_online_view);
		on_main = (LinearLayout) findViewById(R.id.buy_back_online_main_layout);
		free_count = (TextView) findViewById(R.id.buy_back_free_count);
		free_unit = (TextView) findViewById(R.id.buy_back_free_count_g);
		gold_price = (TextView) findViewById(R.id.buy_back_gold_price);
		gold_price_unit = (TextView) findViewById(R.id.buy_back_gold_price_unit);
		sale_count = (EditText) findViewById(R.id.buy_back_sale_count);
		sale_count.addTextChangedListener(watcherSelectUnit);
		post_price = (TextView) findViewById(R.id.buy_back_nvoice_price);
		sale_price = (TextView) findViewById(R.id.buy_back_sale_price);
		sale_price_unit = (TextView) findViewById(R.id.buy_back_sale_price_yuan);
		submit_application = (Button) findViewById(R.id.buy_back_submit_application);
		submit_application.setOnClickListener(this);
		saleLayout = (LinearLayout) findViewById(R.id.buy_back_sale_layout);
		salePriceLayout =(LinearLayout) findViewById(R.id.buy_back_sale_price_layout);
		tip11Layout =(LinearLayout) findViewById(R.id.buy_back_tip11_layout);
		
		offline = (RelativeLayout) findViewById(R.id.buy_back_offline_layout);
		offline.setOnClickListener(this);
		off_text = (TextView) findViewById(R.id.buy_back_offline_text);
		off_view = (View) findViewById(R.id.buy_back_offline_view);
		off_main = (LinearLayout) findViewById(R.id.buy_back_offline_main_layout);		
		submit_query = (Button) findViewById(R.id.buy_back_submit_query);
		submit_query.setOnClickListener(this);
		
		faild =  (RelativeLayout) findViewById(R.id.buy_back_faild_tip_layout);
		success = (LinearLayout) findViewById(R.id.buy_back_success_tip_layout);
		phone = (TextView) findViewById(R.id.buy_back_success_phone);
		phone.setOnClickListener(this);

		inputRegion = (EditText) findViewById(R.id.buy_back_offline_region_input);


		viewShowRegion = (Button) findViewById(R.id.buy_back_offline_region_show);
		viewShowRegion.setOnClickListener(this);
		layoutSelectRegion = (LinearLayout) findViewById(R.id.buy_back_select_region_layout);
		layoutSelectRegion.setOnClickListener(this);
		buttonSelectRegionCancel = (Button) findViewById(R.id.buy_back_select_region_cancel_button);
		buttonSelectRegionCancel.setOnClickListener(this);
		buttonSelectRegionOK = (Button) findViewById(R.id.buy_back_select_region_ok_button);
		buttonSelectRegionOK.setOnClickListener(this);
		try {
			// Expects an array of province objects, each with a "name" and a "sub" array of city
			// objects that have a "name". On a parse error the exception is logged and jsonRegions
			// stays null.
			jsonRegions = new JSONArray(Utils.getRegions(BuyBackActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectRegionCity = (AbstractWheel) findViewById(R.id.buy_back_select_region_city_view);
		regionCityAdapter = new RegionCityAdapter(BuyBackActivity.this);
		try {
			// Until a province is chosen, the city wheel holds a single placeholder entry.
			regionCityAdapter.regions = new JSONArray("[{\"name\":\"请选择\"}]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		selectRegionCity.setViewAdapter(regionCityAdapter);
		selectRegionCity.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// The wheel's tag stores the selected name; the OK button and submitQuery read it
				// back. Tags stay null until a wheel is first moved.
				selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(selectRegionCity.getCurrentItem()).optString("name", ""));
			}
		});
		selectRegionCity.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(!scrolling){
					// Taps or programmatic moves change the item without a scroll, so the tag is
					// kept current here.
					selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(newValue).optString("name", ""));
				}
			}
		});
		
		selectRegionProv = (AbstractWheel) findViewById(R.id.buy_back_select_region_prov_view);
		regionProvAdapter = new RegionProvAdapter(BuyBackActivity.this);
		regionProvAdapter.regions = jsonRegions;
		selectRegionProv.setViewAdapter(regionProvAdapter);
		selectRegionProv.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				// Choosing a province rebuilds the city adapter from that province's "sub" array,
				// resets the city wheel to its first item and records that city's name, so the two
				// tags always name a matching pair.
				selectRegionProv.setTag(regionProvAdapter.regions.optJSONObject(selectRegionProv.getCurrentItem()).optString("name", ""));

				regionCityAdapter = new RegionCityAdapter(BuyBackActivity.this);
				regionCityAdapter.regions = regionProvAdapter.regions.optJSONObject(selectRegionProv.getCurrentItem()).optJSONArray("sub");
				selectRegionCity.setViewAdapter(regionCityAdapter); 		
				selectRegionCity.setCurrentItem(0);
				selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(0).optString("name", ""));
			}
		});
		selectRegionProv.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if(!scrolling){
					// Does the same rebuild as at scroll end, for changes made without scrolling.
					selectRegionProv.setTag(regionProvAdapter.regions.optJSONObject(newValue).optString("name", ""));
					
					regionCityAdapter = new RegionCityAdapter(BuyBackActivity.this);
					regionCityAdapter.regions = regionProvAdapter.regions.optJSONObject(newValue).optJSONArray("sub");
					selectRegionCity.setViewAdapter(regionCityAdapter);
					selectRegionCity.setCurrentItem(0);
					selectRegionCity.setTag(regionCityAdapter.regions.optJSONObject(0).optString("name", ""));
				}
			}
		});
	}
	

	
	/**
	 * Adapts a JSON array of objects for the wheel. getItem inflates select_custom_layout through
	 * the superclass and writes each entry's "name" into select_custom_text, which is why
	 * getItemText returns an empty string.
	 */
	private class RegionProvAdapter extends AbstractWheelTextAdapter{
		
		JSONArray regions = new JSONArray();
		
		protected RegionProvAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return regions.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject json = regions.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
			String name = json.optString("name", "");
			textView.setText(name);
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
	}
	
	/**
	 * Works the same way as RegionProvAdapter, over the chosen province's city list. A new
	 * instance is made each time the province changes.
	 */
	private class RegionCityAdapter extends AbstractWheelTextAdapter{
		
		JSONArray regions = new JSONArray();
		
		protected RegionCityAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return regions.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			JSONObject json = regions.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
			String name = json.optString("name", "");
			textView.setText(name);
			return view;
		}			
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}		
	}
	
	//提交前验证
	public boolean checkForm(){
		// Runs the checks in order and stops at the first failure, the only one shown in a dialog:
		// price above 0, usable gold above 0, weight at least 1, weight not above usable gold.
		// Example: with price 300 and usable gold 5, weight 0.5 fails the third check, 8 fails the
		// fourth, and 3 passes.
		boolean result = true,checkFail = false;
		String error = null;	
		//检测当前金价
		if(!(todayPrice>0)){
			error = getString(R.string.dialog_form_check_err_price);
			result = false;
			checkFail = true;
		}
		if (!checkFail){
			 if(!(goldCount>0)){
				 error = getString(R.string.buy_back_dialog_form_check_gold_total_unit);
				 checkFail = true;
				 result = false;   
			 }	
		}
		if(!checkFail) {
			if(saleCount <1){
				error = getString(R.string.buy_back_dialog_form_check_gold_sale_unit);
				result = false;   
				checkFail = true;
			}
		}
		
		if(!checkFail) {
			if(saleCount > goldCount){
				error = getString(R.string.buy_back_dialog_form_check_gold_err_unit);
				result = false;   
				checkFail = true;
			}
		}
		if(checkFail){
			Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_normal_title), error);
		}
		return result;
		
	}
	private void showLoading(){
		// Flips the overlay and the flag together. Callers pair one call before each request with
		// one in its callback.
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
	private boolean checkFormAddress(){
		boolean result = true;
		String error = null;
		// The region text passes if it is non-empty, whether the OK button filled it or the user
		// typed it.
		if(TextUtils.isEmpty(inputRegion.getText())){
			result = false;
			error = getString(R.string.dialog_form_check_err_address2);
			Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_normal_title), error);
		}
		return result;
	}

	private void submitQuery(){
		if(Utils.CheckNetwork()){
			if(checkFormAddress()){
				isSubmiting = true;
				showLoading();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// The parameters come from the wheel tags, not from the region text, so typed text
				// only gets past checkFormAddress.
				list.add(new BasicNameValuePair("ads_prov", (String) selectRegionProv.getTag()));
				list.add(new BasicNameValuePair("ads_city", (String) selectRegionCity.getTag()));
				String url = "https://www.goldshop.example/api/shoping/Chackwhere/";
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", url, list, false);
				SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String error, Object data) {
						showLoading();
						isSubmiting = false;
						if(error == null){
							submitQuery((String) data);
						}else{
							int resourceId = (error == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							resourceId = (error == SinhaPipeClient.ERR_GET_ERR) ? 
							R.string.dialog_network_error_getdata : resourceId;							
							Utils.ShowToast(BuyBackActivity.this, resourceId);
						}
					}
				});
				pipeMethod.start();
			}
		}else{
			// Without a network this path shows a dialog, not the toast the load methods use.
			Utils.Dialog(BuyBackActivity.this, R.string.Maijin_tip, R.string.dialog_network_check_title);
		}
	}
	
	private void submitQuery(String resultStr){
		if(resultStr !=null){
			try {
				JSONObject json = new JSONObject(resultStr);
				// On status "100200", the success panel appears only when the top-level "ifhave"
				// is "1" and data's "ifstore" is "0"; any other combination shows the failure
				// panel. Other statuses toast the server's message, and parse errors are ignored.
				if(json.optString("status","").equals("100200")){
					JSONObject data = json.optJSONObject("data");
					if(json.optString("ifhave").equals("1")&&data.optString("ifstore").equals("0")){
						success.setVisibility(View.VISIBLE);
						 faild.setVisibility(View.GONE);
					}else{
						 success.setVisibility(View.GONE);
						 faild.setVisibility(View.VISIBLE);
					}			
				}else{
					Utils.ShowToast(BuyBackActivity.this, json.optString("message"));	
			}
		} catch (Exception e) {
		}
	}		
 }
	
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, not else-if, so the OK button fills the region text and
		// then the next check hides the picker.
		if(v == back){
			finish();
		}
		if(v == viewShowRegion){
			layoutSelectRegion.setVisibility(View.VISIBLE);
		}
		if(v == buttonSelectRegionOK){
			if(!TextUtils.isEmpty((String)selectRegionProv.getTag()) && !TextUtils.isEmpty((String)selectRegionCity.getTag())){
				// Writes the province and city names joined by a hyphen. Nothing is written if
				// either tag is null or empty.
				inputRegion.setText(selectRegionProv.getTag() + "-" + selectRegionCity.getTag());
			}
		}
		if(v == layoutSelectRegion || v == buttonSelectRegionOK || v == buttonSelectRegionCancel){
			layoutSelectRegion.setVisibility(View.GONE);
		}
		if(v == tip_layout){
			tipLayout.setVisibility(View.VISIBLE);
			if(tipImgId.equals("0")){
				tipImg.setImageResource(R.drawable.buy_back_online_tip);
			}else if(tipImgId.equals("1")){
				tipImg.setImageResource(R.drawable.buy_back_offline_tip);
			}
		}
		if(v == online){
			// tipImgId changes even when the tab is already active. The restyle runs only on a
			// real switch: it shows the online section and the weight and payout rows, and hides
			// the offline section.
			tipImgId = "0";
			if(!isOnline){
				on_text.setTextColor(Color.parseColor("#ffd65645"));
				on_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				on_view.setVisibility(View.VISIBLE);
				on_main.setVisibility(View.VISIBLE);
				isOnline = true;
				off_text.setTextColor(Color.parseColor("#222222"));
				off_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				off_view.setVisibility(View.GONE);
				off_main.setVisibility(View.GONE);
				isOffline = false;
				saleLayout.setVisibility(View.VISIBLE);
				salePriceLayout.setVisibility(View.VISIBLE);
				tip11Layout.setVisibility(View.VISIBLE);
			}
		}
		if(v == offline){
			// Mirrors the online branch, and also hides the weight, payout and tip rows.
			tipImgId = "1";
			if(!isOffline){
				off_text.setTextColor(Color.parseColor("#ffd65645"));
				off_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				off_view.setVisibility(View.VISIBLE);
				off_main.setVisibility(View.VISIBLE);
				isOffline = true;
				on_text.setTextColor(Color.parseColor("#222222"));
				on_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				on_view.setVisibility(View.GONE);
				on_main.setVisibility(View.GONE);
				isOnline = false;
				saleLayout.setVisibility(View.GONE);
				salePriceLayout.setVisibility(View.GONE);
				tip11Layout.setVisibility(View.GONE);
			}
		}
		if(v == submit_application){
			// Gates in order: flag, then no request in flight, then tag, then checkForm. Passing
			// all of them starts Browser with action "agreement_buy_back" and the weight as text,
			// so 12.0 becomes "12.0".
			if(flag){
				if(isSubmiting){
					Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				}else{
					if(tag){
						if(checkForm()){
		                   Intent i = new Intent(BuyBackActivity.this, Browser.class);
		                   Bundle b = new Bundle();
						   b.putString("action", "agreement_buy_back");
						   b.putString("weight", String.valueOf(saleCount));
		                   i.putExtras(b);
		                   startActivity(i, b);
					   }	
					}else{		
						 Intent intent = new Intent(BuyBackActivity.this,AuthenticateIDCard.class);
						 startActivity(intent);
					}	   
				}
			}else{
				Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_tip), tip);
			}
		}
		if(v == submit_query){
			// Uses the same flag and in-flight gates as the online submit, then runs the region
			// query.
			if(flag){
				if(isSubmiting){
					Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				}else{
					submitQuery();
				}			
			}else{
				Utils.Dialog(BuyBackActivity.this, getString(R.string.dialog_tip), tip);
			}

		}

		if(v == tipLayout){
			// Tapping the tip overlay while it is shown hides it again.
			tipLayout.setVisibility(View.GONE);
		}
	}
	

}
