/*
 * Fragment screen that sends a typed goods code to a gold-check endpoint and shows the server's
 * message in a dialog. onClick routes the next button to submitVerfyGold(), which checks
 * connectivity, sets isSubmiting and shows the loading layer before starting the request. The
 * request callback clears both, then either hands the body to the String overload or picks a toast
 * text from the error. isSubmiting is the shared guard that turns a second tap during a request
 * into a notice dialog instead of a second request.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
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

/**
 * 功能: 贵金属验真
 */
public class VerfyGold extends BaseFragment {
	
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private TextView title;
	private EditText inputGoldNO; // 输入商品编号
	private Button buttonNext; // 下一步
	private boolean isSubmiting = false; //是否在提交中

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root is not attached here; the fragment host
		// attaches the returned view.
		View view = inflater.inflate(R.layout.verfy_gold, null);
		
		layoutLoading = (RelativeLayout) view.findViewById(R.id.loading);   //加载中
		
		// 标题
		buttonBack = (Button) view.findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.include_title_text);
		title.setText(getString(R.string.verfy_gold_title_text));
		
		inputGoldNO = (EditText) view.findViewById(R.id.verfy_gold_number_input);   //商品编号
		
		buttonNext = (Button) view.findViewById(R.id.verfy_gold_next_button);
		buttonNext.setOnClickListener(this);  //下一步
		
		return view;
	}
	
	private void submitVerfyGold() {
		if (!Utils.CheckNetwork()) {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
		else {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The code is sent exactly as typed, with no check, so an empty input still produces a
			// request.
			params.add(new BasicNameValuePair("code", inputGoldNO.getText().toString()));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/checkgold/docheck/", params, false);
			SinhaPipeMethod httpMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String error, Object result) {
					// Runs before the branch on error, so a failed call hides the layer and frees
					// the button just as a successful one does.
					showLoading(layoutLoading, false);
					isSubmiting = false;
					
					if (error == null) {
						submitVerfyGold((String) result);
					}else {
						// Starts as the generic system-error text; only ERR_TIME_OUT and
						// ERR_GET_ERR, compared by reference, replace it, and any other error
						// keeps the default.
						int ErrorMessage = R.string.dialog_system_error_content;
						if (error == SinhaPipeClient.ERR_TIME_OUT) {
							ErrorMessage = R.string.dialog_network_error_timeout;
						}
						if (error == SinhaPipeClient.ERR_GET_ERR) {
							ErrorMessage = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(getActivity(), ErrorMessage);
					}
				}
			});
			httpMethod.start();
		}
	}
	
	/**
	 * Parses the JSON reply and shows its errormsg field in a dialog whatever the status value is;
	 * a missing errormsg gives an empty message, and a body that is not JSON is only logged.
	 */
	private void submitVerfyGold(String result) {
		if (result != null) {
			try {
				JSONObject root = new JSONObject(result);
				String status = root.optString("status", "");
				status.equals("1");
				String errormsg = root.optString("errormsg", "");
				Utils.Dialog(getActivity(), getString(R.string.dialog_normal_title), errormsg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Two separate ifs rather than else-if; a view can match at most one of them, so only one
		// branch runs per click.
		if (v == buttonBack) {
			getActivity().onBackPressed();
		}
		
		if (v == buttonNext) {
			if (isSubmiting) {
				Utils.Dialog(getActivity(), getString(R.string.dialog_tip), getString(R.string.dialog_submiting_content));
			}
			else {
				submitVerfyGold();
			}
		}
	}
	
}
