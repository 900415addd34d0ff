/*
 * Collects a user's bank account details and sends them to a remote endpoint, together with order
 * values passed in through the launching intent's extras. Each resume fetches a bank list that
 * fills a wheel picker inside a panel that can be shown and hidden. The picked bank name is kept
 * as the wheel's tag and copied into the bank field when OK is pressed. Submitting validates the
 * form one field at a time, sends a GET request through the pipe client, shows the server's
 * message and closes the screen once that dialog is dismissed. Both requests share the loading
 * toggle and the isSubmiting flag.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class BankInfo extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * 是否正在加载中
	 */
	private boolean showLoading = false;
	/**
	 * True while a submit or a bank-list load is running; while it is set, the submit button shows
	 * a "submitting" dialog instead of sending again.
	 */
	private boolean isSubmiting = false;
	private RelativeLayout layoutLoading;
	/**
	 * 返回按钮
	 */
	private Button buttonBack;
	/**
	 * 标题
	 */
	private TextView title;
	private Button cancel, ok;
	/**
	 * 主布局
	 */
	private ScrollView viewMain;
	private EditText inputName, inputBank, inputBankPart, inputBankBranch;
	private EditText inputMobile, inputCard, inputCity;
	/**
	 * 提交按钮
	 */
	private Button buttonSubmit, show_bank;
	private LinearLayout select_layout;
	private Bundle bundle;
	private String agree, num, weight, username, idcard, phone, address;
	/**
	 * 选择银行
	 */
	private AbstractWheel selectBank;
	/**
	 * selectBank 的滚动事件
	 */
	private boolean scrolling = false;

	private String finalNO = "";
	private SelectBankAdapter bankAdapter;
	/**
	 * Guards the second pair of wheel listeners that LoadBanks(String) registers, so that reloads
	 * on later resumes do not stack more listeners.
	 */
	private boolean bankListenersAdded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_info);

		// 正在加载
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		// 返回按钮
		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		// 标题
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(getString(R.string.bank_info_title_text));
		// 主布局
		viewMain = (ScrollView) findViewById(R.id.bank_info_main_layout);
		viewMain.setOnTouchListener(this);
		// 输入姓名
		inputName = (EditText) findViewById(R.id.bank_info_name_input);
		// 输入开户行
		inputBank = (EditText) findViewById(R.id.bank_info_bank_input);
		show_bank = (Button) findViewById(R.id.bank_info_bank_show);
		show_bank.setOnClickListener(this);

		inputBankPart = (EditText) findViewById(R.id.bank_info_bank_part_input);

		inputBankBranch = (EditText) findViewById(R.id.bank_info_bank_branch_input);

		inputMobile = (EditText) findViewById(R.id.bank_info_mobile_input);

		inputCard = (EditText) findViewById(R.id.bank_info_card_input);

		inputCity = (EditText) findViewById(R.id.bank_info_city_input);

		// 提交按钮
		buttonSubmit = (Button) findViewById(R.id.bank_info_submit_button);
		buttonSubmit.setOnClickListener(this);
		// 选择银行
		select_layout = (LinearLayout) findViewById(R.id.bank_info_select_bank_layout);
		select_layout.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.bank_info_select_bank_cancel_button);
		cancel.setOnClickListener(this);
		ok = (Button) findViewById(R.id.bank_info_select_bank_ok_button);
		ok.setOnClickListener(this);
		this.selectBank = (AbstractWheel) findViewById(R.id.bank_info_select_bank);
		bankAdapter = new SelectBankAdapter(this);
		this.selectBank.setViewAdapter(bankAdapter);
		// When a fling or drag ends, the item the wheel settled on becomes the selection, stored
		// as the bank name in the wheel's tag for the OK button to read.
		this.selectBank.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				scrolling = false;
				int currentItem = selectBank.getCurrentItem();
				JSONObject currentValue = bankAdapter.banks.optJSONObject(currentItem);
				String itemName = currentValue.optString("bankname", "");
				selectBank.setTag(itemName);
			}
		});
		// Updates the tag only while no scroll is in progress, so changes made without a scroll
		// still record the selection; during a scroll, onScrollingFinished records it instead.
		this.selectBank.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				if (!scrolling) {
					JSONObject currentValue = bankAdapter.banks.optJSONObject(newValue);
					String itemName = currentValue.optString("bankname", "");
					selectBank.setTag(itemName);
				}
			}
		});
		// Each extra is copied only when present; a missing one leaves its field null, and it is
		// then sent as a null-valued parameter on submit.
		bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("agree") != null) {
			agree = bundle.getString("agree");
		}
		if (bundle != null && bundle.getString("num") != null) {
			num = bundle.getString("num");
		}
		if (bundle != null && bundle.getString("weight") != null) {
			weight = bundle.getString("weight");
		}
		if (bundle != null && bundle.getString("username") != null) {
			username = bundle.getString("username");
		}
		if (bundle != null && bundle.getString("idcard") != null) {
			idcard = bundle.getString("idcard");
		}
		if (bundle != null && bundle.getString("phone") != null) {
			phone = bundle.getString("phone");
		}
		if (bundle != null && bundle.getString("address") != null) {
			address = bundle.getString("address");
		}
	}

	/**
	 * 显示加载动画
	 */
	private void showLoading() {
		// Each call flips the overlay between shown and hidden, so every request must call this
		// exactly twice, once when it starts and once in its callback, or the overlay ends up in
		// the wrong state.
		Utils.animView(layoutLoading, showLoading ? false : true);
		showLoading = !showLoading;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, so returning to the screen
		// refetches the bank list.
		LoadBanks();

	}

	/**
	 * 加载银行列表
	 */
	private void LoadBanks() {
		if (Utils.CheckNetwork()) {
			showLoading();
			// Keeps the flag's earlier value so that a load finishing during a submit does not
			// clear the block; for example, if a submit is in flight, wasSubmiting is true and
			// isSubmiting stays true until the submit callback resets it.
			final boolean wasSubmiting = isSubmiting;
			isSubmiting = true;
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/account/Getcard/", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errCode, Object getResult) {
					showLoading();
					if (!wasSubmiting)
						isSubmiting = false;
					if (errCode == null)
						LoadBanks((String) getResult);
					else {
						// A timeout maps to the timeout message and any other code maps to the
						// system error, unless the next line finds the fetch-error code, which
						// overrides both.
						int Err_StringID = errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						Err_StringID = errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : Err_StringID;
						Utils.ShowToast(BankInfo.this, Err_StringID);
					}
				}
			});
			method.start();
		} else
			Utils.ShowToast(this, R.string.dialog_network_check_content);
	}

	private void LoadBanks(String result) {
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				// Only status "1" is treated as success; the banks are read from the "bank" array
				// inside the "ordernum" object, and any other status shows the server's errormsg
				// instead.
				if (obj.optString("status", "").equals("1")) {
					JSONObject ordernum = obj.optJSONObject("ordernum");

					bankAdapter.banks = ordernum.optJSONArray("bank");
					// Setting the adapter again makes the wheel redraw with the new array, whose
					// length now drives getItemsCount.
					this.selectBank.setViewAdapter(bankAdapter);
					if (!bankListenersAdded) {
					bankListenersAdded = true;
					this.selectBank.addScrollingListener(new OnWheelScrollListener() {

						@Override
						public void onScrollingStarted(AbstractWheel wheel) {
							scrolling = true;
						}

						@Override
						public void onScrollingFinished(AbstractWheel wheel) {
							scrolling = false;
							int currentItem = selectBank.getCurrentItem();
							JSONObject currentValue = bankAdapter.banks.optJSONObject(currentItem);
							String itemName = currentValue.optString("bankname", "");
							selectBank.setTag(itemName);
						}
					});
					this.selectBank.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
							if (!scrolling) {
								JSONObject currentValue = bankAdapter.banks.optJSONObject(newValue);
								String itemName = currentValue.optString("bankname", "");
								selectBank.setTag(itemName);
							}
						}
					});
					}
				} else {
					Utils.Dialog(this, getString(R.string.dialog_tip), obj.optString("errormsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// 数据的提交
	private void submitBankInfo() {
		// checkForm runs only when CheckNetwork passes. If the network check fails, the method
		// does nothing visible, unlike LoadBanks, which shows a toast.
		if (Utils.CheckNetwork() && checkForm()) {
			isSubmiting = true;
			showLoading();
			// The first seven values are the intent extras forwarded unchanged; the rest are read
			// from the form fields at the moment of sending.
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("agree", agree));
			requestParams.add(new BasicNameValuePair("num", num));
			requestParams.add(new BasicNameValuePair("weight", weight));
			requestParams.add(new BasicNameValuePair("username", username));
			requestParams.add(new BasicNameValuePair("idcard", idcard));
			requestParams.add(new BasicNameValuePair("phone", phone));
			requestParams.add(new BasicNameValuePair("address", address));
			requestParams.add(new BasicNameValuePair("name", inputName.getText().toString()));
			requestParams.add(new BasicNameValuePair("wherebank", inputBank.getText().toString()));
			requestParams.add(new BasicNameValuePair("branch", inputBankPart.getText().toString()));
			requestParams.add(new BasicNameValuePair("branch2", inputBankBranch.getText().toString()));
			requestParams.add(new BasicNameValuePair("phone1", inputMobile.getText().toString()));
			requestParams.add(new BasicNameValuePair("cardnum", inputCard.getText().toString()));
			requestParams.add(new BasicNameValuePair("city", inputCity.getText().toString()));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/account/Backinfonews/", requestParams, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String errCode, Object getResult) {
					showLoading();
					// Cleared unconditionally, so a bank-list load still running at this point no
					// longer blocks the submit button.
					isSubmiting = false;
					if (errCode == null)
						submitBankInfo((String) getResult);
					else {
						int Err_StringID = errCode == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						Err_StringID = errCode == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : Err_StringID;
						Utils.ShowToast(BankInfo.this, Err_StringID);
					}
				}
			});
			method.start();
		}
	}

	private void submitBankInfo(String getResult) {
		// A null result shows no dialog, so the screen stays open.
		if (getResult != null) {
			try {
				JSONObject obj = new JSONObject(getResult);
				System.out.println("卖金的返回值result=" + obj);
				// 无论成功与否都显示返回信息，关闭后退出页面
				Utils.Dialog(this, getString(R.string.dialog_normal_title), obj.optString("errormsg", ""), null, null, new Utils.Callback() {
					@Override
					public void callFinished() {
						finish();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when every field passes. hasError stops the checks after the first
	 * failure, so the user sees one dialog and focus moves to the first bad field; isRight and
	 * hasError always end up as opposites.
	 */
	private boolean checkForm() {
		boolean isRight = true;
		boolean hasError = false;
		// 检测姓名
		String name = inputName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			inputName.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_name));
		}
		// 检测开户行
		Editable bank = inputBank.getText();
		if (!hasError && TextUtils.isEmpty(bank.toString())) {
			inputBank.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_bank));
		}
		// 检测开户行部
		Editable bank_part = inputBankPart.getText();
		if (!hasError && TextUtils.isEmpty(bank_part.toString())) {
			inputBankPart.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_bank_part));
		}

		// 检测开户分行
		Editable bank_branch = inputBankBranch.getText();
		if (!hasError && TextUtils.isEmpty(bank_branch.toString())) {
			inputBankBranch.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_bank_branch));
		}
		// 检测银行预留手机号
		Editable mobile = inputMobile.getText();
		// String.matches tests the whole text, so this requires exactly 11 characters of any kind;
		// a 10-digit entry such as "1380013800" fails, while 11 letters would pass.
		if (!hasError && !mobile.toString().matches(".{11,11}")) {
			inputMobile.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_mobile));
		}
		// 检测银行卡号

		Editable card = inputCard.getText();
		if (!hasError && TextUtils.isEmpty(card.toString())) {
			inputCard.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_bank_card));
		}
		// 检测所在城市
		Editable city = inputCity.getText();
		if (!hasError && TextUtils.isEmpty(city.toString())) {
			inputCity.requestFocus();
			hasError = true;
			isRight = false;
			Utils.Dialog(BankInfo.this, getString(R.string.dialog_normal_title), getString(R.string.dialog_form_check_err_bank_city));
		}
		return isRight;

	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs rather than an else chain, so one view could match
		// more than one branch; any view that matches none, such as the scroll view passed in from
		// onTouch, only hides the keyboard.
		Utils.hideKeyboard(this);
		if (v == buttonBack) {
			this.finish();
		}

		// Only opens the panel; closing it is left to the panel itself or the cancel button.
		if (v == show_bank) {
			select_layout.setVisibility(View.VISIBLE);
		}

		if (v == buttonSubmit) {
			if (isSubmiting)
				Utils.Dialog(this, getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			else {
				submitBankInfo();
			}
		}
		// Tapping the panel background or cancel toggles visibility, so OK can reuse cancel to
		// close a panel that is open.
		if (v == select_layout || v == cancel) {
			if (select_layout.getVisibility() == View.VISIBLE)
				select_layout.setVisibility(View.GONE);
			else
				select_layout.setVisibility(View.VISIBLE);

		}

		if (v == ok) {
			// The tag stays null until a wheel listener has fired, so pressing OK before any
			// scroll or change leaves the bank field as it was; TextUtils.isEmpty accepts that
			// null.
			if (!TextUtils.isEmpty((String) selectBank.getTag()) && !TextUtils.isEmpty((String) selectBank.getTag()))
				inputBank.setText(selectBank.getTag().toString());
			cancel.performClick();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Every touch event on the scroll view, including down, move and up, goes through onClick,
	 * which hides the keyboard. Returning false leaves the event unconsumed, so scrolling still
	 * works.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onClick(v);
		return false;
	}

	private class SelectBankAdapter extends AbstractWheelTextAdapter {
		/**
		 * Starts empty, so the wheel shows no items until the first successful load replaces this
		 * array.
		 */
		JSONArray banks = new JSONArray();

		protected SelectBankAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return banks.length();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {

			JSONObject bank = banks.optJSONObject(index);
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.select_custom_text);
			textView.setText(bank.optString("bankname", ""));
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
}
