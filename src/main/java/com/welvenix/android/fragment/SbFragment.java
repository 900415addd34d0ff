/*
 * Shows the product tab: each resume fetches a product list and an ad banner, fills oneList
 * through YiGoldShowAdapterNew and routes row taps to product screens by each row's title or types
 * field. Building the view installs this tab's Handler as the shared Welvenix.mainHandler and
 * starts a price check, and the check runs again on every hide or show; onDestroy releases the
 * handler. Both requests use one static SinhaPipeClient, which is reconfigured with the target
 * address before each call. Their callbacks hide the loading layout first and then update the
 * views. The ad link from the last response is kept in urlStr for onClick.
 */
package com.welvenix.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.BarBack;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.GoldBarBox;
import com.welvenix.android.activity.GoldBuyBack2Activity;
import com.welvenix.android.activity.KeyGold;
import com.welvenix.android.activity.LinhuoGold;
import com.welvenix.android.activity.LittleGoldActivity;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.MortgageGoldHome;
import com.welvenix.android.activity.NewGold;
import com.welvenix.android.activity.ProductFixed;
import com.welvenix.android.activity.SpecialList;
import com.welvenix.android.activity.XinfuJintiao;
import com.welvenix.android.activity.YYGoldList;
import com.welvenix.android.adapter.YiGoldShowAdapterNew;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SbFragment extends BaseFragment {
	/**
	 * Shared by every instance and by both loaders; each loader calls Config just before building
	 * its SinhaPipeMethod, so a request uses whatever address the latest Config set.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	
	/**
	 * Kept across onCreateView calls, so the inflated tree and the view fields found in it are
	 * reused instead of inflated again.
	 */
	private View rootView;
	private RelativeLayout titleRL,topRL;
	private ImageView adIV;
	private TextView title;
	private ListView oneList;
	private ScrollView contentLayout;
	private Context myContext;
	//数据
	private RelativeLayout loadingLayout;
	/**
	 * Rows from the last product response that carried a data array; the item click listener
	 * indexes it by list position, so it must match the rows the adapter shows.
	 */
	private JSONArray data;
	private YiGoldShowAdapterNew newAdapter;
	/**
	 * Ad link taken from datas.url; the value "0" hides the ad, and any other value is what
	 * onClick hands to Browser.
	 */
	private String urlStr;
	/**
	 * This tab's own handler, kept so onDestroy can pass this exact instance to Welvenix.release.
	 */
	private Handler mainHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.yi_gold_show, null);
		}
		// A View can have only one parent, and the cached rootView may still be attached to the
		// previous container; returning it without removing it first would make the framework's
		// addView throw IllegalStateException.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		// This runs on every onCreateView, so the listeners are set again, Welvenix.mainHandler
		// is replaced and a price check is sent each time.
		initUI(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the product list and ad on every resume, so coming back to the tab refreshes
		// both.
		myContext = getActivity();
		if (myContext != null) {
			loadContentNew();
		} else {
			myContext = getActivity();
			loadContentNew();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mainHandler != null) {
			// Only runs if initUI created a handler; whatever Welvenix.release returns becomes the
			// new shared value.
			Welvenix.mainHandler = Welvenix.release(Welvenix.mainHandler, mainHandler);
		}
	}

	@Override
    public void onHiddenChanged(boolean hidden) {
        // Called for both hiding and showing, so the price check fires on every switch in either
        // direction.
        super.onHiddenChanged(hidden);
        //读取金价
        loadPrice();
    }
	
	private void initUI(View v){
		//广告
		adIV = (ImageView) v.findViewById(R.id.yi_gold_show_ad_iv);
		// The fragment itself is the listener, and its onClick opens the ad link.
		adIV.setOnClickListener(this);
		//上层顶部
		titleRL = (RelativeLayout) v.findViewById(R.id.yi_gold_show_title);
		//头部
		loadingLayout = (RelativeLayout) v.findViewById(R.id.loading);
		title = (TextView) v.findViewById(R.id.include_title_text);
		title.setText("产品");
		contentLayout = (ScrollView) v.findViewById(R.id.yi_gold_show_content);
		oneList = (ListView) v.findViewById(R.id.yi_gold_show_one_list);
		// Conditions are tried in order and the first match wins, so the title checks before a
		// types check take priority: a row with the first title opens YYGoldList with typeStr "1"
		// whatever its types value. Types 11 and 13 use contains rather than equals, so a types
		// value of "113" matches the 11 branch first and opens GoldBarBox. A row that matches
		// nothing does nothing.
		oneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(data.optJSONObject(position).optString("title").equals("月盈金")){
					Bundle bd = new Bundle();
					// The first two titles share YYGoldList and differ only in typeStr, "1" or
					// "2".
					bd.putString("typeStr", "1");
					goActivity(YYGoldList.class, bd);
				}
				else if(data.optJSONObject(position).optString("title").equals("买金赠金")){
					Bundle bd = new Bundle();
					bd.putString("typeStr", "2");
					goActivity(YYGoldList.class, bd);
				}else if(data.optJSONObject(position).optString("title").equals("特价金")){
					goActivity(SpecialList.class);
				}
				else if(data.optJSONObject(position).optString("title").equals("随手买")){
					goActivity(LittleGoldActivity.class);
				}else if(data.optJSONObject(position).optString("title").equals("定期买")){
					goActivity(ProductFixed.class);
				}
				else if(data.optJSONObject(position).optString("types").equals("5")){
					Bundle bd = new Bundle();
					bd.putString("title", "购金条");
					bd.putString("vid", "0");
					goActivity(KeyGold.class, bd);
				}
				else if(data.optJSONObject(position).optString("types").equals("6")){
					// Entries behind login open Login instead of the product page when
					// Welvenix.APP.logined is false.
					if (Welvenix.APP.logined) {
						goActivity(MortgageGoldHome.class);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("types").equals("12")){
					if (Welvenix.APP.logined) {
						Bundle bd = new Bundle();
						bd.putString("jintiaojiekuan","金条借款");
						goActivity(MortgageGoldHome.class,bd);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("title").equals("新手金")){
					//新手金
					if (Welvenix.APP.logined) {
						goActivity(NewGold.class);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("title").contains("赚黄金")){
					if (Welvenix.APP.logined) {
						goActivity(XinfuJintiao.class);
					}
					else {
						goActivity(Login.class);
					}
				}else if(data.optJSONObject(position).optString("title").contains("攒金条")){
					if (Welvenix.APP.logined) {
						goActivity(XinfuJintiao.class);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("types").equals("9")){
					goActivity(GoldBuyBack2Activity.class);
				}
				else if(data.optJSONObject(position).optString("types").contains("11")){
					if (Welvenix.APP.logined) {
						goActivity(GoldBarBox.class);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("title").contains("灵活金")){
					if (Welvenix.APP.logined) {
						goActivity(LinhuoGold.class);
					}
					else {
						goActivity(Login.class);
					}
				}
				else if(data.optJSONObject(position).optString("types").contains("13")){
					Bundle bd = new Bundle();
					bd.putString("typeStr", "2");
					goActivity(BarBack.class, bd);
				}else if(data.optJSONObject(position).optString("types").equals("14")){
					if (Welvenix.APP.logined) {
						Bundle bd = new Bundle();
						bd.putString("jintiaojiekuan","提前花");
						goActivity(MortgageGoldHome.class,bd);
					}
					else {
						goActivity(Login.class);
					}
				}else if(data.optJSONObject(position).optString("types").equals("15")){
						// Opens a fixed web address in Browser instead of a native screen.
						Bundle bd = new Bundle();
				    	bd.putString("url","https://www.goldshop.example/api/spdz/index");
				    	goActivity(Browser.class,bd);
					
				}else if(data.optJSONObject(position).optString("types").equals("16")){
					// Shares BarBack with the types 13 branch, which passes typeStr "2"; this
					// branch passes "3".
					Bundle bd = new Bundle();
					bd.putString("typeStr", "3");
					goActivity(BarBack.class,bd);
				}
			}
		});
		// The no-argument Handler binds to the looper of the thread running initUI, which is the
		// main thread during onCreateView, so messages sent to the shared Welvenix.mainHandler are
		// handled there. Assigning both fields in one statement lets onDestroy release the same
		// instance.
		Welvenix.mainHandler = mainHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages with any other what value are ignored.
				if(msg.what==-1){
					msg.obj.toString().equals("1");
				}
			}
    		
    	};
    	
		loadPrice();
	}
	
	/**
	 * 检测金价
	 */
	private void loadPrice() {
		// Only status "1" has an effect: it passes today's date, formatted yyyy-MM-dd, to
		// isShowRemind. Other statuses show nothing to the user; request errors show a toast
		// while the tab is still attached.
		if (Utils.CheckNetwork()){
			fragHttpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							if (error == null) {
								try {
									// The result is cast to String before parsing, and a missing
									// status reads as "", so it falls through with no effect.
									if (result != null && new JSONObject((String) result).optString("status", "").equals("1")) {
										Date d = new Date();
								        // Built without a time zone, so the date comes from the
								        // device's default zone.
								        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								        String currTime = sdf.format(d);
								        Welvenix.APP.isShowRemind(currTime);
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (isAdded()) {
								// A timeout gets its own message; any other error falls back to
								// the data-fetch message.
								Utils.ShowToast(getActivity(), error == fragHttpClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout : R.string.dialog_network_error_getdata);
							}
						}
					});
			spm.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}
	
	private void loadContentNew() {
		if (Utils.CheckNetwork()){
			// The loading layout is shown before the request and hidden first in the callback,
			// whatever the outcome.
			Utils.animView(loadingLayout, true);
			fragHttpClient.Config("get", "https://www.goldshop.example/api/product/OncelistNews", null, false);
			SinhaPipeMethod spm = new SinhaPipeMethod(fragHttpClient,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String error, Object result) {
							Utils.animView(loadingLayout, false);
							if (error == null) {
								try {
									// A JSON parse error is caught below. The loading layout is
									// already hidden, and the list and ad keep their previous
									// state.
									JSONObject product = new JSONObject(result.toString());
									// Success for this endpoint is "100200", unlike the "1" used
									// by the price check. Any other status shows the server's
									// message field in a dialog, if the tab is still attached.
									if (product.optString("status").equals("100200")) {
										// When the data array is missing, data keeps its previous
										// rows and the block below rebuilds the adapter from them.
										// An empty array replaces data and skips the rebuild, so
										// the list keeps showing the old adapter.
										if(product.optJSONArray("data")!=null){
											data=product.optJSONArray("data");
										}
										if(data!=null && data.length()>0){
											// A fresh adapter is built from data on each
											// successful load instead of updating the old one.
											newAdapter=new YiGoldShowAdapterNew(myContext,"1",data);
											oneList.setAdapter(newAdapter);
											newAdapter.notifyDataSetChanged();
											//监听设置item的高度
											Utils.setListViewHeightBasedOnChildren(oneList);
										}
										JSONObject datas = product.optJSONObject("datas");
										String imgUrl = datas.optString("img");
										urlStr = datas.optString("url");
										// Any url other than "0", empty included, loads img into
										// adIV and keeps urlStr as the link. Nothing here sets
										// adIV visible again, so once hidden it stays hidden for
										// the life of the cached view.
										if(urlStr.equals("0")){
											adIV.setVisibility(View.GONE);
										}else {
											// All four listener callbacks are empty; the image
											// loader puts the image into adIV without them.
											Welvenix.imageLoader.displayImage(
													imgUrl, adIV,
													Welvenix.imageLoaderOptionsHezuo,
													new ImageLoadingListener() {

														@Override
														public void onLoadingStarted(
																String imageUri,
																View view) {
														}

														@Override
														public void onLoadingFailed(
																String imageUri,
																View view,
																FailReason failReason) {
														}

														@Override
														public void onLoadingComplete(
																String imageUri,
																View view,
																Bitmap loadedImage) {
														}

														@Override
														public void onLoadingCancelled(
																String imageUri,
																View view) {
														}
													});
										}
									
										// Only a success status reaches this line and reveals the
										// content.
										contentLayout.setVisibility(View.VISIBLE);
									} else if (isAdded()) {
										Utils.Dialog(getActivity(), getString(R.string.Maijin_tip), product.optString("message"));
									}
								}catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (isAdded()) {
								// Picks the toast text: the timeout constant gives the timeout
								// message, the get-error constant gives the fetch message, and any
								// other error gives the system error message.
								String timeoutError = fragHttpClient.ERR_TIME_OUT;
								String getError = fragHttpClient.ERR_GET_ERR;
								int idResId = R.string.dialog_system_error_content;
								if (error == timeoutError) {
									idResId = R.string.dialog_network_error_timeout;
								} else if (error == getError) {
									idResId = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(getActivity(),idResId);
							}
						}
					});
			spm.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the ad view is handled; tapping it opens urlStr in Browser.
		if (v == adIV) {
			Bundle bd = new Bundle();
			bd.putString("url", urlStr);
			goActivity(Browser.class,bd);
		}
	}
}
