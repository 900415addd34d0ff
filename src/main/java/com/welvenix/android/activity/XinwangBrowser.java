/*
 * Hosts a full-screen WebView that loads the URL passed in the starting Intent, can append the
 * saved uid to it, and shows a calculator bar when product extras or a product path are present.
 * Pages call back into the app through an object registered as "webkit", whose methods close the
 * screen, start the camera or return a location by evaluating xwbridge callbacks in the page. File
 * inputs in the page go through onShowFileChooser, which stores the WebView's callback and starts
 * video capture or a photo chooser; onActivityResult later answers that callback by request code.
 * Bridge camera photos are downscaled, JPEG-compressed until their integer size in KB is 400 or
 * less, and sent back as a base64 data URL. The imageUri field links the capture intents to that
 * result handling.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.ChoosePayPopupWindow;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the title back button, handled in onClick.
 */
public class XinwangBrowser extends BaseActivity implements OnClickListener {

	private ChoosePayPopupWindow choosePayPoP;
	
	private WebView viewWeb;
	private TextView viewTitle;
	private Button buy,buttonBack;
	private Button agree;
	private Button addWithdraw;
	private Button shareBT;
	private ImageView closeIV,jisuanIV;
	private TextView cunruTV;
	private LinearLayout xinwangRL;
	private RelativeLayout titleRL;
	private RelativeLayout layoutLoading, buy_layout;

	private String title,tianStr,lvStr,uuidStr;
	private String action = "";
	private String product = "";
	private String buyBackWeight = "";
	private String buyBackStartDate = "";
	private String buyBackEndDate = "";
	private String buyBackOid = "";
	
	private String orderNo = "";
	private String orderIdNo = "";
	private LinearLayout orderLayout;
	private TextView orderNums;
	private TextView orderPrice;
	private String position;

	private String finalNO = "";
	private String finalSum = "";
	private String productID = "";

	private boolean isSubmiting = false;
	
	private Handler handlerWeb;
	private String sub = "";
	private String where = "";
	
	private String urlStr = "";
	private String urlStrMother = "";
	private String fromelicaiStr = "";
	private String fromeHuigouStr = "";
    private String url;
	private String isShowStr = "1";
    private Bundle bundle;
	private Timer timerWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		// The uid is read once here; when the key is absent it defaults to a single space, and
		// that value is what gets appended to the URL below.
		SharedPreferences prefs = getSharedPreferences("Realname", MODE_PRIVATE);
		String uid = prefs.getString("uid"," ");

		titleRL = (RelativeLayout) findViewById(R.id.browser_title_layout);
		closeIV = (ImageView)findViewById(R.id.include_title_close_iv);
		closeIV.setVisibility(View.VISIBLE);
		closeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xinwangRL = (LinearLayout)findViewById(R.id.browser_xinwang_rl);
		
