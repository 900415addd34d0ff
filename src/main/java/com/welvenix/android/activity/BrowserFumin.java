/*
 * Hosts a WebView that loads the "url" extra with JavaScript, DOM storage and file access on, a
 * marker added to the user agent, and a fixed Referer header. When the page asks for a file, the
 * request first goes to WBH5FaceVerifySDK. If the SDK does not take it, takePicture sends the
 * camera to write into a new MediaStore entry, and onActivityResult passes that Uri, or null, to
 * whichever callback is waiting and then clears it. The back button steps back through web history
 * before finishing, while the close icon finishes at once. On Android M and later, missing camera
 * or audio permission triggers a permission request at creation.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.ChoosePayPopupWindow;
import com.welvenix.android.R;
import com.welvenix.android.utils.WBH5FaceVerifySDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 浏览器界面类
 * 
 */
public class BrowserFumin extends BaseActivity implements View.OnClickListener {

	private Button buttonBack;
	private TextView viewTitle;
	private WebView viewWeb;
	private String title;
	private String url;
	private Bundle bundle;
	private RelativeLayout layoutLoading;

	private Button shareBT;
	private String action = "", product = "", buyBackWeight = "", buyBackStartDate = "", buyBackEndDate = "",
			buyBackOid = "";
	private DrawerLayout myDL;
	private ChoosePayPopupWindow choosePayPoP;
	private LinearLayout touziLL, choutiLL, orderLayout, lipinLL;
	private TextView orderNums, orderPrice;
	private String orderNo = "", orderIdNo = "";
	private TextView touziTV, lipinTV;
	private String tdNameStr, tdPostcodeStr, tdIDcardTypeStr, tdIDcardNoStr, tdAddrStr, tdCityStr, tdProvStr,
			tdBankNameStr, tdBankNoStr;
	private RelativeLayout buy_layout;
	private Button buy, addWithdraw;
	private String finalNO = "", finalSum = "";
	private Button agree;

	private String productID = "";

	private boolean isSubmiting = false;

	private Handler handlerWeb = null;

	private String sub = "", goodId = "";

	private RelativeLayout titleRL;

	private LinearLayout xinwangRL;

	private ImageView jisuanIV;

	private TextView cunruTV;

	private ImageView closeIV;

	private String lvStr;

	private Timer timerWeb;

	private String tianStr;

	private String position;

	private String goldTypeStr = "1";
	private String goldPositon = "-1";
	private String where = "";
	private String urlStr = "", urlStrMother = "", fromelicaiStr = "", fromeHuigouStr = "";
	private String isShowStr = "1";
	private boolean yinlianYici = true;
	private boolean isback = false;
	private String cidStr = "";

