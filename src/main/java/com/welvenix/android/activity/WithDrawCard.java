/*
 * Screen where a signed-in user enters a card number and submits it; a successful reply opens
 * WithCardInfo with that number. Taps outside the focused text field hide the soft keyboard, and a
 * details panel is opened and closed by tapping. Submission is gated by a login check, a non-empty
 * field and the isSubmiting flag, and the loading overlay is toggled on before the request and off
 * in its callback.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class WithDrawCard extends BaseActivity {
	private Button back;
	private EditText inputCard;
	private Button submit;
	private boolean showLoading = false;
	private RelativeLayout layoutLoading;
	private boolean isSubmiting = false;
	private String submittedCard;
	private RelativeLayout detailsLayout;
	private LinearLayout details;
	private ImageView detailsImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_card);
		initUI();
	}
	private void initUI(){
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.withdraw_card_title_back);
		back.setOnClickListener(this);
		inputCard = (EditText) findViewById(R.id.withdraw_card_input_card);
		submit = (Button) findViewById(R.id.withdraw_card_submit_card);
		submit.setOnClickListener(this);
		details = (LinearLayout) findViewById(R.id.withdraw_card_details);
		details.setOnClickListener(this);
		detailsLayout = (RelativeLayout) findViewById(R.id.withdraw_card_details_layout);
		detailsLayout.setOnClickListener(this);
		detailsImg = (ImageView) findViewById(R.id.withdraw_card_details_img);
		detailsImg.setOnClickListener(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, the keyboard is hidden when the focused view is a text field and the touch
		// falls outside it, and the event is still dispatched normally; other actions go to the
		// window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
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
	@Override
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds come from getLocationInWindow and are compared strictly, so a touch on the exact
		// edge counts as outside: a field at (20,100) sized 300x50 keeps touches with x strictly
		// between 20 and 320 and y strictly between 100 and 150.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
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
	private boolean checkForm(){
		boolean allIsOk = true;
		// Only an empty string fails; whitespace-only input passes.
		if(inputCard.getText().toString().equals("")){
			allIsOk = false;
			Utils.Dialog(WithDrawCard.this, getString(R.string.dialog_normal_title), "卡号不能为空");
		}
	return allIsOk;
	}
	private void submit(){
		// Being offline shows a dialog here, while errors from the request itself show toasts.
		if(Utils.CheckNetwork()){
			if(checkForm()){
				isSubmiting = true;
				showLoading();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				submittedCard = inputCard.getText().toString();
				params.add(new BasicNameValuePair("number", submittedCard));
				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://www.goldshop.example/api/card/Buy", params, false);
				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
					@Override
					public void CallFinished(String err, Object result) {
						showLoading();
						isSubmiting = false;
						if(err == null)
							submit((String)result);
						else{
							int errorMessageId =err == SinhaPipeClient.ERR_TIME_OUT?R.string.dialog_network_error_timeout:R.string.dialog_system_error_content;
							errorMessageId = err == SinhaPipeClient.ERR_GET_ERR?R.string.dialog_network_error_getdata:errorMessageId;
							Utils.ShowToast(WithDrawCard.this, errorMessageId);
						}
					}
				}).start();
			}
		} else
			Utils.Dialog(WithDrawCard.this, R.string.Maijin_tip, R.string.dialog_network_check_title);

	}
	private void submit(String data){
		if(data != null){
			try{
				JSONObject object = new JSONObject(data);
				String status = object.optString("status", "");
				// Success is the status "100200"; any other status shows the server's message in a
				// dialog.
				if(status.equals("100200")){
					Bundle bundle = new Bundle();
					// The number passed on is the one sent with the request.
					bundle.putString("card", submittedCard);
					goActivity(WithCardInfo.class,bundle);
				}else
					Utils.Dialog(WithDrawCard.this, getString(R.string.dialog_tip), object.optString("message",""));
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==back){
			finish();
		}
		if(v==submit){
			// Logged-out users are sent to Login instead of submitting.
			if (Welvenix.APP.logined) {
				if (isSubmiting)
					Utils.Dialog(WithDrawCard.this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
				else
					submit();
			} else
				goActivity(Login.class);
		}
		if(v==details){
			detailsLayout.setVisibility(View.VISIBLE);
		}
		// Tapping the open panel or its image closes it; tapping details opens it.
		if(v==detailsLayout || v==detailsImg){
			detailsLayout.setVisibility(View.GONE);
		}
	}
	private void showLoading(){
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}
}