		jisuanIV = (ImageView)findViewById(R.id.xinwang_jisuan_iv);
		cunruTV = (TextView)findViewById(R.id.xinwang_jisuan_cun_tv);
		cunruTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens another instance of this same screen on the external savings page, with
				// the query built from productID and uuidStr, which are filled in from the extras
				// below.
				Intent intent = new Intent(XinwangBrowser.this,XinwangBrowser.class);
				intent.putExtra("url","https://openaf.xwbank.com/sxc/index.html?productID="+productID+"&appID=YOUR_APP_ID&"+ "cpOpenId=" + uuidStr);
				startActivity(intent);
			}
		});
		
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		viewTitle = (TextView) findViewById(R.id.include_title_text);
		buttonBack = (Button) findViewById(R.id.include_title_back);
		buttonBack.setOnClickListener(this);
		buttonBack.setVisibility(View.INVISIBLE);

		viewWeb = (WebView) findViewById(R.id.browser_content_view);

		viewWeb.getSettings().setJavaScriptEnabled(true);
		viewWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		viewWeb.getSettings().setDomStorageEnabled(true);
		viewWeb.getSettings().setAllowFileAccess(true);

		// 设置此属性，可任意比例缩放。
		viewWeb.getSettings().setUseWideViewPort(true);

		// 缩放比例 1
		viewWeb.getSettings().setLoadWithOverviewMode(true);
		viewWeb.setHorizontalScrollBarEnabled(false);
		viewWeb.setVerticalScrollBarEnabled(false);
		viewWeb.setBackgroundColor(Color.TRANSPARENT);

		viewWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不要缓存
		// The ";APP/welvenix" suffix is added to the existing user agent, so pages can tell they
		// run inside the app while keeping the WebView's own identification.
		viewWeb.getSettings().setUserAgentString(viewWeb.getSettings().getUserAgentString() + ";APP/welvenix");
		viewWeb.getSettings().getUserAgentString();

		// Pages reach JSInterface as window.webkit; its methods are the only native calls the page
		// can make.
		viewWeb.addJavascriptInterface(new JSInterface(), "webkit");

		bundle = getIntent().getExtras();

		// The product extras are read only when productID is present, and only then does the
		// calculator icon become visible.
		if (bundle != null && bundle.getString("productID")!=null) {
			productID = bundle.getString("productID");
			tianStr = bundle.getString("tian");
			lvStr = bundle.getString("lv");
			uuidStr = bundle.getString("uuid");
			jisuanIV.setVisibility(View.VISIBLE);
		}

		jisuanIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calculator screen receives the raw tian and lv strings, which are null when
				// the product extras were absent.
				Intent intent = new Intent(XinwangBrowser.this,XinwangJSQAT.class);
				intent.putExtra("tian", tianStr);
				intent.putExtra("lv", lvStr);
				startActivity(intent);
			}
		});
		
		if (bundle != null && bundle.getString("url")!=null) {
			url = bundle.getString("url");
			// The uid is appended only for a logged-in user on a URL containing the shop host that
			// matches none of the excluded path words; for example ".../goods/7" becomes
			// ".../goods/7/uid/" followed by the uid.
			if(Welvenix.APP.logined && (!url.contains("cschat")) && (!url.contains("confirmation")) && (!url.contains("socialgoldbackagreesuc")) && !url.contains("xinwangbank") && url.contains("goldshop.example")){
				url += "/uid/"+uid;
			}
			// Product pages under this API path show the savings bar, which holds the calculator
			// icon and the deposit link.
			if(url.contains("/api/xinwangbank/product/id/")){
				xinwangRL.setVisibility(View.VISIBLE);
			}
		}

		viewWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				// Returning true means the page's alert is handled here, and the page's script
				// stays blocked until result.confirm() runs; the dialog is not cancelable, so OK
				// is the only way to close it and release the script.
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(XinwangBrowser.this);
				builder.setTitle("Alert");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			};

			public void onReceivedTitle(WebView view, String ti) {
				super.onReceivedTitle(view, ti);
				// Titles containing "http" are skipped so a raw URL never replaces the heading;
				// the last accepted title is kept for the back button to restore.
				if (!ti.contains("http")) {
					viewTitle.setText(ti);
					title = ti;
				}
			};

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

				Log.e("XinwangBrowser","\u8FD0\u884C\u65B9\u6CD5 onShowFileChooser");
				String[] acceptTypes = new String[0];
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					acceptTypes = fileChooserParams.getAcceptTypes();
				}
				// The WebView waits on this callback, and onActivityResult must answer it exactly
				// once and then clear it, or later file inputs get no chooser.
				mUploadCallbackAboveL = filePathCallback;
				// An accept type mentioning "video" starts the video recorder; any other type
				// opens the photo chooser.
				if(acceptTypes[0].contains("video")){
					recordVideo();
				}else {
					takePhoto();
				}
				return true;
			}
		});

		if (bundle != null && bundle.getString("url") != null) {
			url = bundle.getString("url");
		}

		// This runs after the product-path check above, so this page hides the bar even when that
		// check showed it.
		if (url.contains("hopebank.com/sxc/index")) {
			xinwangRL.setVisibility(View.GONE);
		}

		viewWeb.addJavascriptInterface(new JSInterface(), "webkit");
		viewWeb.loadUrl(url);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

	}

	@Override
	public void onBackPressed(){
		// The hardware back key walks the page history first and only leaves the screen when there
		// is no earlier page.
		if (viewWeb.canGoBack()) {
			viewWeb.goBack();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The check repeats on every resume, so returning from settings without granting the
		// camera brings the dialog up again.
		if (ContextCompat.checkSelfPermission(XinwangBrowser.this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			//如果没有授予该权限，就去提示用户请求
			goQuanxian();
		}
	}
	private void goQuanxian(){
		AlertDialog.Builder builder=new AlertDialog.Builder(XinwangBrowser.this);
		 builder.setTitle("权限不可用")
				 .setMessage("应用需要开启相机权限提供更好的使用体验,否则，您将无法正常使用应用")
				 .setPositiveButton("立即开启",new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 //跳转到应用设置界面
						 Intent intent = new Intent();
						 intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						 Uri uri = Uri.fromParts("package", getPackageName(), null);
						 intent.setData(uri);
						 // Request code 123 has no branch in onActivityResult; the permission is
						 // rechecked by onResume when the user comes back.
						 startActivityForResult(intent, 123);
					 }
				 })
				 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
						 //用户不同意授权，关闭页面
						 XinwangBrowser.this.finish();
					 }
				 })
				 .setCancelable(false)
				 .show();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1:
				// Code 1 is the request made by getImageByCamera; a refusal only shows a toast,
				// and the page must call again to retry.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(XinwangBrowser.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onClick(View v) {
		if (v == buttonBack) {
			if (viewWeb.canGoBack()) {
				// isback is set when the title button goes back a page.
				isback = true;
				viewWeb.goBack();
				viewTitle.setText(title);
			} else
				this.finish();
		}
	}

	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private boolean yinlianYici = true;
	private boolean isback = false;
	/**
	 * Default target for bridge camera shots; takePhoto replaces it with a timestamped file, and
	 * later code-99 results then read that file instead.
	 */
	private Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "welvenix.jpg"));
	/**
	 * Request code for the photo chooser; onActivityResult falls back to imageUri only for this
	 * code.
	 */
	private int REQUEST_CODE = 1234;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 99 comes from getImageByCamera; the photo is read from imageUri because the camera
		// wrote it there through EXTRA_OUTPUT.
		if(requestCode == 99 && resultCode == RESULT_OK){
			try {
				modifyAvatar(imageUri.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == 101 || requestCode == REQUEST_CODE) {
			// Codes 101 (video) and REQUEST_CODE (chooser) answer the pending file callback; with
			// none pending there is nothing to answer.
			if (mUploadMessage == null && mUploadCallbackAboveL == null) {
				return;
			}
			Uri result;
			if (null != data && data.getData() != null && resultCode == RESULT_OK) {
				result = data.getData();
			} else {
				// A camera shot from the chooser returns no data URI because it was written to
				// EXTRA_OUTPUT, so imageUri stands for it; video without data yields null.
				result = requestCode == REQUEST_CODE ? imageUri : null;
			}

			if (mUploadCallbackAboveL != null) {

				// A cancelled or failed pick answers with an empty array, which the WebView treats
				// as no file chosen.
				if (resultCode == RESULT_OK) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
					mUploadCallbackAboveL = null;
				} else {
					mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
					mUploadCallbackAboveL = null;
				}

			} else if (mUploadMessage != null) {
				if (resultCode == RESULT_OK) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(Uri.EMPTY);
					mUploadMessage = null;
				}
			}
		}
	}

	/**
	 * Encodes the captured photo and passes
	 * {"code":"0","data":{"image":"data:image/jpeg;base64,..."}} to the page's
	 * xwbridge.getImageByCameraCallBack.
	 */
	private void modifyAvatar(String filePath) throws IOException {
		String base64 = getimage(filePath);
		JSONObject object = new JSONObject();
		JSONObject object2 = new JSONObject();
		try {
			object.put("image","data:image/jpeg;base64,"+base64);
			object2.put("code","0");
			object2.put("data",object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is placed directly into the script as an object literal argument; the
		// returned value is ignored.
		viewWeb.evaluateJavascript("javascript:xwbridge.getImageByCameraCallBack("+object2.toString()+")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	public class JSInterface {
		@JavascriptInterface
		public void close(){
			finish();
		}
		@JavascriptInterface
		public void getImageByCamera(int width,int height,int index){
			// Both camera and storage must be granted; the camera then writes to imageUri and
			// returns under code 99, otherwise permissions are requested under code 1 and the page
			// gets no callback from this call.
			if(ContextCompat.checkSelfPermission(XinwangBrowser.this, Manifest.permission.CAMERA) ==PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(XinwangBrowser.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, 99);
			}else {
				ActivityCompat.requestPermissions(XinwangBrowser.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.CAMERA}, 1);
			}
		}
		@JavascriptInterface
		public void getImageByCameraCallBack(){

		}
		@JavascriptInterface
		public void getLocation(){
			// evaluateJavascript must run on the UI thread, so the reply is posted to the WebView.
			viewWeb.post(new Runnable() {
				@Override
				public void run() {
					JSONObject data = new JSONObject();
					JSONObject object = new JSONObject();
					try {
						// The reply always carries these fixed coordinate strings with code "0";
						// no device location is read.
						data.put("longitude","116.397128");
						data.put("latitude","39.916527");
						object.put("code","0");
						object.put("data",data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					viewWeb.evaluateJavascript("javascript:xwbridge.getLocationCallBack("+object.toString()+")", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
						}
					});
				}
			});
		}
		@JavascriptInterface
		public void getLocationCallBack(){

		}
		@JavascriptInterface
		public void setTitle(){

		}
		@JavascriptInterface
		public void setTitle(String title){

		}

	}


	/**
	 * Reads the image bounds first without decoding pixels, then decodes with a sample size chosen
	 * from the longer side; for example 3000x2000 gives (int)(3000/800) = 3.
	 */
	private String getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		int i = 0;

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 800f;// 这里设置宽度为800f
		/**
		 * 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		 */
		if (width > height && width > ww) {// 如果宽度大的话根据宽度固定大小缩放
			// Both branches need strictly unequal sides, so a 1600x1600 square keeps i = 0 and is
			// decoded at full size.
			i = (int) (newOpts.outWidth / ww);
		} else if (width < height && height > hh) {// 如果高度高的话根据高度固定大小缩放
			i = (int) (newOpts.outHeight / hh);
		}

		// A sample size below 1 is raised to 1, meaning no downscaling, which covers small images
		// and squares.
		if (i <= 0) {
			i = 1;
		}
		newOpts.inSampleSize = i;// 设置缩放比例

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImageToBase64(bitmap);
	}

	private String compressImageToBase64(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The loop's first pass compresses at quality 100 again, so the tried qualities run 100,
		// 100, 90, 80 and so on.
		int options = 100;

		/**
		 * 第一个参数 ： 图片格式 ，第二个参数： 图片质量，100为最高，0为最差 ，第三个参数：保存压缩后的数据的流
		 * 这里压缩options%，把压缩后的数据存放到baos中 ，若所需大小超过400KB，
		 */

		while (baos.toByteArray().length / 1024 > 400) {
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		byte[] b = baos.toByteArray();
		Log.e("preencode", new String(b));

		// Base64.DEFAULT inserts line breaks in the output; JSONObject escapes them when the
		// result is embedded in the callback JSON.
		return new String(Base64.encodeToString(b, Base64.DEFAULT));
	}
	private void recordVideo() {
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 1 asks the recorder for high quality, and the duration limit is in seconds, so
		// clips stop at 10 seconds.
		i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		startActivityForResult(i, 101);
	}
	private void takePhoto() {
		String filePath = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_PICTURES + File.separator;
		// The name uses "hh", a 12-hour clock, so two shots made twelve hours apart in the same
		// minute and second get the same file name.
		String name = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		imageUri = Uri.fromFile(new File(filePath + name));

		Intent m = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		m.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		Intent n = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent wrapperIntent = Intent.createChooser(n, "Image Chooser");
		// The gallery picker is the chooser's main intent and the camera capture is offered as an
		// extra entry, so one chooser covers both sources under REQUEST_CODE.
		wrapperIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{m});
		startActivityForResult(wrapperIntent, REQUEST_CODE);
	}

}
