/*
 * Shows a screen with a dismissible banner image and a list of gold projects, both fetched from a
 * remote JSON service when the activity is created. onCreate binds the views first and then starts
 * two independent HTTP requests. Their callbacks share one loading overlay, switching it on before
 * each request and off when each finishes. Both callbacks use adapter, list, img and pb, which
 * initUI assigns beforehand. Tapping a row reads the project id and title from that row's own
 * views, then either opens a detail screen or shows a closed-project dialog.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.YYGoldAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.pipe.SinhaPipeMethod.MethodCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiGold extends BaseActivity {

	private Button back;
	private RelativeLayout layoutLoading;
	private ListView list;
	private ImageView img,guanggaoClose;
	private ProgressBar pb;
	private RelativeLayout guanggaoLayout;
	/**
	 * Holds the project rows as JSON; loadList replaces its data array when the server returns a
	 * non-empty list.
	 */
	private YYGoldAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_gold);
		initUI();
		loadImg();
		loadList();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.include_title_text)).setText(getString(R.string.three_title_text));

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		img = (ImageView) findViewById(R.id.yy_gold_home_img);
		pb = (ProgressBar) findViewById(R.id.yy_gold_home_pb);
		list = (ListView) findViewById(R.id.yy_gold_home_list);
		adapter = new YYGoldAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// The project id comes from the tag on the row's name view rather than from the
				// list position, so it follows whatever that row's binding stored there.
				String ggid = item.findViewById(R.id.yy_gold_home_list_item_name).getTag().toString();
				TextView status = (TextView) item.findViewById(R.id.yy_gold_home_list_item_status);
				TextView title = (TextView) item.findViewById(R.id.yy_gold_home_list_item_sssss);
				// only open projects whose status still allows joining
				if (status.getText().toString().equals("立即加入")) {
					// The detail screen receives the id under "id" and the row's displayed title
					// under "tt".
					Bundle bundle = new Bundle();
					bundle.putString("id", ggid);
					bundle.putString("tt", title.getText().toString());
					goActivity(YYGoldDetails.class, bundle);
				} else {
					// Any other status text, including an empty one, leads to the closed-project
					// dialog.
					Utils.Dialog(ZhiGold.this, getString(R.string.Maijin_tip), "项目已关闭");
				}
			}
		});

		guanggaoLayout = (RelativeLayout) findViewById(R.id.yy_gold_home_guanggao_layout);
		guanggaoClose = (ImageView) findViewById(R.id.yy_gold_home_guanggao_close);
		guanggaoClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE removes the banner from layout entirely, so the space it took is freed.
				guanggaoLayout.setVisibility(View.GONE);
			}
		});
	}
	private void loadImg() {
		// Without a network only a toast appears, and the overlay is never shown.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/rawgold/Homeimg", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new MethodCallback() {
				@Override
				public void CallFinished(String Error, Object Content) {
					// The overlay is hidden before any branch, so it clears on success, parse
					// failure and error alike. Because loadList toggles the same overlay,
					// whichever callback finishes first hides it while the other request may still
					// be running.
					Utils.animView(layoutLoading, false);
					if (Error == null) {
						if (Content != null) {
							try {
								final JSONObject result = new JSONObject(Content.toString());
								// optString returns an empty string when status is missing, so
								// only an explicit "1" loads the image; other statuses are ignored
								// here, unlike in loadList.
								if (result.optString("status").equals("1")) {
									Welvenix.imageLoader.displayImage(result.optString("url"), img,Welvenix.imageLoaderOptions,
											new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											// pb tracks only the image download, separately from
											// the shared overlay.
											pb.setVisibility(View.VISIBLE);
										}
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											pb.setVisibility(View.GONE);
										}
										@Override
										public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
											pb.setVisibility(View.GONE);
										}
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
											pb.setVisibility(View.GONE);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// Error is matched against the client's constants: a timeout maps to the
						// timeout message, a get error to the data-fetch message, and anything
						// else to the generic system error.
						Utils.ShowToast(ZhiGold.this, Error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: (Error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
					}
				}// end callfinished
			});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void loadList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/Rawgold/Rawlist", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new MethodCallback() {
				@Override
				public void CallFinished(String Error, Object Content) {
					Utils.animView(layoutLoading, false);
					if (Error == null) {
						try {
							final JSONObject result = new JSONObject(Content.toString());
							if (result.optString("status").equals("1")) {
								// An empty rawlist leaves the adapter's previous data and the list
								// unchanged.
								if (result.optJSONArray("rawlist").length() > 0) {
									adapter.data = result.optJSONArray("rawlist");
									adapter.notifyDataSetChanged();
									// After the data changes, the ListView height is recomputed
									// from its children so it matches the new rows.
									Utils.setListViewHeightBasedOnChildren(list);
								}
							} else {
								// Any status other than "1" shows the server's errormsg text in a
								// dialog.
								Utils.Dialog(ZhiGold.this, getString(R.string.Maijin_tip), result.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(ZhiGold.this, Error == httpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: (Error == httpClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content));
					}
				}// end callfinished
			});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
}
