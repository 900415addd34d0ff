/*
 * Builds a home screen that inflates one layout, attaches click handling to most of its views, and
 * fills them from several HTTP GET requests made through SinhaPipeClient and SinhaPipeMethod.
 * onCreateView starts the recommendation grid load and then calls onRefresh, which starts the
 * carousel, icon, price and version requests; each pull-to-refresh repeats those four. Every
 * request checks connectivity first, parses the JSON reply in its callback and writes into view
 * fields assigned in onCreateView, so those fields must be set before any reply arrives. Taps are
 * routed by view id in onClick, mostly to goActivity with a Bundle of url, title, vid or type
 * strings. onResume refreshes the user's gold totals when logged in and shows zeros otherwise.
 */
package com.welvenix.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvenix.android.BaseFragment;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.SinhaPaper;
import com.welvenix.android.Utils;
import com.welvenix.android.activity.Browser;
import com.welvenix.android.activity.BuyGoldBars;
import com.welvenix.android.activity.CultureGold;
import com.welvenix.android.activity.KeyGold;
import com.welvenix.android.activity.LinhuoGold;
import com.welvenix.android.activity.Login;
import com.welvenix.android.activity.LuckGold;
import com.welvenix.android.activity.LuckLottery;
import com.welvenix.android.activity.MonthGold;
import com.welvenix.android.activity.MortgageGoldHome;
import com.welvenix.android.activity.MyVault;
import com.welvenix.android.activity.SaleOnline;
import com.welvenix.android.activity.ThrowEggs;
import com.welvenix.android.activity.YiGoldHome;
import com.welvenix.android.activity.YiGoldShow;
import com.welvenix.android.activity.ZhiGold;
import com.welvenix.android.adapter.OneFragmentGridViewAdapter;
import com.welvenix.android.bean.GoldRecommend;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.views.PullToRefreshLayout;
import com.welvenix.android.views.ScrollViewExtend;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited onClick and goActivity helpers, and receives the pull-to-refresh
 * gestures of the layout it inflates.
 */
