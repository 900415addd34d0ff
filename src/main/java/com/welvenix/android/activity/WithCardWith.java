/*
 * Fetches and shows the goods record linked to a card number, then lets the user continue to the
 * address screen. onCreate reads the card number from the extras and requests the card's details
 * at once. A success reply fills in the weight, item name, description and image, and stores the
 * item id and image URL. Pressing next forwards the id, card number, displayed name and URL to
 * WithCardAddress. This works only once a weight has loaded, so a failed or pending load blocks
 * it.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WithCardWith extends BaseActivity {
	
	private Button back,next;
	private RelativeLayout layoutLoading;
	
	private ProgressBar pb;
	private TextView counts,cardIntroduce,cardName;
	private ImageView cardImg;
	
	/**
	 * All four stay empty until a successful details reply arrives; next checks weight to tell
	 * whether that reply has come in.
	 */
	private String str_id = "",gid = "",weight = "",url = "";
	private boolean showLoading = false,isSubmiting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withcard_with);
		
		initUI();
	}
	
	private void initUI() {
		layoutLoading = (RelativeLayout) findViewById(R.id.loading);
		back = (Button) findViewById(R.id.withcard_with_title_back);
		back.setOnClickListener(this);
		
		counts = (TextView) findViewById(R.id.withcard_with_counts);
		
		cardImg = (ImageView) findViewById(R.id.withcard_with_img);
		pb = (ProgressBar) findViewById(R.id.withcard_with_img_pb);
		
		cardName = (TextView) findViewById(R.id.withcard_with_name);
		
		cardIntroduce = (TextView) findViewById(R.id.withcard_with_introduce);
		
		next = (Button) findViewById(R.id.withcard_with_next);
		next.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.getString("card").equals("")) {
			str_id = bundle.getString("card");	
		}
		
		loadInfo();
	}
	
	private void loadInfo() {
		if (Utils.CheckNetwork()) {
			// isSubmiting and the loading view are set for the request, and both are reset in its
			// callback.
			isSubmiting = true;
			showLoading();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("number",str_id));
			
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.shop.example/api/card/tj", params, false);
			
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				
				@Override
				public void CallFinished(String method, Object object) {
					showLoading();
					isSubmiting = false;
					// A null method is success; otherwise the error code picks the toast, with
					// ERR_GET_ERR overriding the other two because it is checked last.
					if (method == null) {
						loadInfo((String)object);
					}else {
						int info;
						if (method == SinhaPipeClient.ERR_TIME_OUT) {
							info = R.string.dialog_network_error_timeout;
						} else {
							info = R.string.dialog_system_error_content;
						}
						if (method == SinhaPipeClient.ERR_GET_ERR) {
							info = R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(WithCardWith.this, info);
					}
				}
			}).start();
		}else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}
	
	private void loadInfo(String object) {
		if (object != null) {
			try {
				JSONObject obj = new JSONObject(object);
				// Only status "100200" fills the screen; any other status shows the server message
				// and leaves weight empty, so next keeps refusing.
				if (obj.optString("status", "").equals("100200")) {
					JSONObject data = obj.optJSONObject("data");
					weight = data.optString("cardweight");
					gid = data.optJSONObject("good").optString("id");
					counts.setText(weight);
					// Only a weight of exactly "3" adds the weight to the name: item "Bar" gives
					// "Bar(3克) X 1", and any other weight gives "Bar X 1". This text is also what
					// next forwards as the name.
					if (weight.equals("3")) {
						cardName.setText(data.optJSONObject("good").optString("name")+"("+weight+"克)"+" X 1");
					} else {
						cardName.setText(data.optJSONObject("good").optString("name")+" X 1");
					}
					cardIntroduce.setText(data.optJSONObject("good").optString("story"));
					// The image path from good.img is appended to the site root, and the resulting
					// URL is both displayed and forwarded.
					url = "https://www.shop.example/"+data.optJSONObject("good").optString("img");
					// The progress bar appears when loading starts and is hidden by each of the
					// three ending callbacks: complete, failed or cancelled.
					Welvenix.imageLoader.displayImage(url, cardImg, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pb.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							pb.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							pb.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							pb.setVisibility(View.GONE);
						}
					});
				} else {
					Utils.Dialog(WithCardWith.this,getString(R.string.dialog_tip),obj.optString("message", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		
		if (v == next) {
			// An empty weight means the details never loaded, so the user gets a dialog instead of
			// moving on.
			if (!weight.equals("")) {
				Bundle bundle = new Bundle();
				bundle.putString("gid", gid);
				bundle.putString("card", str_id);
				bundle.putString("name", cardName.getText().toString());
				bundle.putString("url", url);
				goActivity(WithCardAddress.class, bundle);
				finish();
			}else {
				Utils.Dialog(WithCardWith.this,getString(R.string.Maijin_tip),"提金克数不能为空");
			}
		}
	}
	
	/**
	 * Flips the loading view and its flag; loadInfo() calls it once when the request starts, and
	 * its callback calls it again to hide it.
	 */
	private void showLoading() {
		Utils.animView(layoutLoading, !showLoading);
		showLoading = !showLoading;
	}

}
