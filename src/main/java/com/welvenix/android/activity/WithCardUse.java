/*
 * Checks a card's activation code against the server and then moves on to the use-choice screen.
 * The card number comes from the extras and is shown in a text view, and it is read back from that
 * view for the request. The typed code is checked locally for length, then posted with the card
 * number. On success the server's weight for the card is forwarded with the number to
 * WithCardPurpose and this screen closes. Touch dispatch hides the soft keyboard when the user
 * taps outside the focused input, and taps on three views show or hide the lookLayout overlay.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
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

public class WithCardUse extends BaseActivity {
	
	private Button back,next;
	private RelativeLayout layoutLoading,lookLayout;
	
	private TextView card_id;
	private EditText inputCode;
	private LinearLayout look;
	private ImageView lookImg;
	
	private boolean showLoading = false,isSubmiting = false;
	private String str_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_use);
		
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.withcard_use_title_back);
		back.setOnClickListener(this);
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		
		card_id = (TextView) findViewById(R.id.withcard_use_card_id);
		
		inputCode = (EditText) findViewById(R.id.withcard_use_input_code);
		
		next = (Button) findViewById(R.id.withcard_use_next);
		next.setOnClickListener(this);
		
		look = (LinearLayout) findViewById(R.id.withcard_use_look);
		look.setOnClickListener(this);
		
		lookLayout = (RelativeLayout) findViewById(R.id.withcard_use_look_layout);
		lookLayout.setOnClickListener(this);
		
		lookImg = (ImageView) findViewById(R.id.withcard_use_look_img);
		lookImg.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// Only a non-empty card extra is shown; otherwise the view keeps whatever text the layout
		// gave it, and submit() sends that text as the number.
		if (bundle != null && !bundle.getString("card").equals("")) {
			card_id.setText(bundle.getString("card"));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked for hiding the keyboard; every other action goes straight to
		// the window and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			// v is null when nothing has focus; isShouldHideInput then returns false, so
			// getWindowToken is never called on null.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (manager != null) {
					manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
	
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a tap exactly on an edge counts as outside. Example: a
			// field at left 100, top 200, 300 wide and 50 high gives right 400 and bottom 250; a
			// tap at (150, 220) keeps the keyboard, and one at (150, 260) hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	private boolean checkForm() {
		boolean result = false;
		// An empty code gets its own message before the format test runs.
		if (inputCode.getText().toString().equals("")) {
			Utils.Dialog(this,getString(R.string.dialog_tip),"激活码不能为空");
		} else if (!inputCode.getText().toString().replace("-", "").matches(".{16,16}")) {
			Utils.Dialog(this,getString(R.string.dialog_tip),"请输入正确的激活码");
		} else {
			result = true;
		}
		return result;
	}
	
	private void submit() {
		if (Utils.CheckNetwork()) {
			// The form is checked only when the network is available; a failed check leaves
			// isSubmiting false and the loading view hidden.
			if (checkForm()) {
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The code is sent upper-cased with its hyphens kept, so the letter case the user
				// typed is not sent.
				params.add(new BasicNameValuePair("pwd",inputCode.getText().toString().toUpperCase()));
				params.add(new BasicNameValuePair("number",card_id.getText().toString()));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("post", "https://www.shop.example/api/card/UseOver", params, false);
				
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					
					@Override
					public void CallFinished(String method, Object object) {
						showLoading();
						isSubmiting = false;
						if (method == null) {
							submit((String)object);
						}else {
							int info;
							if (method == SinhaPipeClient.ERR_TIME_OUT) {
								info = R.string.dialog_network_error_timeout;
							} else {
								info = R.string.dialog_system_error_content;
							}
							if (method == SinhaPipeClient.ERR_GET_ERR) {
								info = R.string.dialog_network_error_getdata;
							}
							Utils.ShowToast(WithCardUse.this, info);
						}
					}
				}).start();
			}
		}else {
			Utils.Dialog(this,R.string.Maijin_tip,R.string.dialog_network_check_title);
		}
	}
	
	private void submit(String object) {
		if (object != null) {
			try {
				JSONObject obj = new JSONObject(object);
				// On status "100200" the weight from data.weight is forwarded as a string with the
				// displayed card number, and finish() keeps this screen off the back stack.
				if (obj.optString("status", "").equals("100200")) {
					Bundle bundle = new Bundle();
					bundle.putString("card", card_id.getText().toString());
					bundle.putString("weight", obj.optJSONObject("data").optString("weight"));
					System.out.println("zhong="+obj.optJSONObject("data").optString("weight"));
					goActivity(WithCardPurpose.class,bundle);
					finish();
				} else {
					Utils.Dialog(WithCardUse.this,getString(R.string.dialog_tip),obj.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == next) {
			if (isSubmiting) {
				Utils.Dialog(WithCardUse.this,getString(R.string.dialog_tip),getString(R.string.dialog_submiting_content));
			} else {
				submit();
			}
		}
		
		// Taps on the image or on the overlay itself hide lookLayout, and the look trigger shows
		// it.
		if (v == lookImg || v == lookLayout) {
			lookLayout.setVisibility(View.GONE);
		}
		
		if (v == look) {
			lookLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Flips the loading view and its flag; submit() calls it once when the request starts, and the
	 * callback calls it once more to hide it.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
