/*
 * Fragment form for changing the user's real name. A non-empty entry is sent as a GET request. If
 * the reply has status "1", the new name is saved to the "Realname" preferences and to
 * Welvenix.APP, and the fragment goes back. The isSubmiting flag rejects repeat submits while a
 * request is running, and touches on the scroll view pass through onClick, which hides the
 * keyboard on every call.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvenix.android.BaseFragment;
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

public class ResetRealname extends BaseFragment implements View.OnTouchListener {
	private ScrollView viewMain;
	private LinearLayout layoutForm;
	private RelativeLayout layoutLoading;

	private String cfgName = "welvenix_android";

	private boolean isSubmiting = false;

	private Button buttonBack, buttonSubmit;

	private LinearLayout layoutNewRealname;
	private EditText inputNewRealname;
	private String user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reset_realname, null);
		layoutLoading = (RelativeLayout) rootView.findViewById(R.id.loading);

		buttonBack = (Button) rootView
				.findViewById(R.id.reset_realname_title_back_button);
		buttonBack.setOnClickListener(this);

		viewMain = (ScrollView) rootView
				.findViewById(R.id.reset_realname_main_layout);
		// Sends every touch on the scroll area through onTouch, so tapping outside the field
		// dismisses the keyboard.
		viewMain.setOnTouchListener(this);

		layoutForm = (LinearLayout) rootView
				.findViewById(R.id.reset_realname_form_layout);

		layoutNewRealname = (LinearLayout) rootView
				.findViewById(R.id.reset_realname_new_realname_layout);
		inputNewRealname = (EditText) rootView
				.findViewById(R.id.reset_realname_new_realname_input);

		buttonSubmit = (Button) rootView
				.findViewById(R.id.reset_realname_submit_button);
		buttonSubmit.setOnClickListener(this);

		SharedPreferences sp = getActivity().getSharedPreferences("UID",
				Context.MODE_PRIVATE);
		user_id = sp.getString("name", "");

		return rootView;
	}

	private boolean checkResetRealname() {
		boolean isOk = true;

		Editable realname = inputNewRealname.getText();
		// An empty entry fails and focuses the field; an entry of only spaces passes, because only
		// the length is checked.
		if (realname == null || realname.length() == 0) {
			isOk = false;
			inputNewRealname.requestFocus();
			Utils.Dialog(getActivity(), getString(R.string.dialog_form_check_title),
					getString(R.string.dialog_form_check_err_name));
		}

		return isOk;
	}

	private void submitResetRealname() {
		if (Utils.CheckNetwork()) {
			if (checkResetRealname()) {
				isSubmiting = true;
				// Shown before the request and hidden in the callback, whether the request
				// succeeds or fails.
				showLoading(layoutLoading, true);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", inputNewRealname.getText()
						.toString()));

				final SinhaPipeClient httpClient = new SinhaPipeClient();
				httpClient.Config("get", "https://api-host.example/api/passport/edituser/", params, false);

				new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

					@Override
					public void CallFinished(final String error, final Object result) {
						showLoading(layoutLoading, false);
						isSubmiting = false;
						if (error == null) {
							submitResetRealname((String) result);
						} else {
							// Timeout and get errors get their own messages; every other error
							// falls back to the generic system message.
							int message = error == SinhaPipeClient.ERR_TIME_OUT
									? R.string.dialog_network_error_timeout
									: R.string.dialog_system_error_content;
							if (error == SinhaPipeClient.ERR_GET_ERR)
								message = R.string.dialog_network_error_getdata;
							Utils.ShowToast(getActivity(), message);
						}
					}
				}).start();
			}
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	private void submitResetRealname(String result) {
		// Logs the raw reply before the null check, so a null reply is logged too.
		Utils.Log(result);
		if (result != null) {
			JSONObject objectData;
			try {
				objectData = new JSONObject(result);

				if (objectData.optString("status", "").equals("1")) {

					String newRealname = inputNewRealname.getText().toString();
					SharedPreferences sp = getActivity().getSharedPreferences("Realname",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();// 获取编辑器
					editor.putString("name", newRealname);
					// commit() writes synchronously, so the value is stored before the fragment
					// navigates back.
					editor.commit();// 提交修改

					// Updates the in-memory name held by Welvenix.APP alongside the stored copy.
					Welvenix.APP.setRealname(newRealname);

					// Reuses the back button's click path, which hides the keyboard and then calls
					// onBackPressed.
					buttonBack.performClick();
				} else {
					Utils.Dialog(getActivity(), getString(R.string.dialog_login_result_err),
							objectData.optString("errormsg", ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view is the scroll view, which matches neither button, so this only hides
		// the keyboard; returning false leaves the event free to scroll as usual.
		onClick(v);
		return false;
	}

	@Override
	public void onClick(View v) {
		// Runs on every click and every routed touch, before the button checks.
		Utils.hideKeyboard(getActivity());

		if (v == buttonBack) {
			getActivity().onBackPressed();
		}

		if (v == buttonSubmit) {
			if (isSubmiting) {
				Utils.Dialog(getActivity(), getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				submitResetRealname();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