public class OneFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

	private ScrollViewExtend sc;
	private RelativeLayout layoutLoading;
	private ImageButton qr;

	/**
	 * Carousel of ad pages, filled by loadPager(String), which turns autoScroll on before handing
	 * over the pages.
	 */
	private SinhaPaper paper;
	private TextView goldUp;
	/**
	 * Shows the price string from loadPrice; remindPrice receives the same text.
	 */
	private TextView goldPrice;
	/**
	 * Balance fields, set from the user JSON in loadLuckGoldSum, or to "0.0" in onResume when
	 * nobody is logged in.
	 */
	private TextView goldWeight;
	private TextView licaiWeight;

	private LinearLayout buy;
	private LinearLayout buyBars;
	private LinearLayout sale;
	private LinearLayout borrow;
	private LinearLayout safe;
	private LinearLayout tttt;

	private ImageView buyIcon;
	private ImageView barsIcon;
	private ImageView saleIcon;
	private ImageView borrowIcon;
	private ImageView safeIcon;
	/**
	 * Five icon slots in the order buy, bars, sale, borrow, safe; loadImage loads the i-th banner
	 * image into imgs[i], so the order of the reply's list decides which icon gets which picture.
	 */
	private ImageView[] imgs = new ImageView[5];

	private GridView gridView;

	private OneFragmentGridViewAdapter adapter;
	/**
	 * Grid items built by loadRecommend; a new list replaces the old one on each successful load,
	 * and it is padded to an even count.
	 */
	private ArrayList<GoldRecommend> relists;
	/**
	 * Kept from onCreateView so getAdView can inflate carousel pages later, from inside a network
	 * callback.
	 */
	private LayoutInflater inflater;

	private ImageButton yibar;
	private ImageButton yiBuyBold;

	private RelativeLayout one;
	private RelativeLayout two;
	private RelativeLayout three;
	private RelativeLayout four;
	private RelativeLayout five;
	private RelativeLayout six;
	private RelativeLayout seven;
	private RelativeLayout eight;
	
	/**
	 * Price reminder panel; loadPrice sets its text, and its go or close button hides it.
	 */
	private RelativeLayout remindLayout;
	private LinearLayout goBuy;
	private TextView remindPrice;
	private ImageView close;
	
	private ImageView closeza;
	private ImageView gozajindou;
	/**
	 * Panel that loadPrice makes visible when Welvenix.APP.isShowRemind accepts today's date; its
	 * close or go button hides it again.
	 */
	private RelativeLayout jindanLayout;

	private WebView webView;

	/**
	 * Inflates R.layout.one without a parent, finds and wires every view, configures the embedded
	 * WebView, then starts loading data; the loads come last because their callbacks write into
	 * the fields assigned above.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.one, null);

		this.inflater = inflater;

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.one_layout));

		// Only onRefresh does work for this listener; onLoadMore is empty.
		ptrl.setOnRefreshListener(this);

		sc = (ScrollViewExtend) view.findViewById(R.id.cc);
		layoutLoading = (RelativeLayout) view.findViewById(R.id.loading);

		qr = (ImageButton) view.findViewById(R.id.one_title_qr);
		// Clicks from this view and most views below go to onClick, which dispatches on the view
		// id.
		qr.setOnClickListener(this);
		paper = (SinhaPaper) view.findViewById(R.id.one_pager);
		goldUp = (TextView) view.findViewById(R.id.one_gold_up);
		goldUp.setOnClickListener(this);
		goldPrice = (TextView) view.findViewById(R.id.one_gold_price);
		goldWeight = (TextView) view.findViewById(R.id.one_gold_weight);
		licaiWeight = (TextView) view.findViewById(R.id.one_licai_weight);
		goldWeight = (TextView) view.findViewById(R.id.one_gold_weight);

		buy = (LinearLayout) view.findViewById(R.id.one_little_buy);
		buy.setOnClickListener(this);

		buyBars = (LinearLayout) view.findViewById(R.id.one_sb_buy_bars);
		buyBars.setOnClickListener(this);

		sale = (LinearLayout) view.findViewById(R.id.one_sb_sale_gold);
		sale.setOnClickListener(this);

		borrow = (LinearLayout) view.findViewById(R.id.one_sb_gold_borrow);
		borrow.setOnClickListener(this);

		safe = (LinearLayout) view.findViewById(R.id.one_sb_safe);
		safe.setOnClickListener(this);

		buyIcon = (ImageView) view.findViewById(R.id.one_little_buy_icon);
		barsIcon = (ImageView) view.findViewById(R.id.one_sb_buy_bars_icon);
		saleIcon = (ImageView) view.findViewById(R.id.one_sb_sale_gold_icon);
		borrowIcon = (ImageView) view.findViewById(R.id.one_sb_gold_borrow_icon);
		safeIcon = (ImageView) view.findViewById(R.id.one_sb_safe_icon);
		tttt = (LinearLayout) view.findViewById(R.id.aaaaaaaaa);
		tttt.setOnClickListener(this);

		// The order of these assignments decides which banner image from loadImage lands on which
		// icon.
		imgs[0] = buyIcon;
		imgs[1] = barsIcon;
		imgs[2] = saleIcon;
		imgs[3] = borrowIcon;
		imgs[4] = safeIcon;

		gridView = (GridView) view.findViewById(R.id.one_gridview);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The GoldRecommend is read from the tag of the item's default child view, so
				// every grid item must carry that tag or this cast and the calls after it fail.
				View content = view.findViewById(R.id.one_gridview_item_default);
				GoldRecommend gold = (GoldRecommend) content.getTag();
				String imgUrl = gold.getImg();
				String imgbanner = gold.getImgbanner();
				String vid = gold.getId();
				String title = gold.getVendor();
				String fid = gold.getFid();
				Bundle bundle = new Bundle();
				// A fid other than "-1" opens YiGoldHome with that fid. Otherwise vid "3" opens
				// BuyGoldBars with imgbanner as its url, any other vid except "-1" opens KeyGold,
				// and vid "-1", which the padding cell from loadRecommend carries, does nothing.
				// For example, fid "-1" with vid "7" opens KeyGold with vid "7".
				if (fid.equals("-1")) {
					if (!vid.equals("-1")) {
						if(vid.equals("3")){
							bundle.putString("url", imgbanner);
							bundle.putString("title", title);
							goActivity(BuyGoldBars.class, bundle);
						}else{
							bundle.putString("vid", vid);
							bundle.putString("title", title);
							goActivity(KeyGold.class, bundle);
						}
					}

				} else {
					bundle.putString("fid", gold.getFid());
					goActivity(YiGoldHome.class, bundle);
				}

			}
		});

		yibar = (ImageButton) view.findViewById(R.id.one_yi_bar);
		yibar.setOnClickListener(this);

		yiBuyBold = (ImageButton) view.findViewById(R.id.one_yi_buy_gold);
		yiBuyBold.setOnClickListener(this);


		one = (RelativeLayout) view.findViewById(R.id.one_h5_one);
		one.setOnClickListener(this);

		two = (RelativeLayout) view.findViewById(R.id.one_h5_two);
		two.setOnClickListener(this);

		three = (RelativeLayout) view.findViewById(R.id.one_h5_three);
		three.setOnClickListener(this);

		four = (RelativeLayout) view.findViewById(R.id.one_h5_four);
		four.setOnClickListener(this);

		five = (RelativeLayout) view.findViewById(R.id.one_h5_five);
		five.setOnClickListener(this);

		six = (RelativeLayout) view.findViewById(R.id.one_h5_six);
		six.setOnClickListener(this);

		seven = (RelativeLayout) view.findViewById(R.id.one_h5_seven);
		seven.setOnClickListener(this);

		eight = (RelativeLayout) view.findViewById(R.id.one_h5_eight);
		eight.setOnClickListener(this);
		
		
		remindLayout = (RelativeLayout) view.findViewById(R.id.one_remind_layout);
		goBuy = (LinearLayout) view.findViewById(R.id.one_remind_go);
		goBuy.setOnClickListener(this);
		remindPrice = (TextView) view.findViewById(R.id.one_remind_text);
		close = (ImageView) view.findViewById(R.id.one_remind_close);
		close.setOnClickListener(this);

		
		jindanLayout = (RelativeLayout) view.findViewById(R.id.one_jindan_layout);
		gozajindou = (ImageView) view.findViewById(R.id.one_jindan_go);
		gozajindou.setOnClickListener(this);
		closeza = (ImageView) view.findViewById(R.id.one_jindan_close);
		closeza.setOnClickListener(this);
		webView = (WebView) view.findViewById(R.id.TEST);
		
		// Page scripts may open windows and use DOM storage, file access is off, and the wide
		// viewport with overview mode fits the page to the view width.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setAllowFileAccess(false); 

		webView.getSettings().setUseWideViewPort(true); 

		webView.getSettings().setLoadWithOverviewMode(true); 
		
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setUseWideViewPort(true);

		// The argument is a percentage, so the page starts at a quarter of its natural scale.
		webView.setInitialScale(25);
		
		// Page scripts see this object under the name "demo". When a script calls clickOnAndroid,
		// the work is posted to mHandler, so loadUrl runs on the thread that created the fragment,
		// and that call invokes the page's wave function.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl("javascript:wave()");
					}

				});

			}

		}, "demo");

		webView.setWebViewClient(new WebViewClient() {
			// 点击/跳转 一定会回调时的方法
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each link the page follows is loaded in this same WebView instead of being
				// passed to another app; returning true marks the navigation as handled here.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.loadUrl("https://www.goldshop.example/api/apphtml/tsthis_index");


		// The grid is loaded only here and not on refresh; onRefresh is called directly so the
		// other four requests also run on first display.
		loadRecommend();
		onRefresh(ptrl);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reports the page start to both analytics services and refetches balances on every resume, so
	 * a login made in another screen shows up on return.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(OneFragment.class);
		MobclickAgent.onPageStart("首页");

		if (Welvenix.APP.logined) {
			loadLuckGoldSum();
		} else {
			goldWeight.setText("0.0");
			licaiWeight.setText("0.0");
		}
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(OneFragment.class);
	}

	/**
	 * Fetches the vendor list and rebuilds the grid; only a reply with status "100200" and an
	 * array under data.data is used, and any JSONException is printed and dropped.
	 */
	private void loadRecommend() {

		if (Utils.CheckNetwork()) {

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/shoping/Vendorlist1", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {

						if (object != null) {
							try {
								JSONObject list = new JSONObject(object.toString());

								if (list.optString("status").equals("100200")) {
									JSONArray dataList = list.optJSONObject("data").optJSONArray("data");

									relists = new ArrayList<GoldRecommend>();


									for (int i = 0; i < dataList.length(); i++) {
										String id = dataList.getJSONObject(i).optString("id");
										String vendor = dataList.getJSONObject(i).optString("vendor");
										String img = dataList.getJSONObject(i).optString("img");
										// imgbanner stays "-1" unless the field holds a JSON
										// object, in which case that object's string form is
										// stored; a plain string value leaves "-1".
										String imgbanner = "-1";
										
										if (dataList.getJSONObject(i).optJSONObject("imgbanner") != null) {
											imgbanner = dataList.getJSONObject(i).optString("imgbanner");
										} 
										
										// An empty or absent fid becomes "-1", the value the grid
										// click treats as having no fid.
										String fid = "-1";
										if (!dataList.getJSONObject(i).optString("fid").equals("")) {
											fid = dataList.getJSONObject(i).optString("fid");
											System.err.println("fid="+fid);
										}
										GoldRecommend gr = new GoldRecommend(id, vendor,
												img,imgbanner, fid);
										relists.add(gr);
									}

									// An odd count gets a filler item of all "-1" so the count is
									// even; for example, 5 vendors become 6 cells, and tapping the
									// filler does nothing.
									if (dataList.length() % 2 != 0) {
										GoldRecommend gr = new GoldRecommend("-1", "-1",
												"-1","-1","-1");
										relists.add(gr);
									}

									// A new adapter is built on every load instead of updating the
									// old one's list.
									adapter = new OneFragmentGridViewAdapter(getActivity(),
											relists);
									gridView.setAdapter(adapter);

									adapter.notifyDataSetChanged();
									// Runs after the adapter is set, so the grid height is
									// computed from the new items.
									Utils.setListViewHeightBasedOnChildren(gridView);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {

						// errMsg is compared with == against the client's constants: a timeout
						// selects the timeout message, ERR_GET_ERR the get-data message, and
						// anything else the system error message. The second check runs last, so
						// it decides if both would match.
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;

						Utils.ShowToast(getActivity(), errMsgRes);
					}
				}
			});
			method.start();

		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * Sends the app version and equipment "2" to the version endpoint; checkVersion(String)
	 * handles the reply.
	 */
	private void checkVersion() {

		if (Utils.CheckNetwork()) {

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("version", Welvenix.VERSION));
			params.add(new BasicNameValuePair("equipment", "2"));

			httpClient.Config("get", "https://www.goldshop.example/api/passport/Verify_version", params, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {
						checkVersion((String) object);
					} else {
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;
						Utils.ShowToast(getActivity(), errMsgRes);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * Shows an update dialog only when status is "0". Confirming opens the download address with
	 * ACTION_VIEW, and declining does nothing. A null reply is ignored, and any exception is
	 * printed and dropped.
	 */
	private void checkVersion(String json) {
		try {
			if (json != null) {
				JSONObject object = new JSONObject(json);
				if (object.optString("status", "").equals("0")) {
					Utils.Dialog(getActivity(), getString(R.string.dialog_tip),
							getString(R.string.dialog_download_update), new Utils.Callback() {

								@Override
								public void callFinished() {
									Intent intent = new Intent();

									intent.setAction(Intent.ACTION_VIEW);

									Uri content_url = Uri
											.parse("https://www.goldshop.example/partner/activity/downandroid/source/appup");

									intent.setData(content_url);

									OneFragment.this.startActivity(intent);
								}
							}, new Utils.Callback() {

								@Override
								public void callFinished() {
								}
							}, null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the carousel entries; on success the raw reply goes to loadPager(String), and on
	 * failure a toast is shown, using the same error mapping as loadRecommend.
	 */
	private void loadPager() {

		if (Utils.CheckNetwork()) {

			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/passport/Shuffling_figure", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {
						loadPager((String) object);
					} else {
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;
						Utils.ShowToast(getActivity(), errMsgRes);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * Expects status "1" and a "list" array, and builds one page per entry. Each entry's link
	 * field is passed as the image address and its url field as the click target, so getAdView's
	 * image and link parameters come from link and url in that order.
	 */
	private void loadPager(String json) {
		try {
			if (json != null) {
				JSONObject object = new JSONObject(json);
				if (object.optString("status", "").equals("1")) {
					JSONArray array = object.optJSONArray("list");
					View[] pager = new View[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						// Missing keys become "", so an entry without type gives a tag beginning
						// with "[".
						pager[i] = getAdView(obj.optString("link", ""), obj.optString("url", ""), obj.optString("type", ""));
					}
					paper.autoScroll = true;
					paper.setPageList(pager);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each page shows a placeholder icon until the remote image loads, and its progress bar is
	 * visible only while loading is in progress.
	 */
	private View getAdView(String image, String link, String type) {
		View view = inflater.inflate(R.layout.sinha_paper_image_item_layout, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sinha_paper_image_item_loading);
		ImageView imageView = (ImageView) view.findViewById(R.id.sinha_paper_image_item_view);
		imageView.setImageResource(R.drawable.sinha_icon);
		// tag is "type[link", split again in onClick
		imageView.setTag(type + "[" + link);
		// CENTER_CROP fills the page and trims the image edges instead of letterboxing it.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
		// The listener only toggles the progress bar; every end state, whether failed, complete or
		// cancelled, hides it.
		Welvenix.imageLoader.displayImage(image, imageView, Welvenix.imageLoaderOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});

		return view;
	}

	/**
	 * On status "1", loads the img address of the i-th list entry into imgs[i]. getString throws
	 * if an entry lacks img, which ends the loop through the catch and leaves the later icons
	 * unchanged.
	 */
	private void loadImage() {
		if (Utils.CheckNetwork()) {
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/passport/GetBannertwo", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {

						if (object != null) {
							try {
								JSONObject list = new JSONObject(object.toString());

								if (list.optString("status").equals("1")) {
									JSONArray dataList = list.optJSONArray("list");
									for (int i = 0; i < dataList.length(); i++) {

										// The listener is empty, so there is no progress or
										// failure feedback for these icons.
										Welvenix.imageLoader.displayImage(dataList.getJSONObject(i).getString("img"), imgs[i],
												Welvenix.imageLoaderOptions, new ImageLoadingListener() {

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
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;
						Utils.ShowToast(getActivity(), errMsgRes);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * On status "1", writes goldprice to both the main price text and the reminder text, then
	 * formats today as yyyy-MM-dd in the default time zone and asks Welvenix.APP.isShowRemind
	 * whether the jindan panel should appear. This code only ever shows that panel.
	 */
	private void loadPrice() {

		if (Utils.CheckNetwork()) {
			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/passport/price", null, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {
						if (object != null) {
							try {
								JSONObject obj = new JSONObject((String) object);
								if (obj.optString("status", "").equals("1")) {
									goldPrice.setText(obj.optString("goldprice", ""));
									remindPrice.setText(obj.optString("goldprice", ""));
									Date date = new Date();
									System.out.println(date);
									// The formatted date is the only input isShowRemind gets, so
									// its decision can change only once per calendar day.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									String nowTime = sdf.format(date);
									if(Welvenix.APP.isShowRemind(nowTime)){
										jindanLayout.setVisibility(View.VISIBLE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;
						Utils.ShowToast(getActivity(), errMsgRes);
					}
				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	/**
	 * Requests the user record with opt=all. On status "1", both balance fields are filled through
	 * Utils.formatString from user.gold_usable and user.gold_usable_lowrates_frozen, with ""
	 * passed when a field is absent.
	 */
	private void loadLuckGoldSum() {

		if (Utils.CheckNetwork()) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "all"));

			final SinhaPipeClient httpClient = new SinhaPipeClient();

			httpClient.Config("get", "https://www.goldshop.example/api/passport/getuser/", params, false);

			SinhaPipeMethod method = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {

				public void CallFinished(String errMsg, Object object) {

					if (errMsg == null) {

						if (object != null) {
							try {
								JSONObject list = new JSONObject((String) object);
								if (list.optString("status", "").equals("1")) {
									goldWeight.setText(Utils.formatString(list.optJSONObject("user").optString("gold_usable", "")));
									licaiWeight.setText(Utils.formatString(list.optJSONObject("user").optString("gold_usable_lowrates_frozen", "")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						int errMsgRes = (errMsg == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						errMsgRes = (errMsg == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata
								: errMsgRes;

						Utils.ShowToast(getActivity(), errMsgRes);
					}

				}
			});
			method.start();
		} else {
			Utils.ShowToast(getActivity(), R.string.dialog_network_check_content);
		}
	}

	@Override
	public void onClick(View v) {
		// The inherited handler runs first for every click; afterwards one Bundle is shared by
		// whichever case runs.
		super.onClick(v);
		
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		// This row and one_gold_up behave the same way: the vault for a logged-in user, and
		// otherwise a browser page.
		case R.id.aaaaaaaaa:
			if (Welvenix.APP.logined) {
				goActivity(MyVault.class);
			} else {
				bundle.putString("url", "https://www.goldshop.example/api/account/His");
				goActivity(Browser.class,bundle);
			}
			break;

		case R.id.one_title_qr:
			goActivity(CaptureActivity.class);
			break;
		
		case R.id.one_gold_up:
			
			 if (Welvenix.APP.logined) {
				goActivity(MyVault.class);
			} else {
				bundle.putString("url", "https://www.goldshop.example/api/account/His");
				goActivity(Browser.class,bundle);
			}
             
			break;

		case R.id.one_little_buy:
			goActivity(YiGoldShow.class);
			break;

		case R.id.one_sb_buy_bars:
			bundle.putString("title", "购金条");
			bundle.putString("vid", "0");
			goActivity(KeyGold.class, bundle);
			break;

		// The sale and borrow entries send anyone who is not logged in to Login instead.
		case R.id.one_sb_sale_gold:
			if (Welvenix.APP.logined) {
				goActivity(SaleOnline.class);
			} else {
				goActivity(Login.class);
			}
			break;

		case R.id.one_sb_gold_borrow:
			if(Welvenix.APP.logined){
				goActivity(MortgageGoldHome.class);
			}else{
				goActivity(Login.class);
			}
			break;

		case R.id.one_sb_safe:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/security");
			goActivity(Browser.class,bundle);
			break;

		case R.id.sinha_paper_image_item_view:
			String tag = (String) v.getTag();
			int start = tag.indexOf("[");
			String url = tag.substring(start + 1);
			String type = tag.substring(0, start);

			if (type.equals("5")) {// 查看
				bundle.putString("action", "test");
				bundle.putString("url", url);
				goActivity(Browser.class,bundle);
			}

			if ("#native://product_buy".equals(url)) {
				goActivity(LinhuoGold.class);
			}

			if ("#native://cjd".equals(url)) {
				goActivity(LuckLottery.class);
			}

			if ("#native://hjhb".equals(url)) {
				goActivity(LuckGold.class);
			}

			if ("#native://sj".equals(url)) {
				goActivity(MonthGold.class);
			}

			if ("#native://yjgj".equals(url)) {
				bundle.putString("title", "购金条");
				bundle.putString("vid", "0");
				goActivity(KeyGold.class, bundle);
			}

			if ("#native://zhihuangjin".equals(url)) {
				goActivity(ZhiGold.class);
			}

			// Instead of starting an activity, this sends message 1 to the shared tab handler.
			if ("#native://tj".equals(url)) {
				Message msg = Welvenix.tabHandler.obtainMessage(1);
				Welvenix.tabHandler.sendMessage(msg);
			}

			if ("#native://tijin".equals(url)) {
			}

			// spj and cbtj both open CultureGold with their own type, title and source values, and
			// send anyone not logged in to Login.
			if ("#native://spj".equals(url)) {
				if (Welvenix.APP.logined) {
					bundle.putString("type", "6");
					bundle.putString("title", "饰品金");
					bundle.putString("source", "13");
					goActivity(CultureGold.class, bundle);
				} else {
					goActivity(Login.class);
				}
			}

			if ("#native://cbtj".equals(url)) {
				if (Welvenix.APP.logined) {
					bundle.putString("type", "9");
					bundle.putString("title", "彩色宝石金");
					bundle.putString("source", "16");
					goActivity(CultureGold.class, bundle);
				} else {
					goActivity(Login.class);
				}
			}
			break;
		// Same target and extras as the one_sb_buy_bars entry and the yjgj carousel link.
		case R.id.one_yi_bar:
			bundle.putString("title","购金条");
			bundle.putString("vid","0");
			goActivity(KeyGold.class,bundle);
			break;
		case R.id.one_yi_buy_gold:
			goActivity(YiGoldShow.class);
			break;
		// The eight h5 tiles each open Browser with a fixed page address and no title.
		case R.id.one_h5_one:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/safe");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_two:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/bjyh");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_three:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/ttfinfo");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_four:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/info_csh");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_five:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/info_hbgf");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_six:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/tiancheng");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_seven:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/info_tpybx");
			goActivity(Browser.class,bundle);
			break;
		case R.id.one_h5_eight:
			bundle.putString("url", "https://www.goldshop.example/api/apphtml/info_zghjxh");
			goActivity(Browser.class,bundle);
			
			break;
		// The go buttons start their activity and then hide their panel; the close buttons only
		// hide it.
		case R.id.one_remind_go:
			goActivity(LinhuoGold.class);
			remindLayout.setVisibility(View.GONE);
			break;
		case R.id.one_remind_close:
			remindLayout.setVisibility(View.GONE);
			break;
		case R.id.one_jindan_close:
			jindanLayout.setVisibility(View.GONE);
            break;
		case R.id.one_jindan_go:
			goActivity(ThrowEggs.class);
			jindanLayout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Created together with the fragment and used only by the script bridge, to return to that
	 * thread before calling loadUrl.
	 */
	private Handler mHandler = new Handler();

	private boolean flag = true;

	/**
	 * Starts four independent requests and reports the refresh finished at once with code 0,
	 * without waiting; their results arrive later, in any order, through their own callbacks.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		flag = false;
		loadPager();
		loadImage();
		loadPrice();
		checkVersion();
		pullToRefreshLayout.refreshFinish(0);
		flag = true;
	}

	/**
	 * Load-more gestures are accepted but start no work.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

}
