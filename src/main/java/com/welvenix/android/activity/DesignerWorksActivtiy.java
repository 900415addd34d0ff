/*
 * Shows a grid of works for the user id passed in the "uid" extra, sorted by time or by price.
 * Each sort button sets sort, recolours both buttons and calls loadWorlks(), which fetches the
 * list and stores its "datas" array on the adapter. isSubmiting blocks further sort clicks while a
 * request is pending, and showLoading toggles the loading overlay once before the request and once
 * in its callback. Tapping a cell opens WorksDetailsActivity with the id text shown in that cell.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.DesignerWorksAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignerWorksActivtiy extends Activity implements View.OnClickListener {
	private Button back;
	private TextView title;
	private GridView worksView;
	private Button priceButton;
	private Button timeButton;
	private DesignerWorksAdapter myAdapter;
	/**
	 * Tracks the overlay state. Each showLoading() call flips it, so calls must come in pairs.
	 */
	private boolean showLoading = false;
	private RelativeLayout loadingLayout;
	/**
	 * True from the start of a request until its callback runs.
	 */
	private boolean isSubmiting = false;
	private String tos = "";
	private String sort = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_designer_works);
		initUI();
	}

	private void initUI() {
		// The activity must be started with extras containing "uid".
		tos = getIntent().getExtras().getString("uid");
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back = (Button) findViewById(R.id.black_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.black_title_text);
		title.setText(getString(R.string.designer_works_title_text));
		timeButton = (Button) findViewById(R.id.designer_works_time_button);
		timeButton.setOnClickListener(this);
		priceButton = (Button) findViewById(R.id.designer_works_price_button);
		priceButton.setOnClickListener(this);
		worksView = (GridView) findViewById(R.id.designer_works_show_layout);
		worksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long rowId) {
				// The work id is read from the text of the cell's id view, not from itemPosition.
				TextView id = (TextView) view.findViewById(R.id.designer_works_item_id);
				Bundle bundle = new Bundle();
				bundle.putString("id", id.getText().toString());
				Intent intent = new Intent(DesignerWorksActivtiy.this,
						WorksDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent, bundle);
			}
		});
		myAdapter = new DesignerWorksAdapter(this);
		worksView.setAdapter(myAdapter);
		// Simulates tapping the time button, so the first load uses sort "1" and both buttons
		// start with their selected and unselected colours.
		timeButton.performClick();
	}

	private void loadWorlks() {
		// Without a network, neither the overlay nor isSubmiting changes, and only a toast is
		// shown.
		if(Utils.CheckNetwork()){
			isSubmiting = true;
			showLoading();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("tos",tos));
			nvps.add(new BasicNameValuePair("sort",sort));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.shop.example/api/shoping/Shopuserlist/", nvps, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient,new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object content) {
					// The second toggle and the reset of isSubmiting happen before the error
					// check, so failures also re-enable the sort buttons.
					showLoading();
					isSubmiting = false;
					if(error != null){
						int errId = R.string.dialog_system_error_content;
						if(error == SinhaPipeClient.ERR_TIME_OUT){
							errId = R.string.dialog_network_error_timeout;
						}
						if(error == SinhaPipeClient.ERR_GET_ERR){
							errId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(DesignerWorksActivtiy.this, errId);
						return;
					}
					loadWorlks((String)content);
				}
			});
			method.start();
		}else{
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadWorlks(String content) {
		if(content != null){
			try {
				JSONObject jsonObj = new JSONObject(content);
				String status  = jsonObj.optString("status","");
				if(status.equals("100200")){
					JSONObject data = jsonObj.optJSONObject("data");
					// Replaces the adapter's data outright. If the status is anything other than
					// "100200", the grid keeps its previous data.
					myAdapter.datas = data.optJSONArray("datas");
					myAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == timeButton || v == priceButton) {
			// Sort clicks are ignored while a request is pending.
			if (isSubmiting) {
				return;
			}
			if (v == timeButton) {
				// The selected button gets a black background and white text, and the other button
				// is inverted.
				sort = "1";
				timeButton.setBackgroundColor(Color.parseColor("#000000"));
				timeButton.setTextColor(Color.parseColor("#ffffff"));
				priceButton.setBackgroundColor(Color.parseColor("#ffffff"));
				priceButton.setTextColor(Color.parseColor("#000000"));
			}
			if (v == priceButton) {
				sort = "2";
				timeButton.setBackgroundColor(Color.parseColor("#ffffff"));
				timeButton.setTextColor(Color.parseColor("#000000"));
				priceButton.setBackgroundColor(Color.parseColor("#000000"));
				priceButton.setTextColor(Color.parseColor("#ffffff"));
			}
			loadWorlks();
		}
		if (v == back) {
			DesignerWorksActivtiy.this.finish();
		}
	}
	
	private void showLoading(){
		// Passes the opposite of the current state to Utils.animView, then stores that state.
		Utils.animView(loadingLayout, !showLoading);
		showLoading = !showLoading;
	}
}
