/*
 * Shows two products whose names and image paths arrive as a JSON array string in the "data"
 * extra, together with an "ifCanBuy" flag. initUI fills the two rows, loading each image from the
 * site root plus the item's img path. The first row's button opens Browser on a page URL built
 * from the uid stored in "Realname" preferences, but only when ifCanBuy is 1; otherwise it shows a
 * dialog. The second row's button shows a dialog whatever the flag.
 */
package com.welvenix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;

public class HappyProListAT extends BaseActivity {
	private TextView title;
	private Button back;
	private TextView firTV;
	private TextView firBTV;
	private TextView secTV;
	private ImageView firIV;
	private TextView secBTV;
	private ImageView secIV;
	/**
	 * Only the value 1 lets the first button open the browser; any other value, including this
	 * default 0, shows the refusal dialog.
	 */
	private int ifCanBuy = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.happy_pro_list_at);
		initUI();
	}

	private void initUI() {
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		title.setText("提取金条");
		
		firTV = (TextView) findViewById(R.id.happy_pro_list_at_fir_tv);
		firBTV = (TextView) findViewById(R.id.happy_pro_list_at_fir_btv);
		secTV = (TextView) findViewById(R.id.happy_pro_list_at_sec_tv);		
		secBTV = (TextView) findViewById(R.id.happy_pro_list_at_sec_btv);
		firIV = (ImageView) findViewById(R.id.happy_pro_list_at_fir_iv);		
		secIV = (ImageView) findViewById(R.id.happy_pro_list_at_sec_iv);

		firBTV.setOnClickListener(this);
		secBTV.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// Bundle.getInt yields 0 when the extra is absent, which keeps the first button
			// disabled.
			ifCanBuy = bundle.getInt("ifCanBuy");
			if (bundle.getString("data")!=null) {
				try {
					// Expects objects at indexes 0 and 1, the first and second rows; only this
					// parse can throw JSONException here.
					JSONArray dataArray = new JSONArray(bundle.getString("data"));
					String firImg = dataArray.optJSONObject(0).optString("img");
					String secImg = dataArray.optJSONObject(1).optString("img");
					firTV.setText(dataArray.optJSONObject(0).optString("name"));
					// The img value is appended to the site root, so it must be a path relative to
					// it; the listener's four callbacks do nothing.
					Welvenix.imageLoader.displayImage("https://www.storefront.example/"+firImg, firIV, Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					
					secTV.setText(dataArray.optJSONObject(1).optString("name"));
					// Second product image, loaded the same way with the same display options and
					// an empty listener.
					Welvenix.imageLoader.displayImage("https://www.storefront.example/"+secImg, secIV, Welvenix.imageLoaderOptionsHezuo, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.happy_pro_list_at_fir_btv:
			// ifCanBuy is read once in initUI, so the gate uses the value from the starting
			// Intent.
			if (ifCanBuy==1) {
				Intent it = new Intent(HappyProListAT.this, Browser.class);
				Bundle bundle = new Bundle();
				SharedPreferences sp = getSharedPreferences("Realname",
						Context.MODE_PRIVATE);
				// The uid defaults to an empty string when not stored, and the URL then ends right
				// after the uid segment.
				String uid = sp.getString("uid", "");
				// The page URL is passed to Browser under the "url" key.
				bundle.putString("url", "https://www.storefront.example/api/apphtml/happydet/uid/"+uid);
				it.putExtras(bundle);
				startActivity(it);
			} else {
				Utils.Dialog(HappyProListAT.this, getString(R.string.Maijin_tip), "您没有足够的小碎金");
			}

			break;
		case R.id.happy_pro_list_at_sec_btv:
			// The second button never navigates; it only shows this dialog, regardless of
			// ifCanBuy.
			Utils.Dialog(HappyProListAT.this, getString(R.string.Maijin_tip), "即将上线");

			break;

		default:
			break;
		}
		
	}
}
