/*
 * Shows the current member's lucky-gold records, either sent (action 2) or received (any other
 * action), under a header with avatar, display name and totals. onCreate reads the action extra,
 * adds an inflated header above the list and fills the header text that needs no network. Each
 * onResume starts two requests, one for totals and one for the list, which share a loading counter
 * so the overlay is animated out only after both callbacks return. The parsed list goes to the
 * adapter together with the action, and tapping a row opens LuckGoldDetail with that row's JSON.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.LuckGoldListAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckGoldList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Mode switch read throughout the class: 2 means sent records and any other value means
	 * received. If extras exist without an "action" key, getInt yields 0, which falls into the
	 * received branch.
	 */
	private int intAction = 1;

	private String user_id;
	private RelativeLayout layoutLoading;
	private Button buttonBack;
	private TextView viewTitle;
	private ListView listLuckGold;
	private LuckGoldListAdapter adapterLuckGoldList;
	/**
	 * Last list array received; it stays null until a successful list response, and onItemClick
	 * maps row positions into it.
	 */
	private JSONArray dataLuckGoldList;
	private ImageView viewAvatar;
	private ProgressBar viewAvatarLoading;
	private TextView viewTotalTip;
	private TextView viewTotal;
	private TextView viewSendOtherTotal;
	private LinearLayout viewGetOtherTotal;
	private TextView viewGettherGetTotal;
	private TextView viewGettherBestLuck;
	/**
	 * Number of requests still in flight. showLoading raises and lowers it.
	 */
	private int viewLoadingCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luck_gold_list);

		// When the screen is started without extras, intAction keeps its default of 1, the
		// received mode.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			intAction = bd.getInt("action");
		}

		SharedPreferences sp = getSharedPreferences("UID", Context.MODE_PRIVATE);
		user_id = sp.getString("name", "");

		layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);

		buttonBack = (Button) this.findViewById(R.id.luck_gold_list_title_back_button);
		buttonBack.setOnClickListener(this);
		viewTitle = (TextView) this.findViewById(R.id.luck_gold_list_title_text);

		LayoutInflater inflater = LayoutInflater.from(this);
		// On older Android versions a header must be added before setAdapter, so addHeaderView
		// runs first.
		LinearLayout layoutHeaderView = (LinearLayout) inflater.inflate(R.layout.luck_gold_list_header, null);
		adapterLuckGoldList = new LuckGoldListAdapter(this);
		listLuckGold = (ListView) this.findViewById(R.id.luck_gold_list_container);
		listLuckGold.addHeaderView(layoutHeaderView);
		listLuckGold.setAdapter(adapterLuckGoldList);
		listLuckGold.setOnItemClickListener(this);

		// These views live in the inflated header, not in the content view, so they are looked up
		// through layoutHeaderView.
		viewAvatar = (ImageView) layoutHeaderView.findViewById(R.id.user_avatar);
		viewAvatarLoading = (ProgressBar) layoutHeaderView.findViewById(R.id.user_avatar_loading);
		viewTotalTip = (TextView) layoutHeaderView.findViewById(R.id.luck_gold_list_total_tip_text);
		viewTotal = (TextView) layoutHeaderView.findViewById(R.id.luck_gold_list_weight_total_text);
		viewSendOtherTotal = (TextView) layoutHeaderView.findViewById(R.id.luck_gold_list_sent_other_total_text);
		viewGetOtherTotal = (LinearLayout) layoutHeaderView.findViewById(R.id.luck_gold_list_get_other_total_layout);
		viewGettherGetTotal = (TextView) layoutHeaderView.findViewById(R.id.luck_gold_list_get_other_get_total_text);
		viewGettherBestLuck = (TextView) layoutHeaderView.findViewById(R.id.luck_gold_list_get_other_best_luck_text);

		// Fills the header from the cached member info before any network data arrives.
		initAction();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both requests run on every resume, so returning from the detail screen refreshes the
		// totals and the list.
		loadMine();
		listLuckGold();
	}

	/**
	 * Each true call increments the counter and animates the view in. A false call decrements it
	 * and animates out only at zero. Example: onResume makes two true calls (count 2), the first
	 * callback drops it to 1 and the overlay stays, and the second drops it to 0 and hides it. A
	 * null view leaves the counter unchanged.
	 */
	public void showLoading(View v, boolean style) {
		if (null != v) {
			if (style) {
				viewLoadingCount++;
				Utils.animView(v, true);
			} else {
				viewLoadingCount--;
				if (viewLoadingCount == 0) {
					Utils.animView(v, false);
				}
			}
		}
	}

	private void initAction() {
		// The avatar is loaded only when a header path is present, by appending that path to the
		// site base URL. The listener hides the spinner on fail, cancel or completion, and on
		// completion swaps in a copy with corner radius 30.
		if (!Utils.isEmpty(Welvenix.memberInfo.optString("header", ""))) {
			String avatar = "https://www.shop.example/"
					+ Welvenix.memberInfo.optString("header", "");
			Welvenix.imageLoader.displayImage(avatar, viewAvatar,
					Welvenix.avatarLoaderOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							viewAvatarLoading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							viewAvatarLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							viewAvatar.setImageBitmap(Utils.getRoundedCornerBitmap(loadedImage, 30));
							viewAvatarLoading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							viewAvatarLoading.setVisibility(View.GONE);
						}
					});
		}

		// Name fallback order is name, then nickname, then phone, else the app name. Example: name
		// empty and nickname "Ann" gives "Ann".
		String user_name = getString(R.string.app_name);
		if (!Utils.isEmpty(Welvenix.memberInfo.optString("name", ""))) {
			user_name = Welvenix.memberInfo.optString("name", "");
		} else if (!Utils.isEmpty(Welvenix.memberInfo.optString("nickname", ""))) {
			user_name = Welvenix.memberInfo.optString("nickname", "");
		} else if (!Utils.isEmpty(Welvenix.memberInfo.optString("phone", ""))) {
			user_name = Welvenix.memberInfo.optString("phone", "");
		}
		// Shows "0" until loadMine fills in the real sent count.
		viewSendOtherTotal.setText(String.format(getString(R.string.luck_gold_list_sent_other_total_text), "0"));

		if (2 == intAction) { // 发送福金列表
			viewTitle.setText(R.string.luck_gold_list_sent_title_text);
			viewTotalTip.setText(String.format(getString(R.string.luck_gold_list_sent_total_tip_text), user_name));
			viewSendOtherTotal.setVisibility(View.VISIBLE);
			viewGetOtherTotal.setVisibility(View.GONE);
		} else { // 获取福金列表
			viewTitle.setText(R.string.luck_gold_list_get_title_text);
			viewTotalTip.setText(String.format(getString(R.string.luck_gold_list_get_total_tip_text), user_name));
			viewSendOtherTotal.setVisibility(View.GONE);
			viewGetOtherTotal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With no network, a toast is shown and the loading counter is never raised, so it stays
	 * balanced.
	 */
	private void loadMine() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/lucky/GetluckyInfo/", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errObj, Object dataObj) {
					// Decremented before the result is checked, so the counter drops on success
					// and on error alike.
					showLoading(layoutLoading, false);
					if (errObj == null) {
						loadMine((String) dataObj);
					} else {
						// A timeout gets the timeout message and any other error gets the system
						// message, except ERR_GET_ERR, which the second check overrides with the
						// get-data message.
						int imsg = 0;
						if (errObj == SinhaPipeClient.ERR_TIME_OUT) {
							imsg = R.string.dialog_network_error_timeout;
						} else {
							imsg = R.string.dialog_system_error_content;
						}
						if (errObj == SinhaPipeClient.ERR_GET_ERR) {
							imsg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(LuckGoldList.this, imsg);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Updates views only when status is "1" and a "datas" object exists. Otherwise the
	 * placeholders stay as they are.
	 */
	private void loadMine(String dataObj) {
		Utils.Log(dataObj);
		if (dataObj != null) {
			try {
				JSONObject datagetj = new JSONObject(dataObj);
				JSONObject data = datagetj.optJSONObject("datas");
				if (datagetj.optString("status", "").equals("1") && data != null) {

					// The key depends on the mode: action 2 reads "sendgold", any other reads
					// "takegold". A missing key shows an empty string.
					viewTotal.setText(data.optString(
							2 == intAction ? "sendgold" : "takegold", ""));

					// Both count groups are filled regardless of mode, although initAction keeps
					// only one of them visible.
					viewSendOtherTotal.setText(String.format(getString(R.string.luck_gold_list_sent_other_total_text), data.optString("sendnum", "0")));
					viewGettherGetTotal.setText(data.optString("takenum", "0"));
					viewGettherBestLuck.setText("0"); // TODO 最佳福气值
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void listLuckGold() {
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			// The received list endpoint is the default. Only action 2 switches to the sent list.
			String url = "https://www.shop.example/api/lucky/Takelist/";
			if (2 == intAction) {
				url = "https://www.shop.example/api/lucky/Sendlist/";
			}
			httpClient.Config("get", url, null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String errObj, Object dataObj) {
					showLoading(layoutLoading, false);
					if (errObj == null) {
						listLuckGold((String) dataObj);
					} else {
						int imsg = 0;
						if (errObj == SinhaPipeClient.ERR_TIME_OUT) {
							imsg = R.string.dialog_network_error_timeout;
						} else {
							imsg = R.string.dialog_system_error_content;
						}
						if (errObj == SinhaPipeClient.ERR_GET_ERR) {
							imsg = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(LuckGoldList.this, imsg);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Same status and "datas" checks as loadMine(String). If "list" is absent, optJSONArray yields
	 * null and the adapter is given null data.
	 */
	private void listLuckGold(String dataObj) {
		Utils.Log(dataObj);
		if (dataObj != null) {
			try {
				JSONObject datagetj = new JSONObject(dataObj);
				if (datagetj.optString("status", "").equals("1")) {
					JSONObject data = datagetj.optJSONObject("datas");
					if (data != null) {
						dataLuckGoldList = data.optJSONArray("list");
						// The mode is passed along with the data so rows render for sent or
						// received, and both are set before notifyDataSetChanged redraws.
						adapterLuckGoldList.intAction = intAction;
						adapterLuckGoldList.data = dataLuckGoldList;
						adapterLuckGoldList.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v == buttonBack) {
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header view; skip it and rows without data
		JSONObject detail = dataLuckGoldList == null ? null : dataLuckGoldList.optJSONObject(position - 1);
		if (detail == null) {
			return;
		}
		// Bundle cannot hold a JSONObject, so the row is passed as its JSON string, together with
		// the mode and an isSend flag of "N".
		Bundle bd = new Bundle();
		bd.putInt("action", intAction);
		bd.putString("isSend", "N");
		bd.putString("detail", detail.toString());
		Intent it = new Intent(this, LuckGoldDetail.class);
		it.putExtras(bd);
		startActivity(it);
	}
}
