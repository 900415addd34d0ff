/*
 * Lets the user choose a bar weight from a grid and a channel from a wheel, confirm both, and
 * submit an order. initUI wires the views, reads the optional extras, then starts two GET
 * requests. loadList fills the grid with BarWeight items, and loadGrams fills the wheel and sets a
 * default channel. The chosen grid item lives in pos, weight and strid, and the wheel's choice
 * lives in the wheel's tag until ok copies it into showGrams. The sure button opens a confirmation
 * panel only once a weight exists, and that panel's ok button calls submit, which opens BackSubmit
 * with the returned order id.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.SelectWeightAdapter;
import com.welvenix.android.bean.BarWeight;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWeight extends BaseActivity {

	private Button back, ok, cancel, sure, checkCancelBT, checkOKBT;
	private TextView title, rules, showGrams, showGramsCheck, checkMsgKeTV,noticeTV;
	private LinearLayout formLL, checkMsgLL;
	private RelativeLayout showLayoutG, loadingLayout, showLayout;
	private AbstractWheel selectGrams;
	private GridView grid;
	private ImageView showImg, checkCloseIV;

	private SelectGramsAdapter adapterG;
	private SelectWeightAdapter adapter;
	private ArrayList<BarWeight> lists = new ArrayList<BarWeight>();
	/**
	 * Index in lists of the selected grid item, or -1 before the first tap; the click listener
	 * uses it to clear the previous item's flag.
	 */
	private int pos = -1;
	/**
	 * weight stays null until a grid item is tapped, and the sure button checks that. typeStr
	 * defaults to "1" unless the "typeStr" extra overrides it, and it is sent as "type" by
	 * loadGrams and submit.
	 */
	private String weight = null, strid = null, agreeUrl = null, imgUrl = null, rulesUrl = null, typeStr = "1";
	/**
	 * True from scroll start to scroll finish, so the change listener leaves the wheel tag alone
	 * mid-scroll and the finish callback sets it once.
	 */
	private boolean scrolling = false;
	/**
	 * The handler this screen placed in Welvenix.barBackHandler, kept so onDestroy can hand
	 * exactly that instance to Welvenix.release.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_weight);
		initUI();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText(this.getString(R.string.select_weight_title_text));
		rules = (TextView) findViewById(R.id.include_title_right);
		rules.setText("邮寄须知");
		rules.setOnClickListener(this);
		selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
		adapterG = new SelectGramsAdapter(this);
		selectGrams.setViewAdapter(adapterG);
		showGrams = (TextView) findViewById(R.id.select_grams_show_grams);
		showGramsCheck = (TextView) findViewById(R.id.select_weight_checkmsg_show_grams);
		showLayoutG = (RelativeLayout) findViewById(R.id.select_grams_select_grams);
		showLayoutG.setOnClickListener(this);
		grid = (GridView) findViewById(R.id.select_weight_gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View layout, int position, long id) {
				// Clears the old item's flag before setting the new one, so at most one BarWeight
				// is selected. For example, tapping item 2 then item 5 leaves item 2 false, item 5
				// true and pos at 5.
				if (pos == -1) {
					pos = position;
				} else {
					lists.get(pos).setSelect(false);
					pos = position;
				}
				lists.get(pos).setSelect(true);
				// position and pos are equal here, so weight and strid come from the same item.
				weight = lists.get(position).getWeight();
				strid = lists.get(pos).getId();
				adapter.notifyDataSetChanged();
			}

		});
		sure = (Button) findViewById(R.id.select_weight_sure);
		sure.setOnClickListener(this);
		formLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);
		showLayout = (RelativeLayout) findViewById(R.id.select_weight_show_layout);
		showLayout.setOnClickListener(this);
		showImg = (ImageView) findViewById(R.id.select_weight_show_img);
		ok = (Button) findViewById(R.id.select_grams_select_ok);
		ok.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.select_grams_select_cancel);
		cancel.setOnClickListener(this);
		checkMsgLL = (LinearLayout) findViewById(R.id.select_weight_checkmsg_ll);
		checkCloseIV = (ImageView) findViewById(R.id.select_weight_checkmsg_close_iv);
		checkCloseIV.setOnClickListener(this);
		checkMsgKeTV = (TextView) findViewById(R.id.select_grams_weight);
		checkCancelBT = (Button) findViewById(R.id.select_weight_select_cancel);
		checkOKBT = (Button) findViewById(R.id.select_weight_select_ok);
		checkCancelBT.setOnClickListener(this);
		checkOKBT.setOnClickListener(this);
		noticeTV=(TextView)findViewById(R.id.select_grams_notice_tv);
		// Each extra is optional; a missing bundle or key keeps the field's default.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.getString("url") != null) {
			agreeUrl = bundle.getString("url");
		}
		if (bundle != null && bundle.getString("rulesUrl") != null) {
			rulesUrl = bundle.getString("rulesUrl");
		}
		if (bundle != null && bundle.getString("typeStr") != null) {
			typeStr = bundle.getString("typeStr");
			// Only "2" and "3" replace the notice text; any other type keeps the text from the
			// layout.
			if(typeStr.equals("2")){
				noticeTV.setText("目前大有金条回收只支持在包商银行购买的大有金条，为了避免您回收的金条不符合回收要求，请您认真确认金条的购买渠道。");
			} else if(typeStr.equals("3")){
				noticeTV.setText("目前众邦银行金条回收只支持在众邦银行购买的金条，为了避免您回收的金条不符合回收要求，请您认真确认金条的购买渠道。");
			}
		}
		if (bundle != null && bundle.getString("img") != null) {
			imgUrl = bundle.getString("img");
			// All four listener callbacks are empty, so the loader alone puts the image into
			// showImg, and a failure leaves the view as the loader's options set it.
			Welvenix.imageLoader.displayImage(imgUrl, showImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		// The extras are read before this point because loadGrams sends typeStr. Both requests run
		// independently, and each callback hides loadingLayout when it finishes.
		loadList();
		loadGrams();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new handler is built on every resume and stored both globally and in the field. A
		// message with what == -1 sent through Welvenix.barBackHandler closes this screen.
		Welvenix.barBackHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					SelectWeight.this.finish();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Passes the shared slot and this screen's own handler to Welvenix.release, and stores
			// whatever it returns back into the slot.
			Welvenix.barBackHandler = Welvenix.release(Welvenix.barBackHandler, handler);
		}
		super.onDestroy();
	}

	private void loadList() {
		// With no network, only a toast is shown and no request is made, so the grid stays empty.
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.shop.example/api/Repogold/Goldgrams", null, false);
			SinhaPipeMethod hTask = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error != null) {
						// The error string is compared by reference to the client's constants:
						// timeout, get-data failure, and anything else falls back to the generic
						// system error message.
						Utils.ShowToast(SelectWeight.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					} else {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								if (json.optString("status").equals("1")) {
									// Expects data.wlist to be an array of objects with id, weight
									// and slogan; each becomes an unselected BarWeight appended to
									// lists.
									JSONArray array = json.optJSONObject("data").optJSONArray("wlist");
									for (int i = 0; i < array.length(); i++) {
										lists.add(new BarWeight(array.getJSONObject(i).optString("id"), array.getJSONObject(i).optString("weight"), array
												.getJSONObject(i).optString("slogan"), false));
									}
									// The adapter is created only once data arrives, so the grid
									// has no items, and no taps, before this.
									adapter = new SelectWeightAdapter(SelectWeight.this, lists);
									grid.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									Utils.setListViewHeightBasedOnChildren(grid);
								} else {
									// Any status other than "1" shows the server's errormsg in a
									// dialog and leaves the grid empty.
									Utils.Dialog(SelectWeight.this, SelectWeight.this.getString(R.string.Maijin_tip), json.optString("errormsg"));
								}

							} catch (JSONException e) {
								// A malformed response is only printed; no message reaches the
								// user.
								e.printStackTrace();
							}
						}
					}
				}
			});
			hTask.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void loadGrams() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			client.Config("get", "https://www.shop.example/api/Repogold/Choose", params, false);
			SinhaPipeMethod hTask = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error != null) {
						Utils.ShowToast(SelectWeight.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					} else {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								if (json.optString("status").equals("1")) {
									// The first entry of channellist becomes the default in both
									// labels and the wheel tag, so ok works without scrolling. An
									// empty list makes getJSONObject(0) throw JSONException,
									// caught below, and then no wheel listeners are added.
									String grams = json.optJSONObject("data").optJSONArray("channellist").getJSONObject(0).optString("channel");
									showGrams.setText(grams);
									showGramsCheck.setText(grams);
									selectGrams.setTag(json.optJSONObject("data").optJSONArray("channellist")
											.getJSONObject(0).optString("channel"));
									// Replacing the adapter's array changes its item count,
									// because getItemsCount reads grams.length().
									adapterG.grams = json.optJSONObject("data").optJSONArray("channellist");
									selectGrams.addScrollingListener(new OnWheelScrollListener()  {
										@Override
										public void onScrollingStarted(AbstractWheel wheel) {
											scrolling= true;
										}
										
										@Override
										public void onScrollingFinished(AbstractWheel wheel) {
											scrolling= false;
											// After a fling the wheel settles on getCurrentItem(),
											// and that entry's channel becomes the tag. A missing
											// channel gives an empty tag, which the ok button
											// ignores.
											selectGrams.setTag(adapterG.grams.optJSONObject(selectGrams.getCurrentItem()).optString("channel",""));
										}
										
									});
									selectGrams.addChangingListener(new OnWheelChangedListener() {
										
										@Override
										public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
											// While scrolling, the tag is updated once the scroll finishes
											if (!scrolling) {
												// When the item changes outside a scroll, for
												// example programmatically, the tag is updated right
												// away from the new index.
												selectGrams.setTag(adapterG.grams.optJSONObject(newValue).optString("channel",""));
											}
										}
										
									});
								} else {
									Utils.Dialog(SelectWeight.this, SelectWeight.this.getString(R.string.Maijin_tip), json.optString("errormsg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			hTask.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends the weight picked in the grid, the type, a fixed count of "1" and the channel text
	 * shown in showGrams. The wheel tag is not read, so only a default or confirmed channel is
	 * submitted.
	 */
	private void submit() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient client = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("weight", weight));
			params.add(new BasicNameValuePair("type", typeStr));
			params.add(new BasicNameValuePair("num", "1"));
			params.add(new BasicNameValuePair("channel", showGrams.getText().toString()));
			client.Config("get", "https://www.shop.example/api/Repogold/Addorder", params, false);
			SinhaPipeMethod hTask = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					if (error != null) {
						Utils.ShowToast(SelectWeight.this, error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : R.string.dialog_system_error_content);
					} else {
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								if (json.optString("status").equals("1")) {
									Bundle bundle = new Bundle();
									// The server's "oid" is passed to BackSubmit under the key
									// "id", together with typeStr.
									bundle.putString("id", json.optString("oid"));
									bundle.putString("typeStr", typeStr);
									goActivity(BackSubmit.class, bundle);
								} else {
									Utils.Dialog(SelectWeight.this, SelectWeight.this.getString(R.string.Maijin_tip), json.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			hTask.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View view) {
		// Each check is a separate if, but the fields hold distinct views, so at most one branch
		// runs per click.
		super.onClick(view);
		if (view == this.back) {
			this.finish();
		}
		if (view == this.cancel) {
			formLL.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}
		// TextUtils.isEmpty treats a null tag as empty, so ok does nothing until loadGrams has set
		// a channel. The panel then stays open and sure stays hidden.
		if (view == this.ok && !TextUtils.isEmpty((String)selectGrams.getTag())) {
			showGrams.setText(selectGrams.getTag().toString());
			showGramsCheck.setText(selectGrams.getTag().toString());
			formLL.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}
		if (view == this.checkCancelBT) {
			checkMsgLL.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}
		// The confirmation panel closes and sure is shown again before the request starts; the
		// result arrives later in submit's callback.
		if (view == this.checkOKBT) {
			checkMsgLL.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			submit();
		}
		// rulesUrl is null when the extra was absent, and it is passed on unchanged.
		if (view == this.rules) {
			Bundle bundle = new Bundle();
			bundle.putString("url", rulesUrl);
			goActivity(Browser.class, bundle);
		}
		// Opening the wheel panel hides sure; cancel or a valid ok restores it.
		if (view == this.showLayoutG) {
			formLL.setVisibility(View.VISIBLE);
			sure.setVisibility(View.GONE);
		}
		if (view == this.showLayout) {
			showLayout.setVisibility(View.GONE);
		}
		if (view == this.checkCloseIV) {
			checkMsgLL.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
		}
		// weight is non-null only after a grid tap, so the confirmation panel, and with it submit,
		// can't be reached without a selected weight.
		if (view == this.sure) {
			if (weight != null) {
				checkMsgLL.setVisibility(View.VISIBLE);
				sure.setVisibility(View.GONE);
				checkMsgKeTV.setText(weight);
			} else {
				Utils.Dialog(this, this.getString(R.string.Maijin_tip), "请选择克数");
			}

		}
	}
	
	/**
	 * Wheel adapter over the grams array: getItem lets the superclass inflate
	 * select_custom_layout, then writes the entry's channel, or an empty string, into
	 * select_custom_text. getItemText returns an empty string because getItem sets the text
	 * itself. Before loadGrams succeeds the array is empty, so the wheel shows no items.
	 */
	private class SelectGramsAdapter extends AbstractWheelTextAdapter {
		JSONArray grams = new JSONArray();
		protected SelectGramsAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
		}

		@Override
		public int getItemsCount() {
			return grams.length();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			JSONObject map=grams.optJSONObject(index);
			View view = super.getItem(index, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.select_custom_text);
			tv.setText(map.optString("channel",""));
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
}
