/*
 * Shows a grid of scenario entries fetched from a server and opens the tapped entry's "url" in the
 * in-app Browser activity. It also asks the server whether this app version needs an update and,
 * if so, offers to open a download page. initUI sets the grid click listener and then starts two
 * independent background requests. Each request is a SinhaPipeClient configured for GET and run by
 * a SinhaPipeMethod. Its callback hides the shared loading view and passes the response string to
 * the overload of the same name. Both requests share layoutLoading, so whichever finishes first
 * hides it.
 */
package com.welvenix.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.adapter.WithTypeAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment {
	/**
	 * Cached across onCreateView calls, so the layout is inflated once per fragment instance.
	 */
	private View rootView;
	private RelativeLayout layoutLoading;
	private GridView typeGrid;

	private WithTypeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.two, null);
		}
		// A reused rootView may still be attached to its previous container, and adding a view
		// that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, so the listener is set again and both requests are sent
		// again each time the view is recreated.
		initUI(rootView);
		return rootView;
	}

	private void initUI(View v) {
		layoutLoading = (RelativeLayout) v.findViewById(R.id.loading);

		typeGrid = (GridView) v.findViewById(R.id.two_gridview);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
				LinearLayout tempLL = (LinearLayout) itemView.findViewById(R.id.two_gridview_item_layout);
				// The item layout's tag is parsed as JSON text and only its "url" field is
				// forwarded. A missing url becomes an empty string through optString. Malformed
				// JSON is logged and nothing opens.
				String tempStr = tempLL.getTag().toString();
				try {
					JSONObject jsonObj = new JSONObject(tempStr);
					Bundle bundle = new Bundle();
					bundle.putString("url", jsonObj.optString("url"));
					goActivity(Browser.class, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		getWithType();
		checkVersion();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void getWithType() {
		// Offline: no request is made and only a toast is shown.
		if (Utils.CheckNetwork()) {
			// The loading view is shown here and hidden by the callback on both success and
			// failure.
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.app.example/api/account/Scenario", null, false);

			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object object) {
					Utils.animView(layoutLoading, false);
					// A null error means success, and the response body arrives in object.
					if (error == null) {
						getWithType((String) object);
					} else {
						// The error is compared by reference, so only the exact constant instances
						// match. For ERR_GET_ERR, the first expression yields the system-error
						// text and the second assignment replaces it with the get-data text. Any
						// unrecognised error keeps the system-error text.
						int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: message;
						Utils.ShowToast(getActivity(), message);
					}
				}
			};

			SinhaPipeMethod httppipe = new SinhaPipeMethod(httpClient, callback);
			httppipe.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * A null body is ignored; any parse or UI exception is logged and swallowed, leaving the grid
	 * as it was.
	 */
	private void getWithType(String result) {
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				// The grid is filled only when status is "1" and the fragment is still attached.
				// Otherwise the errormsg dialog is shown, including when status is "1" but
				// getActivity() is null.
				if (json.optString("status", "").equals("1") && getActivity() != null) {
					adapter = new WithTypeAdapter(getActivity());
					// optJSONArray yields null when "data" is missing or is not an array.
					adapter.data = json.optJSONArray("data");
					typeGrid.setAdapter(adapter);
				} else {
					Utils.Dialog(getActivity(), getString(R.string.Maijin_tip), json.optString("errormsg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查版本，提示更新
	private void checkVersion() {
		// Sends Welvenix.VERSION and a fixed equipment value as query parameters.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("version", Welvenix.VERSION));
			params.add(new BasicNameValuePair("equipment", "2"));
			httpClient.Config("get", "https://www.app.example/api/passport/Verify_version", params, false);

			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String error, Object object) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						checkVersion((String) object);
					} else {
						int message = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						message = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: message;
						Utils.ShowToast(getActivity(), message);
					}
				}
			};

			SinhaPipeMethod httppipe = new SinhaPipeMethod(httpClient, callback);
			httppipe.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	private void checkVersion(String result) {
		try {
			if (result != null) {
				JSONObject json = new JSONObject(result);
				// Only status "0" shows the update dialog; any other status does nothing.
				if (json.optString("status", "").equals("0")) {
					// The first callback runs on confirm and the second, empty one on cancel, so
					// declining just closes the dialog.
					Utils.Dialog(getActivity(), getString(R.string.dialog_tip),
							getString(R.string.dialog_download_update),
							new Utils.Callback() {
								public void callFinished() {
									// 前往更新
									Intent intent = new Intent();
									// An implicit VIEW intent lets the system choose which app
									// opens the download page.
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse("https://www.app.example/partner/activity/downandroid/source/appup");
									intent.setData(content_url);
									startActivity(intent);
								}
							}, new Utils.Callback() {
								public void callFinished() {
								}
							}, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking here pairs with onPageEnd and StatService.onPause in onPause.
		MobclickAgent.onPageStart("TwoFragment");
		StatService.onResume(TwoFragment.class);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TwoFragment");
		StatService.onPause(TwoFragment.class);
	}

	/**
	 * 根据所有子项计算ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the list keeps its current size.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with a null convertView and measured with unspecified
			// constraints (measure(0, 0)), so its height is its natural content height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 50px with a 2px divider give 150 + 2 * (3 - 1) = 154px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// This cast requires the list's layout params to be MarginLayoutParams, otherwise it
		// throws ClassCastException.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		// Margins are in pixels: 10 left and right, 0 top and bottom.
		mlp.setMargins(10, 0, 10, 0);

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
