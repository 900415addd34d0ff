/*
 * Shows one screen with a banner image and a product list, both filled from a single server
 * response. Tapping a row opens ProduceDetails with the product id. onCreate wires the title bar,
 * views and adapter first, then calls loadList. loadList sends an asynchronous GET request. Its
 * callback hides the loading overlay, then either fills the banner and the adapter or reports the
 * server or transport error.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ThreeAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthGold extends BaseActivity {
	private Button back;
	private RelativeLayout layoutLoading;

	private ImageView image;
	private ListView list;
	private ThreeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three);

		findViewById(R.id.include_title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.include_title_text)).setText("月生金");

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);

		image = (ImageView) findViewById(R.id.three_image);
		list = (ListView) findViewById(R.id.three_listview);
		// The adapter starts with no rows; loadList fills it later through its rs field.
		adapter = new ThreeAdapter(this);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				// The id comes from the tag on the row's name view, not from position or rowId, so
				// every row view must carry a tag there before it can be tapped.
				String id = view.findViewById(R.id.three_listview_item_name)
						.getTag().toString();

				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				goActivity(ProduceDetails.class, bundle);
			}
		});
		// Runs after the adapter is attached, so the response has a list to fill.
		loadList();
	}

	private void loadList() {
		// With no network, only a toast is shown. The overlay is never raised and the list stays
		// empty.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.store.example/api/product/Financiallist",
					null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					// The overlay is hidden before any branch, so it clears on success, server
					// error and transport error alike.
					Utils.animView(layoutLoading, false);
					if (error == null) {
						try {
							JSONObject json = new JSONObject(result.toString());
							// optString returns "" for a missing key, so a response without
							// "status" falls into the errormsg dialog.
							if (json.optString("status").equals("1")) {
								Welvenix.imageLoader.displayImage(json
										.optString("img"), image,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {
												System.out.println("失败=="
														+ failReason);
											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {
											}
										});

								// The array is assigned straight to the adapter's field.
								// notifyDataSetChanged then makes the ListView re-query it.
								adapter.rs = json.optJSONArray("rs");
								adapter.notifyDataSetChanged();
							} else {
								Utils.Dialog(MonthGold.this,
										getString(R.string.Maijin_tip),
										json.optString("errormsg"));
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is only logged; the screen keeps
							// whatever it showed before.
							e.printStackTrace();
						}
					} else {
						// The error string chooses the message: timeout, data-fetch failure, or a
						// generic system error for any other value.
						Utils.ShowToast(
								MonthGold.this,
								error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
										: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
												: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
