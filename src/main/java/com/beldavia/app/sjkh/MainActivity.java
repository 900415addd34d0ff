package com.beldavia.app.sjkh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldavia.app.sjkh.util.StringUtil;
import com.welvenix.android.R;

/**
 * 手机开户主窗体：WebView承载开户网页，网页通过JsBridge调用客户端
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/** 取注册手机号失败时回调给网页的消息 */
	public static String callbackMessage = "";

	/** 拍照、相册的请求码，与DialogClickListener的两项对应 */
	private static final int ACTION_CAMERA = 1;

	/** 开户券商、渠道、注册手机号 */
	String brokerId, channel, mobileNo;

	private WebView webView;

	/** 网页文件选择框等待的回调 */
	private ValueCallback<Uri[]> fileCallback;

	/** 拍照保存的位置 */
	private Uri cameraUri;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjkh_main);
		((TextView) findViewById(R.id.include_title_text)).setText(R.string.sjkh_title);
		findViewById(R.id.include_title_back).setOnClickListener(this);

		brokerId = getIntent().getStringExtra("brokerId");
		channel = getIntent().getStringExtra("channel");
		mobileNo = getIntent().getStringExtra("mobileNo");

		webView = (WebView) findViewById(R.id.sjkh_main_wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JsBridge(this), "jsBridge");
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
					FileChooserParams params) {
				fileCallback = callback;
				activityAction();
				return true;
			}
		});

		// 空地址由MainActivityHandler换成本地开户首页
		new MainActivityHandler(this).sendEmptyMessage(404);
	}

	/**
	 * 加载开户网页，带上券商和渠道参数
	 * 
	 * @param url
	 *            网页地址
	 */
	public void loadUrl(String url) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (!StringUtil.isEmpty(brokerId)) {
			builder.appendQueryParameter("brokerId", brokerId);
		}
		if (!StringUtil.isEmpty(channel)) {
			builder.appendQueryParameter("channel", channel);
		}
		webView.loadUrl(builder.build().toString());
	}

	/**
	 * 执行网页中的JavaScript
	 * 
	 * @param script
	 *            JavaScript
	 */
	public void callJSFunc(String script) {
		webView.evaluateJavascript(script, null);
	}

	/**
	 * 弹出照片来源选择框：拍照或相册
	 */
	public void activityAction() {
		new AlertDialog.Builder(this).setItems(R.array.sjkh_picture_items, new DialogClickListener(this))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						sendPicture(null);
					}
				}).show();
	}

	/**
	 * 打开相机（1）或相册（3）取照片
	 * 
	 * @param action
	 *            请求码
	 */
	public void activityAction(int action) {
		Intent intent;
		if (action == ACTION_CAMERA) {
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri picture = null;
		if (resultCode == RESULT_OK) {
			picture = requestCode == ACTION_CAMERA ? cameraUri : data == null ? null : data.getData();
		} else if (requestCode == ACTION_CAMERA && cameraUri != null) {
			getContentResolver().delete(cameraUri, null, null);
		}
		sendPicture(picture);
	}

	/**
	 * 把照片交给网页的文件选择框，null表示未选
	 */
	private void sendPicture(Uri picture) {
		if (fileCallback != null) {
			fileCallback.onReceiveValue(picture == null ? null : new Uri[] { picture });
			fileCallback = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
