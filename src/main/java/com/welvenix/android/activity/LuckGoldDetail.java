/*
 * Shows the detail screen for one lucky-gold red packet: a header with the sender, message, totals
 * and action buttons sits above a list of grabs, with panels to share to WeChat, to Weibo or as a
 * QR code. Each onResume fires two GET requests, one for the packet detail and one for share text.
 * Their callbacks parse JSON into the data fields, and a successful detail result drives
 * initDetail, which fills the header and hands the list array to the adapter. The catch-more and
 * send-again actions send back the id and timeline saved by the detail load, then reload the
 * detail on success. A shared counter keeps the loading layer up until every pending request has
 * finished, and a stored preference shows a title banner for three seconds.
 */
package com.welvenix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.LuckGoldDetailAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.qr.EncodingHandler;
import com.welvenix.android.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button on the screen and as the Weibo share response
 * handler, so onClick tells views apart by comparing references.
 */
public class LuckGoldDetail extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 传递过来的详情基础数据
	 */
	private JSONObject dataDetailBase;

	/**
	 * 接口获取数据
	 */
	private JSONObject dataResrand;

	/**
	 * 活动详情接口数据
	 */
	private JSONObject dataDetailMore;

	/**
	 * 活动详情数据
	 */

	private JSONObject dataDetailMoreInfo;

	/**
	 * 获取活动列表数据
	 */
	private JSONArray dataLuckGoldDetail;

	/**
	 * 调起Loading的个数
	 */
	private int viewLoadingCount = 0;

	/**
	 * 返回按钮
	 */
	private Button buttonBack;

	/**
	 * 列表容器
	 */
	private ListView listLuckGold;

	/**
	 * 列表适配器
	 */
	private LuckGoldDetailAdapter adapterLuckGoldDetail;

	/**
	 * loading层
	 */
	private RelativeLayout layoutLoading;

	/**
	 * 触发操作类型
	 */
	private int intAction = 1;

	/**
	 * 是否正在提交数据
	 */
	private boolean isSubmiting = false;

	/**
	 * 标题
	 */
	private TextView title;

	/**
	 * 分享按钮
	 */
	private Button buttonShareto;
	
	/**
	 * Banner that stays visible while the timer runs when the stored issend preference is Y;
	 * TimeCount hides it again.
	 */
	private LinearLayout dialogTitle;
	
	/**
	 * Value of the issend preference read in onCreate; only the exact string Y triggers the
	 * banner.
	 */
	private String isSend;
	
	/**
	 * 发布者头像
	 */
	private ImageView viewAvatar;

	/**
	 * 头像加载转圈
	 */
	private ProgressBar viewAvatarLoading;

	/**
	 * 发布者
	 */
	private TextView viewSender;

	/**
	 * 黄金类型图标
	 */
	private ImageView viewImageMode;

	/**
	 * 祝福语
	 */
	private TextView viewMsg;

	/**
	 * 重量合计
	 */
	private LinearLayout layoutTotal;

	/**
	 * 重量合计
	 */
	private TextView viewTotal;

	/**
	 * 抢红包状态
	 */
	private TextView viewCatchTotal;

	/**
	 * 发再来一个
	 */
	private Button buttonSendAgain;

	/**
	 * 继续抢
	 */
	private Button buttonCatchMore;

	/**
	 * 红包ID
	 */
	private String idLuckGold;
	
	
	/**
	 * Timeline from the last successful detail load, sent as num2 by catchMore; it stays empty
	 * until such a load.
	 */
	private String str_time = "";
	
	/**
	 * Three-second countdown, created in onCreate and started only when the banner is shown.
	 */
	private TimeCount time;

	/**
	 * 分享
	 */
	private LinearLayout layoutShareto;
	
	/**
	 * 分享到朋友
	 */
	private Button buttonSharetoFriend;
	
	/**
	 * 分享到朋友圈
	 */
	private Button buttonSharetoCircle;
	
	/**
	 * 分享到微博
	 */
	private Button buttonSharetoWeibo;
	
	/**
	 * 分享到二维码
	 */
	private Button buttonSharetoQRcode;
	
	/**
	 * 二维码layout
	 */
	private RelativeLayout layoutQrcode;
	
	/**
	 * 二维码信息
	 */
	private ImageView Qrcode_img;
	
	/**
	 * Decides whether the two WeChat share buttons open the share screen or show a dialog asking
	 * the user to install the app first.
	 */
	private boolean flag=true;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luck_gold_detail);
		// Kept so that dialogs raised from onClick have an activity context.
		context = this;
		// Extras are optional: with no bundle intAction keeps its default of 1, while a bundle
		// without action makes getInt yield 0, which matches neither branch in initDetail.
		Bundle bundleGet = getIntent().getExtras();
		if (bundleGet != null) {
			intAction = bundleGet.getInt("action");
		}
		// JSON that fails to parse is only logged and leaves dataDetailBase null;
		// loadLuckGoldDetail later reads the request id from this object.
		if (bundleGet != null && bundleGet.getString("detail") != null) {
			try {
				dataDetailBase = new JSONObject(bundleGet.getString("detail"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//微博分享
		Welvenix.weiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		// The API sits in a shared static field so sharetoWeibo can reuse it, and registration
		// happens before any response handling below.
		Welvenix.weiboShareAPI.registerApp();
		//分享的回调接口
		if (savedInstanceState != null) {
			// Only a recreated activity passes its intent to the Weibo handler, which then calls
			// back onResponse on this object.
			Welvenix.weiboShareAPI.handleWeiboResponse(getIntent(), this);
	    }
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		// 返回按钮
		buttonBack = (Button) findViewById(R.id.luck_gold_detail_title_back_button);
		// 返回按钮点击
		buttonBack.setOnClickListener(this);
		
		// 分享按钮
		buttonShareto = (Button) findViewById(R.id.luck_gold_detail_title_shareto_button);
		// 分享按钮点击
		buttonShareto.setOnClickListener(this);
		
		// 3000 ms in total with a tick every 1000 ms; see TimeCount for what each phase does.
		time = new TimeCount(3000, 1000);
		
		dialogTitle = (LinearLayout) findViewById(R.id.luck_gold_detail_dialog_title);
		
		SharedPreferences sp = getSharedPreferences("IsSend", MODE_PRIVATE);
		isSend = sp.getString("issend", "");
		// isSend cannot be null here because the default is an empty string, so the test comes
		// down to equality with Y.
		if (isSend != null && isSend.equals("Y")) {
			dialogTitle.setVisibility(View.VISIBLE);
			time.start();
		}
		
		// 头部View
		RelativeLayout viewHeader = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.luck_gold_detail_header, null);
		// 列表适配器
		adapterLuckGoldDetail = new LuckGoldDetailAdapter(this);
		// 捕获列表
		listLuckGold = (ListView) findViewById(R.id.luck_gold_detail_container);
		// 设置头部View
		listLuckGold.addHeaderView(viewHeader);
		// 设置适配器
		listLuckGold.setAdapter(adapterLuckGoldDetail);
		
		//分享
		layoutShareto = (LinearLayout) findViewById(R.id.luck_gold_detail_shareto_layout);
		layoutShareto.setOnClickListener(this);
		//分享到朋友
		buttonSharetoFriend = (Button) findViewById(R.id.luck_gold_detail_shareto_friend_button);
		buttonSharetoFriend.setOnClickListener(this);
		//分享到朋友圈
		buttonSharetoCircle = (Button) findViewById(R.id.luck_gold_detail_shareto_circle_button);
		buttonSharetoCircle.setOnClickListener(this);
		//分享到微博
		buttonSharetoWeibo = (Button) findViewById(R.id.luck_gold_detail_shareto_weibo_button);
		buttonSharetoWeibo.setOnClickListener(this);
		//分享到二维码
		buttonSharetoQRcode = (Button) findViewById(R.id.luck_gold_detail_shareto_QRcode_button);
		buttonSharetoQRcode.setOnClickListener(this);
		//二维码布局
		layoutQrcode = (RelativeLayout) findViewById(R.id.luck_gold_detail_qrcode_layout);
		// A tap on the overlay hides it again through the layoutQrcode branch in onClick.
		layoutQrcode.setOnClickListener(this);
		//二维码信息
		Qrcode_img = (ImageView) findViewById(R.id.luck_gold_detail_qrcode_img);
		Qrcode_img.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.luck_gold_detail_titlet);
		// Header widgets are looked up on viewHeader itself, since they live in the separately
		// inflated header layout.
		viewAvatar = (ImageView) viewHeader.findViewById(R.id.user_avatar);
		viewAvatarLoading = (ProgressBar) viewHeader.findViewById(R.id.user_avatar_loading);
		viewSender = (TextView) viewHeader.findViewById(R.id.luck_gold_detail_sender_text);
		viewImageMode = (ImageView) viewHeader.findViewById(R.id.luck_gold_detail_mode_image);
		viewMsg = (TextView) viewHeader.findViewById(R.id.luck_gold_detail_msg_text);
		layoutTotal = (LinearLayout) viewHeader.findViewById(R.id.luck_gold_detail_weight_total_layout);
		viewTotal = (TextView) viewHeader.findViewById(R.id.luck_gold_detail_weight_total_text);
		viewCatchTotal = (TextView) viewHeader.findViewById(R.id.luck_gold_detail_catch_total_text);
		buttonSendAgain = (Button) viewHeader.findViewById(R.id.luck_gold_detail_send_again_button);
		// 发再来一个
		buttonSendAgain.setOnClickListener(this);
		buttonCatchMore = (Button) viewHeader.findViewById(R.id.luck_gold_detail_catch_more_button);
		// 继续抢
		buttonCatchMore.setOnClickListener(this);
	}	

	@Override
	public void onResume() {
		super.onResume();
		// Both requests rerun every time the activity comes back to the foreground, for example
		// after a share screen closes, so the screen refreshes each time; with network the loading
		// counter reaches 2 here.
		loadLuckGoldDetail();
		loadResrand();
	}

	/**
	 * 显示loading层方法，显示Loading时需要调用showLoading(true);
	 * 
	 * @param object
	 *            被隐藏的View
	 * @param isShow
	 *            是否显示
	 */
	public void showLoading(View object, boolean isShow) {
		// A null view is ignored entirely, so the counter changes only when a real view is passed.
		if (object != null) {
			if (isShow) {
				// Every show call animates the layer in, but only a hide that brings the count to
				// zero removes it. Example: two requests raise the count to 2, the first reply
				// lowers it to 1 and the layer stays, the second lowers it to 0 and the layer
				// hides.
				viewLoadingCount++;
				Utils.animView(object, true);
			} else {
				viewLoadingCount--;
				if (viewLoadingCount == 0) {
					Utils.animView(object, false);
				}
			}
		}
	}


	/**
	 * 捕获活动详情方法
	 */
	private void loadLuckGoldDetail() {
		// Without network only a toast appears and the loading counter is left alone.
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The key depends on how the screen was opened: action 2 reads id from the passed
			// detail, any other action reads lid, and a missing key sends an empty value.
			params.add(new BasicNameValuePair("id", dataDetailBase.optString(2 == intAction ? "id" : "lid", "")));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/lucky/Info/", params, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object response) {
					// The counter is lowered before the result is examined, so the layer also goes
					// away on failure.
					showLoading(layoutLoading, false);
					if (err == null) {
						loadLuckGoldDetail((String) response);
					} else {
						// Error mapping: a timeout gives the timeout message, ERR_GET_ERR gives
						// the fetch-failed message, and any other error gives the general system
						// message; err is compared by reference with the client constants.
						int errID = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						errID = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errID);
						Utils.ShowToast(LuckGoldDetail.this, errID);
					}
				}
			});
			pipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	/**
	 * 活动详情页面
	 * 
	 * @param jsonData
	 *            网络请求数据
	 */
	private void loadLuckGoldDetail(String jsonData) {
		// The raw response is logged before parsing, and a null response is ignored.
		Utils.Log(jsonData);
		if (jsonData != null) {
			try {
				JSONObject json = new JSONObject(jsonData);
				// Only status 1 updates the fields and redraws the screen; any other status leaves
				// both as they were.
				if (json.optString("status", "").equals("1")) {
					dataDetailMore = json.optJSONObject("datas");
					dataDetailMoreInfo = dataDetailMore.optJSONObject("info");
					// id and timeline are kept because catchMore and sendAgain send them back to
					// the server.
					idLuckGold = dataDetailMoreInfo.optString("id","");
					str_time = dataDetailMoreInfo.optString("timeline"); 
					initDetail();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 活动分享接口方法
	 */
	private void loadResrand() {
		// Fetches the share title and body independently of the detail request; the result only
		// feeds the share buttons in onClick, so a failure leaves them with empty text.
		if (Utils.CheckNetwork()) {
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/lucky/Resrand/", params, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object response) {
					showLoading(layoutLoading, false);
					if (err == null) {
						loadResrand((String) response);
					} else {
						int errID = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						errID = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errID);
						Utils.ShowToast(LuckGoldDetail.this, errID);
					}
				}
			});
			pipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadResrand(String jsonData) {
		Utils.Log(jsonData);
		if (jsonData != null) {
			try {
				JSONObject json = new JSONObject(jsonData);
				if (json.optString("status", "").equals("1")) {
					// Stored without redrawing anything; onClick reads title and countent from it
					// at share time.
					dataResrand = json.optJSONObject("res");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化数据方法
	 */
	private void initDetail() {
		// 用户头像
		if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("img", ""))) {
			// The img value is a relative path appended to the site root.
			String uriAvatar = "https://www.shop.example/"
					+ dataDetailMoreInfo.optString("img", "");
			Welvenix.imageLoader.displayImage(uriAvatar, viewAvatar, Welvenix.avatarLoaderOptions,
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
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// The loader's bitmap is replaced by a copy with rounded corners of
							// radius 30 before it is shown.
							viewAvatar.setImageBitmap(Utils.getRoundedCornerBitmap(loadedImage, 30));
							viewAvatarLoading.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							viewAvatarLoading.setVisibility(View.GONE);
						}
					});
		}
		// 用户名
		if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("name", ""))) {
			viewSender.setText(dataDetailMoreInfo.optString("name", "") + "的红包");
		}
		// 黄金图标
		viewImageMode.setVisibility(View.GONE);
		// Action 1 shows the total-weight row; action 2 hides it and may toggle the send-again
		// button instead.
		if (1 == intAction) {
			layoutTotal.setVisibility(View.VISIBLE);
			// 抢红包样式
			if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("sendtype", ""))) {
				// A sendtype other than 1 or 2 leaves the title and share panel untouched.
				int modeID = Integer.valueOf(dataDetailMoreInfo.optString("sendtype", String.valueOf(1)));
				switch (modeID) {
				case 1:
					// 标题
					buttonShareto.setVisibility(View.GONE);
					title.setText("短信红包");
					break;
				case 2:
					// 标题
					buttonShareto.setVisibility(View.GONE);
					title.setText("朋友圈红包");
					// Only sendtype 2 reveals the share panel; the title share button is hidden in
					// both cases.
					layoutShareto.setVisibility(View.VISIBLE);
					break;
				}
			}
			if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("type", ""))) {
				// type picks which info key holds the total: 1 reads weight_item and 2 reads
				// weight, so type 2 with weight 5.00 shows 5.00.
				int modeID = Integer.valueOf(dataDetailMoreInfo.optString("type", String.valueOf(1)));
				String type = "";
				switch (modeID) {
				case 1:
					// 重量合计
					type = "weight_item";
					break;
				case 2:
					// 重量合计
					type = "weight";
					break;
				}
				if (!TextUtils.isEmpty(dataDetailMoreInfo.optString(type, ""))) {
					viewTotal.setText(dataDetailMoreInfo.optString(type, ""));
				}
			}

		} else if (2 == intAction) {
			layoutTotal.setVisibility(View.GONE);
			// 抢红包样式
			if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("sendtype", ""))) {
				int modeID = Integer.valueOf(dataDetailMoreInfo.optString("sendtype", String.valueOf(1)));
				switch (modeID) {
				case 1:
					// 标题
					title.setText("短信红包");
					buttonShareto.setVisibility(View.GONE);
					// tsend controls send-again visibility: 0 hides it and any other non-empty
					// value shows it, while an info status of 3, 4 or 5, or an empty tsend, leaves
					// the button as it is.
					String status = dataDetailMoreInfo.optString("status","");
					// 状态为3、4、5时不改变再发按钮
					if (!TextUtils.isEmpty(dataDetailMore.optString("tsend", "")) && !"3".equals(status) && !"4".equals(status) && !"5".equals(status)) {
						buttonSendAgain.setVisibility("0".equals(dataDetailMore.optString("tsend", "0")) ? View.GONE : View.VISIBLE);
					}
					break;
				case 2:
					// 标题
					title.setText("朋友圈红包");
					layoutShareto.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// 抢红包样式
		if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("num_count", "")) && !TextUtils.isEmpty(dataDetailMoreInfo.optString("num", ""))) {
			// The remaining count is num_count minus num. For example, num_count 10 and num 3 give
			// 7, and the format string receives 10 and 7; both values must be non-empty to get
			// here.
			int leftNum = Integer.valueOf(dataDetailMoreInfo.optString("num_count", "0")) - Integer.valueOf(dataDetailMoreInfo.optString("num", "0"));
			viewCatchTotal.setText(String.format(getString(R.string.luck_gold_detail_catch_total_have_left_text), dataDetailMoreInfo.optString("num_count", "0"),
					String.valueOf(leftNum)));
		}
		// 继续抢
		if (!TextUtils.isEmpty(dataDetailMore.optString("touch", ""))) {
			// A touch of false hides catch-more, any other non-empty value shows it, and an empty
			// touch keeps the current state.
			buttonCatchMore.setVisibility("false".equals(dataDetailMore.optString("touch", "false")) ? View.GONE : View.VISIBLE);
		}
		// 红包组
		if (dataDetailMore.optJSONArray("list") != null) {
			// 获取活动列表数据
			dataLuckGoldDetail = dataDetailMore.optJSONArray("list");
			// 初始化列表
			adapterLuckGoldDetail.data = dataLuckGoldDetail;
			// The adapter's public data field is set directly, so this notify call is what redraws
			// the list; a response without list keeps the previous rows.
			adapterLuckGoldDetail.notifyDataSetChanged();
		}
	}

	/**
	 * 继续抢
	 */
	private void catchMore() {
		if (Utils.CheckNetwork()) {
			// isSubmiting is set before the request and cleared in the callback, and onClick
			// refuses a second catch-more or send-again while it is true.
			isSubmiting = true;
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// num1 and num2 carry the packet id and timeline saved by the last detail load; they
			// are unset until such a load has succeeded.
			params.add(new BasicNameValuePair("num1", idLuckGold));
			params.add(new BasicNameValuePair("phone", Welvenix.APP.getMobile()));
			params.add(new BasicNameValuePair("num2",str_time));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/lucky/Robfriend/", params, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object response) {
					showLoading(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						catchMore((String) response);
					} else {
						int errID = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						errID = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata : errID);
						Utils.ShowToast(LuckGoldDetail.this, errID);
					}
				}
			});
			pipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 继续抢
	 * 
	 * @param jsonData
	 *            网络请求数据
	 */
	private void catchMore(String jsonData) {
		Utils.Log(jsonData);
		if (jsonData != null) {
			try {
				JSONObject json = new JSONObject(jsonData);
				if (json.optString("status", "").equals("1")) {
					// Success triggers a fresh detail request so counts and buttons reflect the
					// grab, and the dialog below shows errormsg whether or not the status was 1.
					loadLuckGoldDetail();					
				}
				Utils.Dialog(this, getString(R.string.dialog_normal_title),
						json.optString("errormsg", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发再来一个
	 */
	private void sendAgain() {
		if (Utils.CheckNetwork()) {
			isSubmiting = true;
			showLoading(layoutLoading, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only the packet id saved by the detail load is sent.
			params.add(new BasicNameValuePair("id", idLuckGold));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get",
					"https://www.shop.example/api/lucky/tsend/", params, false);
			SinhaPipeMethod pipeMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object response) {
					showLoading(layoutLoading, false);
					isSubmiting = false;
					if (err == null) {
						sendAgain((String) response);
					} else {
						int errID = (err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
						errID = (err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: errID);
						Utils.ShowToast(LuckGoldDetail.this, errID);
					}
				}
			});
			pipeMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * 发再来一个
	 * 
	 * @param jsonData
	 *            网络请求数据
	 */
	private void sendAgain(String jsonData) {
		Utils.Log(jsonData);
		if (jsonData != null) {
			try {
				JSONObject json = new JSONObject(jsonData);
				if (json.optString("status", "").equals("1")) {
					// Same flow as catchMore: reload the detail on status 1, then show the
					// server's errormsg in either case.
					loadLuckGoldDetail();
				}
				Utils.Dialog(this, getString(R.string.dialog_normal_title),
						json.optString("errormsg", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 分享方法
	 * @param wheres			标识0、发送给朋友，1、发送至朋友圈
	 * @param titles			标题
	 * @param desc				描述
	 * @param url				网页地址
	 */
	private void sharetoWeChat(String wheres,String titles,String desc,String url) {
		//分享
		Bundle bundleShare = new Bundle();
		// WXEntryActivity receives these extras; where is 0 for a friend chat and 1 for the circle
		// feed, matching the two calls in onClick.
		bundleShare.putString("action", "shareto");
		bundleShare.putString("title", titles);
		bundleShare.putString("description", desc);
		bundleShare.putString("url", url);
		bundleShare.putString("where", wheres);
		
		//跳转至分享群聊界面
		Intent intentShareview = new Intent(this,WXEntryActivity.class);
		intentShareview.putExtras(bundleShare);
		startActivity(intentShareview);
	}
	/**
	 * 分享到新浪微博
	 */
		private void sharetoWeibo(String titles,String desc,String url){
		   WebpageObject mediaObject = new WebpageObject();
	        // Each shared object gets a fresh GUID as its identifier.
	        mediaObject.identify = Utility.generateGUID();
	        mediaObject.title = titles;
	        mediaObject.description = desc;
	        
	        // 设置 Bitmap 类型的图片到网页对象里
	        mediaObject.setThumbImage(((BitmapDrawable)getResources().getDrawable(R.drawable.user_center_icon_bullion)).getBitmap());
	        mediaObject.actionUrl = url;
	        
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	        weiboMessage.mediaObject = mediaObject;
	        
	        // 初始化从第三方到微博的消息请求
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // 用transaction唯一标识一个请求
	        request.transaction = "text" + System.currentTimeMillis();
	        request.multiMessage = weiboMessage;
	        
	        // Uses the API instance registered in onCreate, which must therefore have run first;
	        // the reply arrives through onResponse.
	        Welvenix.weiboShareAPI.sendRequest(LuckGoldDetail.this, request);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Shows the same success toast whatever the response carries.
		Toast.makeText(this, getString(R.string.toast_shareto_success), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View view) {
		// The checks are separate ifs rather than else-if, but any given view matches at most one
		// of them.
		if (view == buttonBack) {
			finish();
		}
		if (view == buttonCatchMore) {
			// While a submit is pending, a dialog appears instead of a second request.
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				catchMore();
			}
		}
		if (view == buttonSendAgain) {
			if (isSubmiting) {
				Utils.Dialog(this, getString(R.string.dialog_tip),
						getString(R.string.dialog_submiting_content));
			} else {
				sendAgain();
			}
		}
		if (view == buttonSharetoFriend || view == buttonSharetoCircle || view == layoutQrcode || view == buttonSharetoWeibo || view == buttonSharetoQRcode) {
			// Share text is built the same way for all five share views: title and body come from
			// the Resrand result, the packet's msg replaces the body when it is non-empty, and url
			// comes from the detail data. For example, countent A with msg B shares B, and an
			// empty msg keeps A.
			String title = "";
			String description = "";
			String url = "";
			if (dataResrand!=null) {
				title = dataResrand.optString("title","");
			}
			if (dataResrand!=null){
				description = dataResrand.optString("countent", "");
			}
			if (dataDetailMoreInfo!=null) {
				if (!TextUtils.isEmpty(dataDetailMoreInfo.optString("msg", ""))) {
					description = dataDetailMoreInfo.optString("msg", "");
				}
			}
			if (dataDetailMore!=null) {
				url = dataDetailMore.optString("url","");
			}
			if (view == buttonSharetoFriend) {
				if (flag) {
					sharetoWeChat("0", title, description, url);
				}else {
					Utils.Dialog(context, getString(R.string.dialog_tip), "您尚未安装微信,请先安装在分享");
				}
			}
			if (view == buttonSharetoCircle) {
				if (flag) {
					sharetoWeChat("1", title, description, url);
				}else {
					Utils.Dialog(context, getString(R.string.dialog_tip), "您尚未安装微信,请先安装在分享");
				}
			}
			if (view == buttonSharetoWeibo) {
				sharetoWeibo(title, description, url);
			}
			// Tapping the open QR overlay only hides it; the text gathered above goes unused in
			// this case.
			if (view == layoutQrcode) {
				layoutQrcode.setVisibility(View.GONE);
			}
			if (view == buttonSharetoQRcode) {
				Resources res=getResources();
				try {
					// An empty url, for example before the detail load has finished, shows a toast
					// instead of a code.
					if(!url.equals("")) {
						//二维码图片大小  
						Bitmap Qrcode = EncodingHandler.createQRCode(url, 500);
						Bitmap logo = BitmapFactory.decodeResource(res, R.drawable.app_icon_notification);  
						// A new bitmap with the code's size and config receives the code first and
						// the logo second, so the logo is drawn on top.
						Bitmap bitmap = Bitmap.createBitmap(Qrcode.getWidth(), Qrcode.getHeight(), Qrcode.getConfig());
						Canvas canvas= new Canvas(bitmap);
						canvas.drawBitmap(Qrcode, 0, 0, null);
						// Centering example: a 500 by 500 code with a 48 by 48 logo places the
						// logo at 250 - 24 = 226 on both axes.
						canvas.drawBitmap(logo, Qrcode.getWidth()/2-logo.getWidth()/2,Qrcode.getHeight()/2-logo.getHeight()/2, null);
						Qrcode_img.setImageBitmap(bitmap);
						layoutQrcode.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT).show();
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*定义一个倒计时的内部类*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After three seconds the banner hides and issend is set to N, so later onCreate calls
			// skip the banner until something stores Y again.
			dialogTitle.setVisibility(View.GONE);
			SharedPreferences sp = getSharedPreferences("IsSend", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("issend", "N");
			editor.commit();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick sets the banner visible again, which keeps it up for the whole countdown.
			dialogTitle.setVisibility(View.VISIBLE);
		}

	}
}
