/*
 * Shows one redeemable item before redemption: the bean count, the description, the name and the
 * image, all taken from the launching intent's extras. The same extras bundle is kept and
 * forwarded, with an added action, to ConvertOrderDetails when the convert button is tapped. That
 * screen reads the "data" JSON and "img" URL from it.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertGoods extends BaseActivity {
	private RelativeLayout loadingLayout;
	private Button back;
	private TextView nums, tip, name;
	private ImageView img;
	private Button convert;
	/**
	 * The intent extras, held so onClick can forward them unchanged apart from the "action" key.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_goods);
		this.initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.include_title_back);
		// The activity itself is the click listener, so onClick tells the back and convert buttons
		// apart by reference.
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.include_title_text))
				.setText(getString(R.string.convert_goods_title_text));
		nums = (TextView) findViewById(R.id.convert_goods_beans_nums);
		tip = (TextView) findViewById(R.id.convert_goods_goods_tip);
		img = (ImageView) findViewById(R.id.convert_goods_goods_img);
		name = (TextView) findViewById(R.id.convert_goods_goods_name);
		convert = (Button) findViewById(R.id.convert_goods_convert);
		convert.setOnClickListener(this);

		this.bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("nums") != null) {
				nums.setText(bundle.getString("nums"));
			}

			// "data" is a JSON string. Only its "describe" and "goodname" fields are shown here;
			// the whole string is passed on.
			if (bundle.getString("data") != null) {
				JSONObject jo;
				try {
					// Parsing happens before any view is touched, so malformed JSON leaves the
					// tip, name, button label and image unchanged. The optString reads after it
					// cannot throw.
					jo = new JSONObject(bundle.getString("data"));
					tip.setText(jo.optString("describe"));
					name.setText(jo.optString("goodname"));
					convert.setText("立即兑换");
					// The image URL comes from the separate "img" extra, not from the JSON. The
					// listener's callbacks are empty, so load progress and failure don't change
					// the screen.
					Welvenix.imageLoader.displayImage(bundle
							.getString("img"), img, Welvenix.imageLoaderOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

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
		if (v == back) {
			finish();
		}
		if (v == convert) {
			// Mutates the stored extras bundle in place before passing it on, so
			// ConvertOrderDetails receives "nums", "data", "img" and "action" = "convert".
			bundle.putString("action", "convert");
			goActivity(ConvertOrderDetails.class, bundle);
		}
	}

}