	/**
	 * On API levels above HONEYCOMB and below KITKAT only the navigation bar is hidden. From
	 * KITKAT on, an immersive full-screen layout is used and the navigation bar is made
	 * translucent. At HONEYCOMB or below, neither branch runs and the window is left unchanged.
	 */
	protected void hideBottomUIMenu() {
		// 隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
			decorView.setSystemUiVisibility(uiOptions);

			// 设置透明导航栏
			Window window = getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		// The uid comes from the "Realname" preferences and falls back to a single space. It is
		// final so the cunru click listener below can capture it.
		SharedPreferences sharedPreferences = getSharedPreferences("Realname", Context.MODE_PRIVATE);
		final String uid = sharedPreferences.getString("uid", " ");

		titleRL = (RelativeLayout) findViewById(R.id.browser_title_layout);

		/* 新网借款标题键 ------ 开始 */
		closeIV = (ImageView) findViewById(R.id.include_title_close_iv);
		closeIV.setVisibility(View.VISIBLE);
		// The close icon finishes the activity at once, even when the WebView has history to go
		// back to.
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xinwangRL = (LinearLayout) findViewById(R.id.browser_xinwang_rl);

		jisuanIV = (ImageView) findViewById(R.id.xinwang_jisuan_iv);
		cunruTV = (TextView) findViewById(R.id.xinwang_jisuan_cun_tv);

		// Opens a new instance of this activity on a URL built from the current productID field
		// and the stored uid.
		cunruTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BrowserFumin.this, BrowserFumin.class);
				intent.putExtra("url", "https://openaf.xwbank.com/sxc/index.html?productID=" + productID
						+ "&appID=YOUR_XWBANK_APP_ID&cpOpenId=" + uid);
				startActivity(intent);
			}
		});
		/* 新网借款标题键 ------ 结束 */

		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		viewTitle = (TextView) findViewById(R.id.include_title_text);
		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		shareBT = (Button) findViewById(R.id.include_title_right);
		shareBT.setOnClickListener(this);
		shareBT.setText("分享");
		shareBT.setVisibility(View.GONE);

		touziLL = (LinearLayout) findViewById(R.id.key_gold_weight_list_item_layout);
		lipinLL = (LinearLayout) findViewById(R.id.key_gold_type_list_item_layout);
		touziTV = (TextView) findViewById(R.id.key_gold_weight_list_item_tv);
		lipinTV = (TextView) findViewById(R.id.key_gold_type_list_item_tv);
		choutiLL = (LinearLayout) findViewById(R.id.browser_chouti_ll);
		// 拦截抽屉内的点击，不向下层传递
		choutiLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		myDL = (DrawerLayout) findViewById(R.id.dingzhi_sjs_pro_at_dl);
		// The right-hand drawer starts closed.
		myDL.closeDrawer(Gravity.RIGHT);

		orderLayout = (LinearLayout) findViewById(R.id.wechat_pay_order_layout);
		orderNums = (TextView) findViewById(R.id.wechat_pay_order_number);
		orderPrice = (TextView) findViewById(R.id.wechat_pay_order_price);

		buy_layout = (RelativeLayout) findViewById(R.id.browser_buy_layout);
		buy = (Button) findViewById(R.id.browser_buy_button);
		buy.setOnClickListener(this);
		addWithdraw = (Button) findViewById(R.id.browser_withdraw_add);
		addWithdraw.setOnClickListener(this);
		agree = (Button) findViewById(R.id.browser_agree);

		viewWeb = (WebView) findViewById(R.id.browser_content_view);
		viewWeb.getSettings().setJavaScriptEnabled(true);
		viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 是否可以在javascript中开启windows
		viewWeb.getSettings().setDomStorageEnabled(true);
		viewWeb.getSettings().setAllowFileAccess(true);
		viewWeb.getSettings().setUseWideViewPort(true);
		viewWeb.getSettings().setLoadWithOverviewMode(true);
		viewWeb.setHorizontalScrollBarEnabled(false);
		viewWeb.setVerticalScrollBarEnabled(false);
		viewWeb.setBackgroundColor(Color.TRANSPARENT);

		// 不使用缓存，始终从网络加载
		viewWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		String userAgent = viewWeb.getSettings().getUserAgentString();
		// Appends a fixed app marker to the WebView's default user agent, so every request from
		// this WebView carries it.
		viewWeb.getSettings().setUserAgentString(userAgent + ";APP/goldshop");
		viewWeb.getSettings().getUserAgentString();

		// Every setting is applied before loadUrl runs, so the first request already uses them.
		WBH5FaceVerifySDK.getInstance().setWebViewSettings(viewWeb, getApplicationContext());
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		viewWeb.setWebViewClient(new WebViewClient());
		bundle = this.getIntent().getExtras();
		// url comes only from the extras. Without it, url stays null and loadUrl loads nothing.
		if (bundle != null && bundle.getString("url") != null) {
			url = bundle.getString("url");
			Log.i("browser", "网址" + url);
		}
		loadUrl();

		// The request fires when either the camera or audio permission is missing on M or later.
		// It asks for storage as well, with request code 1.
		if ((ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//请求相机授权
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);

		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Hides the title bar when the current url contains any of these four path fragments. The
		// url is checked before it is reassigned from the extras below.
		if (url != null && url.contains("api/verycloud/index")) {
			titleRL.setVisibility(View.GONE);
		} else if (url != null && url.contains("/api/buybackfree/index")) {
			titleRL.setVisibility(View.GONE);
		} else if (url != null && url.contains("/api/easy/Addorder")) {
			titleRL.setVisibility(View.GONE);
		} else if (url != null && url.contains("buybackfree/orderlist")) {
			titleRL.setVisibility(View.GONE);
		}

		SharedPreferences sharedPreferences = getSharedPreferences("Realname", Context.MODE_PRIVATE);
		final String uid = sharedPreferences.getString("uid", " ");

		// Resets url to the launching extra on every resume.
		if (bundle != null && bundle.getString("url") != null) {
			url = bundle.getString("url");
		}

	}

	/**
	 * The chrome client and the page load are both skipped when url is null or empty.
	 */
	private void loadUrl() {
		if (!TextUtils.isEmpty(url)) {

			viewWeb.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String titles) {
					super.onReceivedTitle(view, titles);
					// Titles that contain "http" are not shown, so the bar keeps its previous
					// text. title holds the last shown title so it can be restored after goBack.
					if (!titles.contains("http")) {
						viewTitle.setText(titles);
						title = titles;
					}
				}

				// 旧版WebView通过反射调用的文件选择回调，SDK中不可见，不能加@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					if (!WBH5FaceVerifySDK.getInstance().
							recordVideoForApiBelow21(uploadMsg, acceptType, BrowserFumin.this)) {
						uploadMessage = uploadMsg;
						takePicture();
					}
				}

				// Same handling as the two-argument variant. The capture hint is ignored.
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					if (!WBH5FaceVerifySDK.getInstance().
							recordVideoForApiBelow21(uploadMsg, acceptType, BrowserFumin.this)) {
						uploadMessage = uploadMsg;
						takePicture();
					}
				}

				// When the SDK takes the request it returns true. Otherwise the callback is kept
				// for onActivityResult and true is still returned, so the WebView waits for that
				// callback.
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					if (WBH5FaceVerifySDK.getInstance().
							recordVideoForApi21(webView, filePathCallback, BrowserFumin.this, fileChooserParams)) {
						return true;
					}

					valueCallback = filePathCallback;
					takePicture();
					return true;
				}
			});

			// These extra headers apply only to this loadUrl request.
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", "https://www.goldshop.example/redirect");

			// Any exception from loading is caught and ignored, and the activity stays open.
			try {
				viewWeb.loadUrl(url, extraHeaders);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v == buttonBack) {

			// Going back restores the last recorded title, which is null if no title has been
			// received.
			if (viewWeb.canGoBack()) {
				isback = true;
				viewWeb.goBack();
				viewTitle.setText(title);

			} else {
				finish();
			}
		}

	}
	private static final int PHOTO_REQUEST = 0x50;
	/**
	 * The file-chooser callbacks waiting for a camera result: valueCallback from onShowFileChooser
	 * and uploadMessage from the openFileChooser variants. Each is cleared once answered.
	 */
	private ValueCallback<Uri[]> valueCallback = null;
	private ValueCallback<Uri> uploadMessage = null;
	private Uri cameraUri = null;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK handles the result first and returns true when it consumed it, in which case
		// nothing below runs.
		if (WBH5FaceVerifySDK.getInstance().
				receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == PHOTO_REQUEST) {
			// When capture is cancelled or fails, the empty MediaStore row that takePicture
			// inserted is deleted.
			if (resultCode != RESULT_OK && cameraUri != null) {
				getContentResolver().delete(cameraUri, null, null);
			}
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(resultCode == RESULT_OK ? cameraUri : null);
				uploadMessage = null;
			}
			// With no new-style callback waiting, only the Uri is cleared.
			if (valueCallback == null) {
				cameraUri = null;
				return;
			}

			if (resultCode == RESULT_OK) {
				// A successful capture is reported as a one-element array holding the Uri passed
				// to the camera.
				valueCallback.onReceiveValue(new Uri[]{cameraUri});
			} else {
				valueCallback.onReceiveValue(null);
			}
			// Both are cleared so the next chooser request starts with no stale Uri or callback.
			cameraUri = null;
			valueCallback = null;
		}


	}

	/**
	 * Inserts an empty entry into external images and passes its Uri as EXTRA_OUTPUT, so the
	 * camera writes the full image there. On N and later, read access to that Uri is granted
	 * through the intent flag.
	 */
	private void takePicture() {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		ContentValues values = new ContentValues();
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, PHOTO_REQUEST);
	}

}
