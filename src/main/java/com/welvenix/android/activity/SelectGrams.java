/*
 * Fetches a list of channels for the given type from the server, shows them on a wheel picker, and
 * places an order for the confirmed channel. The wheel's tag holds the channel currently
 * highlighted, and showGrams holds the channel confirmed with ok, which is what submit sends.
 * loadGrams runs once from initUI. submit runs only from onActivityResult, after the browser step
 * started by sure, or after a request-1 result that carries a cid. A successful order opens
 * BackSubmit with the returned order id.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGrams extends BaseActivity {
	
	private Button back;
	private TextView title;
	private TextView weight;
	private TextView showGrams;
	private Button sure;
	private Button ok;
	private Button cancel;
	private TextView noticeTV;
	private String gramsId = null;
	/**
	 * Filled from the "cid" extra of a request-1 result with result code 11. A non-null value
	 * there triggers submit.
	 */
	private String cid = null;
	/**
	 * Base address from the extras. sure appends "/uid/" and the stored uid to it before opening
	 * Browser.
	 */
	private String url = null;
	/**
	 * Defaults to "1" unless the extras give another value. It is sent as "type" in both requests
	 * and forwarded to BackSubmit, and "2" also replaces the notice text.
	 */
	private String typeStr = "1";
	
	private RelativeLayout loadingLayout;
	
	private RelativeLayout showLayout;
	
	private LinearLayout selectLayout;
	
	private AbstractWheel selectGrams;
	private SelectGramsAdapter adapter;
	
	/**
	 * True between scroll start and scroll finish. While it is true, change events leave the tag
	 * alone, so the tag is set once when scrolling ends.
	 */
	private boolean scrolling = false;
	/**
	 * Kept so onDestroy can hand Welvenix.release the exact instance this screen put into the
	 * shared field.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_grams);
		initUI();
	}
	
	
	/**
	 * Binds views and listeners, then applies the optional extras. loadGrams runs last so typeStr
	 * from the extras is already set when the request is built.
	 */
	private void initUI(){
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.select_grams_title_text));
		
		weight = (TextView) findViewById(R.id.select_grams_weight);
		
		showLayout = (RelativeLayout) findViewById(R.id.select_grams_select_grams);
		showLayout.setOnClickListener(this);;
		
		showGrams = (TextView) findViewById(R.id.select_grams_show_grams);
		
		showGrams = (TextView) findViewById(R.id.select_grams_show_grams);
		
		sure = (Button) findViewById(R.id.select_grams_sure);
		sure.setOnClickListener(this);
		
		selectLayout = (LinearLayout) findViewById(R.id.select_grams_select_layout);
		
		ok = (Button) findViewById(R.id.select_grams_select_ok);
		ok.setOnClickListener(this);
		
		cancel = (Button) findViewById(R.id.select_grams_select_cancel);
		cancel.setOnClickListener(this);
		
		selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
		adapter = new SelectGramsAdapter(SelectGrams.this);
		selectGrams.setViewAdapter(adapter);
		noticeTV = (TextView) findViewById(R.id.select_grams_notice_tv);	
		
		// Each extra is optional, and a missing key keeps the default: an empty weight text, a
		// null url or typeStr "1".
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.getString("weight")!=null){
				weight.setText(bundle.getString("weight"));
			}
			if(bundle.getString("url")!=null){
				url = bundle.getString("url");
			}
			if(bundle.getString("typeStr")!=null){
				typeStr = bundle.getString("typeStr");
				if(typeStr.equals("2")){
					noticeTV.setText("目前大有金条回收只支持在包商银行购买的大有金条，为了避免您回收的金条不符合回收要求，请您认真确认金条的购买渠道。");
				}
			}
		}
		loadGrams();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Each resume installs this screen's handler in the shared static field, so messages sent
		// through Welvenix.barBackHandler reach the screen most recently resumed. A -1 is passed
		// on through whatever handler the field holds when it arrives, unless that is this
		// handler itself, and then this screen finishes.
		Welvenix.barBackHandler = handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == -1){
					if(Welvenix.barBackHandler != this){
						Message message = Welvenix.barBackHandler.obtainMessage(-1);
						Welvenix.barBackHandler.sendMessage(message);
					}
					finish();
				}
			}
			
		};
	}
	
	@Override
	protected void onDestroy(){
		// handler is null only if onResume never ran. Otherwise the shared field is replaced by
		// whatever Welvenix.release returns for the current field and this handler.
		if(handler != null){
			Welvenix.barBackHandler = Welvenix.release(Welvenix.barBackHandler, handler);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			if(requestCode==2){
				submit();
			}
			if(requestCode==1 && resultCode==11){
				cid = data.getStringExtra("cid");
				if(cid!=null)
					submit();
				
			}
		}
	}
	
	/**
	 * Shows the loading view, sends a GET with the type, and hides the view again in the callback
	 * before handling the result.
	 */
	private void loadGrams(){
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			client.Config("get", "https://www.shop.example/api/Repogold/Choose", params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback(){

				@Override
				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);
					if(err==null){
						if(data!=null){
							try {
								JSONObject json = new JSONObject(data.toString());
								String status = json.optString("status");
								if(status.equals("1")){
									JSONObject d = json.optJSONObject("data");
									// The first channel is written to both the label and the wheel
									// tag, so ok and sure work before the user scrolls. With an
									// empty channellist, getJSONObject(0) throws, the catch below
									// handles it, and the label stays empty, so sure does nothing.
									String firstChannel = d.optJSONArray("channellist").getJSONObject(0).optString("channel");
									showGrams.setText(firstChannel);
									selectGrams.setTag(json.optJSONObject("data").optJSONArray("channellist").getJSONObject(0).optString("channel"));
									// The adapter reads this array on each getItemsCount and
									// getItem call, so the wheel's rows come from here.
									adapter.grams = json.optJSONObject("data").optJSONArray("channellist");
									selectGrams.addScrollingListener(new OnWheelScrollListener(){
										@Override
										public void onScrollingStarted(
												AbstractWheel wheel) {
											scrolling = true;
										}
										@Override
										public void onScrollingFinished(AbstractWheel wheel) {
											scrolling = false;
											// Reads the channel of the item the wheel settled on.
											// A missing field gives "", which ok then ignores.
											selectGrams.setTag(adapter.grams.optJSONObject(selectGrams.getCurrentItem()).optString("channel",""));
										}
									});
									selectGrams.addChangingListener(new OnWheelChangedListener(){
										@Override
										public void onChanged(AbstractWheel wheel,
												int oldValue, int newValue) {
											if(!scrolling){
												// Covers changes made without a drag gesture, where
												// no scroll-finished event updates the tag.
												selectGrams.setTag(adapter.grams.optJSONObject(newValue).optString("channel",""));
											}
										}
									});
								}else{
									Utils.Dialog(SelectGrams.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						// Maps the error to a message. A timeout gives the timeout text and
						// anything else the system-error text, then ERR_GET_ERR overrides both
						// with the get-data text. Example: err equal to ERR_GET_ERR shows
						// dialog_network_error_getdata.
						int dataError = 0;
						if(err == SinhaPipeClient.ERR_TIME_OUT){
							dataError = R.string.dialog_network_error_timeout;
						}else{
							dataError = R.string.dialog_system_error_content;
						}
						dataError = err==SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : dataError;
						Utils.ShowToast(SelectGrams.this, dataError);
					}
					
				}
				
			});
			method.start();
		}else{
			Utils.ShowToast(SelectGrams.this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Sends weight, type, a fixed num of "1", and the confirmed channel from showGrams, not the
	 * wheel tag. On status "1" it passes "oid" as "id" to BackSubmit.
	 */
	private void submit(){
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("weight", weight.getText().toString()));
			params.add(new BasicNameValuePair("type", typeStr));
			params.add(new BasicNameValuePair("num", "1"));
			params.add(new BasicNameValuePair("channel", showGrams.getText().toString()));
			client.Config("get", "https://www.shop.example/api/Repogold/Addorder", params, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback(){

				@Override
				public void CallFinished(String err, Object data) {
					Utils.animView(loadingLayout, false);
					if(err==null){
						if(data!=null){
							try {
								JSONObject json = new JSONObject(data.toString());
								String status = json.optString("status");
								if(status.equals("1")){
									Bundle b = new Bundle();
									b.putString("id", json.optString("oid"));
									b.putString("typeStr", typeStr);
									goActivity(BackSubmit.class, b);
								}else{
									Utils.Dialog(SelectGrams.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						// Same error-to-message mapping as in loadGrams.
						int dataError = 0;
						if(err == SinhaPipeClient.ERR_TIME_OUT){
							dataError = R.string.dialog_network_error_timeout;
						}else{
							dataError = R.string.dialog_system_error_content;
						}
						dataError = err==SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : dataError;
						Utils.ShowToast(SelectGrams.this, dataError);
					}
					
				}
				
			});
			method.start();
		}else{
			Utils.ShowToast(SelectGrams.this, R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		if(v==back){
			finish();
		}
		// Opening the picker hides sure, so an order can't start while a choice is pending. cancel
		// and ok restore it.
		if(v==showLayout){
			selectLayout.setVisibility(View.VISIBLE);
			sure.setVisibility(View.GONE);
		}
		if(v==cancel){
			selectLayout.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}
		if(v==ok){
			// An empty or missing tag leaves the picker open and the label unchanged.
			if(!TextUtils.isEmpty((String)selectGrams.getTag())){
				showGrams.setText(selectGrams.getTag().toString());
				selectLayout.setVisibility(View.GONE);
				sure.setVisibility(View.VISIBLE);
			}
		}
		if(v==sure){
			// Requires a confirmed channel. Users for whom isAuther() is true open Browser with
			// url plus "/uid/" plus the uid saved in the "Realname" preferences (default ""): url
			// "X" and uid "42" give "X/uid/42". Other users are sent to AuthenticateIDCard
			// instead.
			if(!TextUtils.isEmpty(showGrams.getText())){
				if(Welvenix.APP.isAuther()){
					Intent intent = new Intent(SelectGrams.this, Browser.class);
					Bundle b = new Bundle();
					SharedPreferences sp = getSharedPreferences("Realname", Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					b.putString("url", url+"/uid/"+uid);
					intent.putExtras(b);
					startActivityForResult(intent, 2);
				}else{
					goActivity(AuthenticateIDCard.class);
				}
			}
			
		}
	}
	
	/**
	 * Wheel adapter over the channel array. Each row is inflated from select_custom_layout, and
	 * its text is set in getItem.
	 */
	private class SelectGramsAdapter extends AbstractWheelTextAdapter{
		
		JSONArray grams = new JSONArray();

		protected SelectGramsAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}
		@Override
		public int getItemsCount() {
			return grams.length();
		}
		@Override
		protected CharSequence getItemText(int index) {
			// Returns "" because getItem fills the row text itself from the channel field.
			return "";
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = null;
			// Looked up before the row view is fetched. Its "channel" value, or "" if missing,
			// becomes the row text.
			JSONObject gram = grams.optJSONObject(index);
			view = super.getItem(index, cachedView, parent);
			TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
			tv.setText(gram.optString("channel",""));
			return view;
		}
		
		
	}
}
