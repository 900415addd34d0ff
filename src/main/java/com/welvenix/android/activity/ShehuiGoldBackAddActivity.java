/*
 * Runs a form screen where the user picks an item type and a handling mode, enters a count and a
 * total weight, chooses a purchase channel from a wheel filled by a server request, and attaches
 * up to three photos. Each photo goes from the camera or the album to the ClipImage crop (request
 * 97), then to a JPEG on external storage, then to an upload through OKHttpManager. The server
 * path that comes back is stored in zmStr, bmStr or pingjuStr, chosen by imageInt, which the
 * tapped image view sets beforehand. The sure button checks the fields and forwards them in a
 * Bundle to XinxiTianxieActivity, while addBackShopping posts them to an add or an update endpoint
 * chosen by isEditB. Intent extras seed the price and contact fields and, when a weight extra is
 * present, a previous entry to edit.
 */
package com.welvenix.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.clipimage.ClipImage;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.welvenix.android.spinnerwheel.AbstractWheel;
import com.welvenix.android.spinnerwheel.AbstractWheelTextAdapter;
import com.welvenix.android.spinnerwheel.OnWheelChangedListener;
import com.welvenix.android.spinnerwheel.OnWheelScrollListener;
import com.welvenix.android.test.OKHttpManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShehuiGoldBackAddActivity extends BaseActivity{
	private TextView title, sellTV, saveTV, huigouExplanTV, camera, album, cancel_avater, gPriceTV, gongchangTV, sureTV, showGrams, tipTV;
	private Button back, okBt, cancelBt;
	private ImageView jintiaoIV, jinbiIV, kefuIV, zhengmianIV, beimianIV, baoguanIV, shipinIV, pingjuIV;
	private RelativeLayout layoutLoading, paizhaoRL, channelRL;
	/**
	 * Form state is kept as strings. typeStr is "1" or "2" and is set by the jintiao and jinbi
	 * views; handingStr is "1" or "2" and is set by the sell and save views. zmStr, bmStr and
	 * pingjuStr hold the server paths of uploaded images, and an empty zmStr or bmStr blocks the
	 * sure button. The phoneStr default is overwritten by the "phone" extra whenever a launching
	 * intent exists.
	 */
	private String typeStr = "1", handingStr = "1", buychannelsStr = "", eIDStr = "1", caridStr = "", introductionStr = "", priceStr = "", zmStr = "", bmStr = "", pingjuStr = "", nameStr, phoneStr = "0755-00000000", jianshuStr = "0", weightStr;
	private EditText jianshuET, weightET;
	/**
	 * True when the launching intent carries an "id" extra. It switches addBackShopping to the
	 * update endpoint and adds the id parameter.
	 */
	private boolean isEditB = false;
	/**
	 * Image slot that the next upload fills: 1 is zhengmianIV, 2 is beimianIV, 3 is pingjuIV. It
	 * is set when a slot is tapped but read only when the upload reply arrives, so tapping a
	 * different slot while an upload is in flight changes where the result lands.
	 */
	private int imageInt = 1;
	/**
	 * True while the channel wheel is scrolling. The change listener skips its update during that
	 * time, and the scroll-finished listener records the final item instead.
	 */
	private boolean scrolling = false;
	private LinearLayout formLL;
	private AbstractWheel selectGrams;
	private SelectGramsAdapter adapterG;
    /**
     * Fixed file shared by the camera output and the ClipImage crop output. Every new photo
     * overwrites it, and request 97 decodes the cropped image from this same path.
     */
    private Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
            "welvenix.jpg"));
	/**
	 * Static, so all instances of this activity share one client for the channel list request.
	 */
	private static final SinhaPipeClient fragHttpClient = new SinhaPipeClient();
	/**
	 * Most recently written upload file. It is assigned before the write so that its path can be
	 * handed to the uploader afterwards.
	 */
	private File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shehui_goldback_add_at);
		// initUI must run before loadChannel, because the channel callback writes into selectGrams
		// and adapterG, and initUI is what creates them.
		initUI();
		loadChannel();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Single dispatcher for every view that initUI registers with this activity. The two
		// overlays, formLL for the channel wheel and paizhaoRL for the photo source, are shown one
		// at a time, and sureTV is hidden while either is open.
		switch(v.getId()) {
			case R.id.shehui_goldback_add_at_channel_rl:
				formLL.setVisibility(View.VISIBLE);
				sureTV.setVisibility(View.GONE);
				break;
			case R.id.shehui_goldback_add_at_zhengmian_iv:
				// Each photo slot records its imageInt before the source overlay opens. Without
				// both camera and storage permission granted, it only requests them with request
				// code 1 and leaves the overlay closed, so the slot must be tapped again.
				imageInt = 1;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					paizhaoRL.setVisibility(View.VISIBLE);
					sureTV.setVisibility(View.GONE);
				} else 
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.CAMERA}, 1);
				break;
			case R.id.shehui_goldback_add_at_pingju_iv:
				imageInt = 3;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					paizhaoRL.setVisibility(View.VISIBLE);
					sureTV.setVisibility(View.GONE);
				} else 
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.CAMERA}, 1);
				break;
			case R.id.shehui_goldback_add_at_beimian_iv:
				imageInt = 2;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					paizhaoRL.setVisibility(View.VISIBLE);
					sureTV.setVisibility(View.GONE);
				} else 
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.CAMERA}, 1);
				break;
			case R.id.shehui_goldback_add_at_baoguan_iv:
				// Opens GoldBarsChooseActivity with the eid, price, name and phone values taken
				// from the launching intent. This case leaves imageInt and the photo state
				// untouched.
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择回收金条");
				bundle.putString("eid", eIDStr);
				bundle.putString("price", priceStr);
				bundle.putString("name", nameStr);
				bundle.putString("phone", phoneStr);
				goActivity(GoldBarsChooseActivity.class, bundle);
				break;
			case R.id.shehui_goldback_add_at_jintiao_iv:
				// Swaps the two selection images and sets typeStr to "1". The jinbi case below
				// mirrors it with "2".
				jintiaoIV.setImageResource(R.drawable.jintiao_xuanzhong);
				jinbiIV.setImageResource(R.drawable.jinbi_weixuan);
				typeStr = "1";
				break;
			case R.id.shehui_goldback_add_at_jinbi_iv:
				jintiaoIV.setImageResource(R.drawable.jintiao_weixuan);
				jinbiIV.setImageResource(R.drawable.jinbi_xuanzhong);
				typeStr = "2";
				break;
			case R.id.shehui_goldback_add_at_sure_tv:
				// Patches a dangling dot before parsing: "5." becomes "5.0" and ".5" becomes
				// "0.5", so Double.parseDouble accepts both. A lone "." turns into ".0" and then
				// "0.0", which fails the zero checks below.
				if (weightET.getText().toString().endsWith("."))
					weightET.setText(weightET.getText().toString() + "0");
				if (weightET.getText().toString().startsWith("."))
					weightET.setText("0" + weightET.getText().toString());
				// In save mode (handingStr "2"), an empty or zero weight is rejected here with its
				// own message. Sell mode falls through to the general weight check further down.
				if (handingStr.equals("2") && (weightET.getText().toString().equals("") || Double.parseDouble(weightET.getText().toString()) == 0)) {
					Utils.Dialog(this, "提示", "存入随手攒的商品克重不能为0");
					return;
				}
				// zmStr and bmStr must both hold an uploaded path. pingjuStr is optional, and an
				// empty one is forwarded as an empty zsid.
				if (zmStr.equals("") || bmStr.equals("")) {
					Utils.Dialog(this, "提示", "请上传商品图片");
					return;
				}
				// Local string that shadows the weightStr field. This local value is what gets
				// forwarded as "weight".
				String weightStr = weightET.getText().toString();
				if (!weightStr.equals("") && !weightStr.equals(".") && weightStr.startsWith(".")) {
					weightStr = "0" + weightStr;
				}

				// The count is parsed with Double.parseDouble, so "0" and "0.0" are rejected as
				// missing, while "2" passes.
				if (jianshuET.getText().toString().equals("") || Double.parseDouble(jianshuET.getText().toString()) == 0) {
					Utils.Dialog(this, "提示", "请输入商品件数");
					return;
				}
				if (weightET.getText().toString().equals("") || Double.parseDouble(weightET.getText().toString()) == 0) {
					Utils.Dialog(this, "提示", "请输入总克重");
					return;
				}
				// showGrams is filled only by the wheel OK button, so the user must open and
				// confirm the channel wheel at least once, even when editing an entry.
				if (showGrams.getText().toString().equals("")) {
					Utils.Dialog(this, "提示", "请选择购买渠道");
					return;
				}
				Bundle bundle2 = new Bundle();
				bundle2.putString("type", typeStr);
				bundle2.putString("number", jianshuET.getText().toString());
				bundle2.putString("weight", weightStr);
				// Only the text after the last slash of each stored path is sent. For example,
				// "uploads/img/a.jpg" gives "a.jpg", and a path without a slash is sent whole
				// because lastIndexOf returns -1 and the substring starts at 0.
				bundle2.putString("zmid", zmStr.substring(zmStr.lastIndexOf("/") + 1, zmStr.length()));
				bundle2.putString("fmid", bmStr.substring(bmStr.lastIndexOf("/") + 1, bmStr.length()));
				bundle2.putString("zsid", pingjuStr.substring(pingjuStr.lastIndexOf("/") + 1, pingjuStr.length()));
				bundle2.putString("buychannels", showGrams.getText().toString());
				goActivity(XinxiTianxieActivity.class, bundle2);
				break;
			case R.id.shehui_goldback_add_at_paizhao_rl:
				// Tapping the photo overlay itself dismisses it and brings sureTV back.
				paizhaoRL.setVisibility(View.GONE);
				sureTV.setVisibility(View.VISIBLE);
				break;
			case R.id.select_grams_select_cancel:
				formLL.setVisibility(View.GONE);
				sureTV.setVisibility(View.VISIBLE);
				break;
			case R.id.include_title_back:
				finish();
				break;
			case R.id.select_grams_select_ok:
				// Confirms the wheel by copying the channel name that the wheel listeners keep in
				// its tag. Before any channel list has loaded the tag is null, so showGrams keeps
				// its current text.
				formLL.setVisibility(View.GONE);
				sureTV.setVisibility(View.VISIBLE);
				if (selectGrams.getTag() != null)
					showGrams.setText(selectGrams.getTag().toString());
				break;
			case R.id.shehui_goldback_add_at_sell_tv:
				// Highlights sellTV, greys out saveTV, sets handingStr to "1" and updates the tip.
				// The save case below mirrors it with "2".
				sellTV.setBackgroundResource(R.drawable.button_yellow2_round_bg);
				sellTV.setTextColor(Color.parseColor("#ffffff"));
				saveTV.setBackgroundResource(R.drawable.button_white_round_bg);
				saveTV.setTextColor(Color.parseColor("#b5b5b5"));
				handingStr = "1";
				tipTV.setText("卖出打款，回收所得金额汇入您的银行卡中");
				break;
			case R.id.shehui_goldback_add_at_save_tv:
				saveTV.setBackgroundResource(R.drawable.button_yellow2_round_bg);
				saveTV.setTextColor(Color.parseColor("#ffffff"));
				sellTV.setBackgroundResource(R.drawable.button_white_round_bg);
				sellTV.setTextColor(Color.parseColor("#b5b5b5"));
				handingStr = "2";
				tipTV.setText("存入随手攒，回收黄金存入随手攒，每克收取2元检测费");
				break;
            case R.id.user_info_select_avatar_carema_button://调用系统相机
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                	int currentapiVersion = Build.VERSION.SDK_INT;
                    // The camera writes its full-size photo to imageUri, and the result comes back
                    // as request 99.
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, 99);
                } else 
                	ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.CAMERA}, 1);
                // Runs the cancel case, which hides paizhaoRL and restores sureTV, whether the
                // camera started or permissions were requested instead.
                cancel_avater.performClick();
				break;
			case R.id.user_info_select_avatar_thumb_button://从手机相册中选择
                // Picks an image from the media store, and the result comes back as request 98.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 98);
                cancel_avater.performClick();
				break;
            case R.id.user_info_select_avatar_cancel_text:
				paizhaoRL.setVisibility(View.GONE);
				sureTV.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Binds the views, registers the click handlers and seeds state from the launching intent. Any
	 * extra may be absent and read as null. A missing "name" extra makes gongchangTV show the word
	 * null, because Java string concatenation renders null that way.
	 */
	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("黄金回收");
		tipTV = (TextView) findViewById(R.id.shehui_goldback_add_at_save_tip_tv);
		kefuIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_kefu_iv);
		// The kefu icon goes through a confirmation dialog before dialing phoneStr.
		kefuIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callPhone();
			}
		});
		jianshuET = (EditText) findViewById(R.id.shehui_goldback_add_at_jianshu_et);
		weightET = (EditText) findViewById(R.id.shehui_goldback_add_at_kezhong_et);
		sureTV = (TextView) findViewById(R.id.shehui_goldback_add_at_sure_tv);
		sureTV.setOnClickListener(this);
		okBt = (Button) findViewById(R.id.select_grams_select_ok);
		okBt.setOnClickListener(this);
		cancelBt = (Button) findViewById(R.id.select_grams_select_cancel);
		cancelBt.setOnClickListener(this);
		showGrams = (TextView) findViewById(R.id.shehui_goldback_add_at_choose_tv);
		selectGrams = (AbstractWheel) findViewById(R.id.select_grams_select_item);
		// The adapter starts with an empty array, and loadChannel later replaces it with the
		// server's list.
		adapterG = new SelectGramsAdapter(this);
		selectGrams.setViewAdapter(adapterG);
		formLL = (LinearLayout) findViewById(R.id.select_grams_select_layout);
		gPriceTV = (TextView) findViewById(R.id.shehui_goldback_add_at_gprice_tv);
		gongchangTV = (TextView) findViewById(R.id.shehui_goldback_add_at_gongchang_tv);
		sellTV = (TextView) findViewById(R.id.shehui_goldback_add_at_sell_tv);
		sellTV.setOnClickListener(this);
		saveTV = (TextView) findViewById(R.id.shehui_goldback_add_at_save_tv);
		saveTV.setOnClickListener(this);
		huigouExplanTV = (TextView) findViewById(R.id.shehui_goldback_add_at_backexplan_tv);
		jintiaoIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_jintiao_iv);
		jintiaoIV.setOnClickListener(this);
		jinbiIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_jinbi_iv);
		jinbiIV.setOnClickListener(this);
		shipinIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_shipin_iv);
		shipinIV.setOnClickListener(this);
		baoguanIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_baoguan_iv);
		baoguanIV.setOnClickListener(this);
		zhengmianIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_zhengmian_iv);
		zhengmianIV.setOnClickListener(this);
		beimianIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_beimian_iv);
		beimianIV.setOnClickListener(this); 
		pingjuIV = (ImageView) findViewById(R.id.shehui_goldback_add_at_pingju_iv);
		pingjuIV.setOnClickListener(this);
		channelRL = (RelativeLayout) findViewById(R.id.shehui_goldback_add_at_channel_rl);
		channelRL.setOnClickListener(this);
		paizhaoRL = (RelativeLayout) findViewById(R.id.shehui_goldback_add_at_paizhao_rl);
		paizhaoRL.setOnClickListener(this);
		camera = (TextView) findViewById(R.id.user_info_select_avatar_carema_button);
		camera.setOnClickListener(this);
		album = (TextView) findViewById(R.id.user_info_select_avatar_thumb_button);
		album.setOnClickListener(this);
		cancel_avater = (TextView) findViewById(R.id.user_info_select_avatar_cancel_text);
		cancel_avater.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			priceStr = intent.getStringExtra("price");
			gPriceTV.setText(priceStr);
			eIDStr = intent.getStringExtra("eid");
			nameStr = intent.getStringExtra("name");
			phoneStr = intent.getStringExtra("phone");
			introductionStr = intent.getStringExtra("introduction");
			huigouExplanTV.setText(introductionStr);
		}
		// The presence of an "id" extra marks edit mode.
		if (intent != null && intent.getStringExtra("id") != null)
			isEditB = true;
		else
			isEditB = false;
		// A "weight" extra restores an earlier entry. After the fields are copied, performClick on
		// the type and handling views replays the same toggles a user tap would, so the images,
		// colors and tip text match the restored values. The "type" and "handling" extras must be
		// present, since equals is called on them. Only zmStr and bmStr are restored, so pingjuStr
		// stays empty.
		if (intent != null && intent.getStringExtra("weight") != null) {
			eIDStr = intent.getStringExtra("eid");
			caridStr = intent.getStringExtra("id");			
			weightStr = intent.getStringExtra("weight");			
			buychannelsStr = intent.getStringExtra("channel");			
			nameStr = intent.getStringExtra("name");			
			phoneStr = intent.getStringExtra("phone");			
			typeStr = intent.getStringExtra("type");			
			if (typeStr.equals("1")) {
				jintiaoIV.performClick();	
			} else {
				jinbiIV.performClick();	
			}
			handingStr = intent.getStringExtra("handling");			
			if (handingStr.equals("1")) {
				sellTV.performClick();	
			} else {
				saveTV.performClick();	
			}
			zmStr = intent.getStringExtra("positive_img");			
			bmStr = intent.getStringExtra("reverse_img");	
			weightET.setText(weightStr);	

			// Loads each stored path relative to the server base. The failure and cancel callbacks
			// put the placeholder drawable back; the beimianIV load below works the same way.
			Welvenix.imageLoader.displayImage("https://www.shop.example/" + zmStr, zhengmianIV, Welvenix.imageLoaderOptionsNew, new ImageLoadingListener() {
		 				@Override
		 				public void onLoadingStarted(String imageUri, View view) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		 					zhengmianIV.setImageResource(R.drawable.zhengmian);  
		 				}	
		 	
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingCancelled(String imageUri, View view) {
		 					zhengmianIV.setImageResource(R.drawable.zhengmian);  
		 				}
		 	}); 	
			Welvenix.imageLoader.displayImage("https://www.shop.example/" + bmStr, beimianIV, Welvenix.imageLoaderOptionsNew, new ImageLoadingListener() {
		 				@Override
		 				public void onLoadingStarted(String imageUri, View view) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}	
		 	
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingCancelled(String imageUri, View view) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}
		 	}); 	
		}
		gongchangTV.setText("回收金价由" + nameStr + "提供");
	}
	/**
	 * Hands the image path to ClipImage and tells it to write the cropped result to imageUri's
	 * path. Request 97 in onActivityResult then decodes the image from there.
	 */
	private void modifyAvatar(String imagepath) {
        Intent intent = new Intent();
        intent.setClass(this, ClipImage.class);
        intent.putExtra("path", imagepath);
        intent.putExtra("output", imageUri.getPath());
        startActivityForResult(intent, 97);
	}
	/**
	 * Fetches the channel list each time the screen is created. On status "1", the first entry's
	 * name becomes the wheel tag, so pressing OK without scrolling picks item 0, and the data
	 * array replaces the adapter's items. An empty data array makes getJSONObject(0) throw before
	 * the adapter is replaced, and that exception is caught. Errors and other statuses leave the
	 * wheel empty with no message; with no network, only a toast appears.
	 */
	private void loadChannel() {
		if (Utils.CheckNetwork()) {
			fragHttpClient.Config("get", "https://www.shop.example/api/Enterpriserepo/Channellist", null, false);
			SinhaPipeMethod pipe = new SinhaPipeMethod(fragHttpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object respond) {
					if (error == null) {
						//联网请求成功
						if (respond != null) {
							JSONObject user_data = null;
							try {
								user_data = new JSONObject((String) respond);
								if (user_data.optString("status", "").equals("1")) {
									selectGrams.setTag(user_data.optJSONArray("data").getJSONObject(0).optString("name"));
									adapterG.grams = user_data.optJSONArray("data");
									// When scrolling ends, the item now under the wheel's
									// selection becomes the tag.
									selectGrams.addScrollingListener(new OnWheelScrollListener() {
										public void onScrollingStarted(AbstractWheel wheel) {
											scrolling = true;
										}
								 
										public void onScrollingFinished(AbstractWheel wheel) {
											scrolling = false;
											selectGrams.setTag(adapterG.grams.optJSONObject(selectGrams.getCurrentItem()).optString("name", ""));
										}
									});
									// Covers index changes that happen while no scroll is in
									// progress, taking the name at the new index directly.
									selectGrams.addChangingListener(new OnWheelChangedListener() {
										public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
								 			if (!scrolling) {
												selectGrams.setTag(adapterG.grams.optJSONObject(newValue).optString("name", ""));
											}
								        }
								    });
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						//联网失败
						if (error.equals(SinhaPipeClient.ERR_TIME_OUT)) {//超时
						} else if (error.equals(SinhaPipeClient.ERR_GET_ERR)) {
						}
					}
				}
			});
			pipe.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Wheel adapter that shows each channel's name field in select_custom_text of
	 * select_custom_layout. getItemText returns an empty string because getItem sets the text
	 * itself after the base class supplies the view.
	 */
	private class SelectGramsAdapter extends AbstractWheelTextAdapter {
		JSONArray grams;
		protected SelectGramsAdapter(Context context) {
			super(context, R.layout.select_custom_layout, NO_RESOURCE);
			grams = new JSONArray();
		}
	 
		@Override
		public int getItemsCount() {
			return grams.length();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			JSONObject grams_data = grams.optJSONObject(index);
			View view = super.getItem(index, convertView, parent);
			((TextView) view.findViewById(R.id.select_custom_text)).setText(grams_data.optString("name", ""));
			return view;
		}
	}
	/**
	 * Sends the form as a get request to the add endpoint, or to Upcart with the entry id when
	 * isEditB is set. The weight parameter is left out when the field is empty or just ".". On
	 * status "1" it opens ShehuijinBBShoppingListActivity with the full image paths; any other
	 * status shows errormsg in a dialog.
	 */
	private void addBackShopping() {
		if (Utils.CheckNetwork()) {
			// Shows the loading overlay. The callback hides it at its end on every path, including
			// a JSON parse failure.
			Utils.animView(layoutLoading, true);
			String url = "https://www.shop.example/api/Enterpriserepo/addcart/";
			if (isEditB)
				url = "https://www.shop.example/api/Enterpriserepo/Upcart";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", typeStr));
			String weightStr = weightET.getText().toString();
			if (!weightStr.equals("") && !weightStr.equals(".")) {
				if (weightStr.startsWith("."))//输入.55 的话 变为0.55
					weightStr = "0"+weightStr;
				params.add(new BasicNameValuePair("weight", weightStr));
			}
			params.add(new BasicNameValuePair("positive_img", zmStr.substring(zmStr.lastIndexOf("/") + 1, zmStr.length())));
			params.add(new BasicNameValuePair("reverse_img", bmStr.substring(bmStr.lastIndexOf("/") + 1, bmStr.length())));
			params.add(new BasicNameValuePair("handling", handingStr));
			if (isEditB)
				params.add(new BasicNameValuePair("id", caridStr));
			
			params.add(new BasicNameValuePair("buychannels", showGrams.getText().toString()));

			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", url, params, false);
			SinhaPipeMethod pipe = new SinhaPipeMethod(client, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object respond) {
					if (error == null) {
						//联网请求成功
						if (respond != null) {
							JSONObject user_data = null;
							try {
								user_data = new JSONObject((String) respond);
								if (user_data.optString("status", "").equals("1")) {
									Bundle bundle = new Bundle();
									bundle.putString("eid", eIDStr);
									bundle.putString("price", priceStr);
									bundle.putString("positive_img", zmStr);
									bundle.putString("reverse_img", bmStr);
									bundle.putString("name", nameStr);
									bundle.putString("phone", phoneStr);
									goActivity(ShehuijinBBShoppingListActivity.class, bundle);
								} else {
									Utils.Dialog(ShehuiGoldBackAddActivity.this, "提示", user_data.optString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						//联网失败
						if (error.equals(SinhaPipeClient.ERR_TIME_OUT)) {//超时
						} else if (error.equals(SinhaPipeClient.ERR_GET_ERR)) {
						}
					}
					Utils.animView(layoutLoading, false);
				}
			});
			pipe.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Writes the cropped bitmap to a new JPEG file on external storage and uploads it through
	 * OKHttpManager to the Uploadidcard endpoint, then hands the reply to uploadAvatar(String). A
	 * null bitmap, which decodeFile returns for an unreadable file, returns before the loading
	 * view is shown. A failed write hides the loading view and stops without uploading.
	 */
	private void uploadAvatar(Bitmap bitmap) {
		if (Utils.CheckNetwork()) {
			if (bitmap == null)
				return;
			Utils.animView(layoutLoading, true);
			if(bitmap != null){
				// Each upload gets a new file name from the current time, written as a JPEG at
				// quality 100.
				file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
					if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream))
						throw new IOException("compress failed");
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Utils.animView(layoutLoading, false);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Utils.animView(layoutLoading, false);
					return;
				} finally {
					// The finally block runs on the success path and on both early returns alike.
					Utils.closeQuietly(fileOutputStream);
				}
			}
		
			Map<String , String> params2 = new HashMap<String,String>();
			OKHttpManager manager = OKHttpManager.getInstance();
			// The callback ignores error and passes respond on. uploadAvatar(String) does nothing
			// when respond is null.
			manager.uploadImg(2, file.getPath(), "https://www.shop.example/api/Enterpriserepo/Uploadidcard", null, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String error, Object respond) {
					//得到返回的结果处理并输出
					Utils.animView(layoutLoading, false);
					uploadAvatar((String) respond);
				}
			});
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	/**
	 * Parses the upload reply. On status "1" it stores the url in the slot that imageInt selects
	 * and shows that image from the server base. Other statuses and parse failures leave every
	 * slot as it was.
	 */
	private void uploadAvatar(String respond) {
		Utils.Log(respond);
		if (respond != null) {
			JSONObject user_data = null;
			try {
				user_data = new JSONObject(respond);
				if (user_data.optString("status", "").equals("1")) {
					if (imageInt == 1) {
						zmStr = user_data.optString("url");
						Welvenix.imageLoader.displayImage("https://www.shop.example/" + user_data.optString("url"), zhengmianIV, Welvenix.imageLoaderOptionsNew, new ImageLoadingListener() {
		 				@Override
		 				public void onLoadingStarted(String imageUri, View view) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		 					zhengmianIV.setImageResource(R.drawable.zhengmian);  
		 				}	
		 	
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingCancelled(String imageUri, View view) {
		 					zhengmianIV.setImageResource(R.drawable.zhengmian);  
		 				}
		 	}); 	
					} else if (imageInt == 2) {
						bmStr = user_data.optString("url");
						Welvenix.imageLoader.displayImage("https://www.shop.example/" + user_data.optString("url"), beimianIV, Welvenix.imageLoaderOptionsNew, new ImageLoadingListener() {
		 				@Override
		 				public void onLoadingStarted(String imageUri, View view) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}	
		 	
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingCancelled(String imageUri, View view) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}
		 	}); 	
					} else if (imageInt == 3) {
						pingjuStr = user_data.optString("url");
						Welvenix.imageLoader.displayImage("https://www.shop.example/" + user_data.optString("url"), pingjuIV, Welvenix.imageLoaderOptionsNew, new ImageLoadingListener() {
		 				@Override
		 				public void onLoadingStarted(String imageUri, View view) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}	
		 	
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		 				}	
		 	
		 				@Override
		 				public void onLoadingCancelled(String imageUri, View view) {
		 					beimianIV.setImageResource(R.drawable.beimian);  
		 				}
		 	}); 	
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
     * 返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 98 (album) and 99 (camera) both lead to modifyAvatar, which starts the crop.
        // Request 97 (crop done) decodes the result and starts the upload, so each photo passes
        // through two results here.
        switch (requestCode) {
            case 98://系统相册返回
                // Cancelled or failed pickers leave the form unchanged.
                if (resultCode == RESULT_OK) {
                    // Converts the picked content URI to a file path through the DATA column,
                    // because ClipImage takes a path. If the query returns no row, nothing is
                    // cropped.
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);

                    String path = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // 获得用户选择的图片的索引值
                        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        // 根据索引值获取图片路径
                        path = cursor.getString(column_index);
                        modifyAvatar(path);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 99://系统相机返回
                if (resultCode == RESULT_OK) {
                    // The camera wrote its photo to imageUri, so ClipImage here reads from and
                    // writes back to that same file.
                    modifyAvatar(imageUri.getPath());
                }
                break;
            case 97://裁剪照片
                if (resultCode == RESULT_OK) {
                        // decodeFile yields null for a missing or unreadable file, and
                        // uploadAvatar(Bitmap) returns early on null.
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                        uploadAvatar(bitmap);
                }
                break;
        }
    }
    /**
     * Shows a confirmation dialog with phoneStr. The first callback dials with ACTION_CALL; if
     * CALL_PHONE has not been granted, it requests the permission and returns without dialing, so
     * the user must confirm again after granting. The second callback does nothing.
     */
    private void callPhone() {
		Utils.Dialog(this, "是否拨打", phoneStr, new Utils.Callback() {
			@Override
			public void callFinished() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneStr));
				if (ActivityCompat.checkSelfPermission(ShehuiGoldBackAddActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ShehuiGoldBackAddActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
					return;
				} else {
					ActivityCompat.requestPermissions(ShehuiGoldBackAddActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
					startActivity(intent);
				}
			}
		}, new Utils.Callback() {
			@Override
			public void callFinished() {

			}
		}, null);
    }
}
