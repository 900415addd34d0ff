/*
 * Shows a tab with a banner image and a list of joinable items served by YYGoldAdapter. Once the
 * activity exists, three independent requests start, each on its own SinhaPipeClient: a version
 * check that can offer an update download, a banner image fetch and the item list fetch. Each
 * request shows layoutLoading when it starts and hides it when its own response arrives, so the
 * indicator disappears as soon as the first response returns. Row taps open YYGoldDetails only for
 * rows whose status text marks them as joinable, and time on the page is reported to analytics
 * between onResume and onPause.
 */
package com.welvenix.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.YYGoldDetails;
import com.welvenix.android.adapter.YYGoldAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeFragment extends BaseFragment{
	private ListView list;
	private YYGoldAdapter adapter;
	private ImageView img,guanggaoClose;
	private ProgressBar pb;
	private RelativeLayout layoutLoading,guanggaoLayout;;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new tree is inflated on every call, so the views, adapter and listeners below are
		// rebuilt each time.
		View v = inflater.inflate(R.layout.yy_gold, null);
		
		layoutLoading = (RelativeLayout) v.findViewById(R.id.loading);
		img = (ImageView) v.findViewById(R.id.yy_gold_home_img);
		pb = (ProgressBar) v.findViewById(R.id.yy_gold_home_pb);
		list = (ListView) v.findViewById(R.id.yy_gold_home_list);
		// The adapter starts without rows; loadList fills its data field later.
		adapter = new YYGoldAdapter(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's id comes from the tag on its name view, and the decision below reads
				// the status text shown in the row, so both depend on what YYGoldAdapter puts into
				// each row view.
				View item = view.findViewById(R.id.yy_gold_home_list_item_name);
				String id_ = item.getTag().toString();
				TextView status = (TextView) view.findViewById(R.id.yy_gold_home_list_item_status);
				TextView sssss = (TextView) view.findViewById(R.id.yy_gold_home_list_item_sssss);
				
				// Only the exact join text opens details, passing the id and the text of the sssss
				// view as tt; any other status shows a closed-project dialog.
				if(status.getText().toString().equals("立即加入")){
					Bundle bd = new Bundle();
					bd.putString("id", id_);
					bd.putString("tt", sssss.getText().toString());
					goActivity(YYGoldDetails.class, bd);
				}else{
					Utils.Dialog(getActivity(), getString(R.string.Maijin_tip), "项目已关闭");
				}
			}
		});
		
		guanggaoLayout = (RelativeLayout) v.findViewById(R.id.yy_gold_home_guanggao_layout);
		guanggaoClose = (ImageView) v.findViewById(R.id.yy_gold_home_guanggao_close);
		// Closing hides the banner layout only in this view tree; nothing records the choice, so a
		// newly inflated view shows the banner again.
		guanggaoClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guanggaoLayout.setVisibility(View.GONE);
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// All three requests start in this order but run independently, so their callbacks can
		// arrive in any order.
		checkVersion();
		loadImg();
		loadList();
	}
	
	private void loadImg(){
		// The progress bar pb tracks the image download itself, separately from layoutLoading,
		// which covers only the request.
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			// A new client for each call, held in a final local so the callback can read its error
			// constants.
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldshop.example/api/rawgold/Homeimg", null,false);
			SinhaPipeMethod spm = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							Utils.animView(layoutLoading, false);
							if (error == null) {
								if(result != null){
									try {
										JSONObject json = new JSONObject(result.toString());
										// Only status "1" loads the image; other statuses and a
										// null result leave img unchanged and show no message.
										if(json.optString("status").equals("1")){
											Welvenix.imageLoader.displayImage(
													json.optString("url"), img,
													Welvenix.imageLoaderOptions,
													new ImageLoadingListener() {

														@Override
														public void onLoadingStarted(String imageUri, View view) {
															pb.setVisibility(View.VISIBLE);
														}

														@Override
														public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
															pb.setVisibility(View.GONE);
														}

														@Override
														public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
							} else if (isAdded()) {
								String timeoutError = httpClient.ERR_TIME_OUT;
								String getError = httpClient.ERR_GET_ERR;
								int idResId = R.string.dialog_system_error_content;
								// Same toast choice as the other loaders: timeout message, fetch
								// message, or system error message for anything else.
								if (error == timeoutError) {
									idResId = R.string.dialog_network_error_timeout;
								} else if (error == getError) {
									idResId = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(getActivity(), idResId);
							}
						}
				
					});
			spm.start();
		} else {
			Utils.ShowToast(getActivity(),R.string.dialog_network_check_content);
		}
	}
	
	private void checkVersion(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the app's VERSION and a fixed equipment value "2" as the request's name-value
			// parameters.
			params.add(new BasicNameValuePair("version", Welvenix.APP.VERSION));
			params.add(new BasicNameValuePair("equipment", "2"));
			httpClient.Config("get","https://www.goldshop.example/api/passport/Verify_version", params,false);
			SinhaPipeMethod.MethodCallback callback = new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(layoutLoading, false);
					if (error == null) {
						// A null or unparseable result is handled in the String overload, which
						// then shows nothing.
						checkVersion((String)result);
					} else if (isAdded()) {
						String timeoutError = httpClient.ERR_TIME_OUT;
						String getError = httpClient.ERR_GET_ERR;
						int idResId = R.string.dialog_system_error_content;
						if (error == timeoutError) {
							idResId = R.string.dialog_network_error_timeout;
						} else if (error == getError) {
							idResId = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(getActivity(), idResId);
					}
				}				
			};
			new SinhaPipeMethod(httpClient, callback).start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * Parses the version response; only status "0" prompts, and a missing status reads as "" and
	 * does nothing. Any exception, parse errors included, is printed and swallowed.
	 */
	private void checkVersion(String result){
		try {
			if(result!=null){
				JSONObject jsonObj = new JSONObject(result);
				String status = jsonObj.optString("status","");
				if(status.equals("0")){
					// The first callback opens the download page through an ACTION_VIEW intent, so
					// the system picks the app that shows it; the second callback is empty, so
					// that choice only closes the dialog.
					Utils.Dialog(
							getActivity(),getString(R.string.dialog_tip),getString(R.string.dialog_download_update),
							new Utils.Callback() {
								@Override
								public void callFinished() {
									Intent intent = new Intent();   
									intent.setAction("android.intent.action.VIEW");   
									Uri content_url = Uri.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");   
									intent.setData(content_url);   
									startActivity(intent);
								}
							},
							new Utils.Callback() {
								@Override
								public void callFinished() {
									
								}
							},
							null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadList(){
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get","https://www.goldshop.example/api/Rawgold/Rawlist", null,false);
			SinhaPipeMethod spm = new SinhaPipeMethod(httpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							Utils.animView(layoutLoading, false);
							if (error == null) {
								try {
									// A parse error is caught below; the loading layout is already
									// hidden and the list keeps its rows.
									JSONObject json = new JSONObject(result.toString());
									if(json.optString("status").equals("1")){
										// Data is replaced only when rawlist has rows, so an empty
										// or missing list leaves earlier rows in place. A failure
										// status reads the errormsg field, not message.
										if(json.optJSONArray("rawlist")!=null && json.optJSONArray("rawlist").length()>0){
											adapter.data = json.optJSONArray("rawlist");
											adapter.notifyDataSetChanged();
										}
									}else if(isAdded()){
									   Utils.Dialog(getActivity(), getString(R.string.Maijin_tip),json.optString("errormsg"));	
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (isAdded()) {
								// Maps the error to a toast in the same way as loadImg and
								// checkVersion.
								String timeoutError = httpClient.ERR_TIME_OUT;
								String getError = httpClient.ERR_GET_ERR;
								int idResId = R.string.dialog_system_error_content;
								if (error == timeoutError) {
									idResId = R.string.dialog_network_error_timeout;
								} else if (error == getError) {
									idResId = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(getActivity(), idResId);
							}
						}
				
					});
			spm.start();
		} else {
			Utils.ShowToast(getActivity(),R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the time spent on this tab
		// is counted as one page view.
		MobclickAgent.onPageStart("ThreeFragment");//统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ThreeFragment"); 	
	}

}
