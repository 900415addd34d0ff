/*
 * Shows the inspection report for the record whose id arrives in the "id" extra. initUI binds the
 * views and then calls loadInfo, which sends a GET request with that id through SinhaPipeMethod.
 * CallBack receives the response, fills the list adapter from its "data" array, and loads the
 * "test_report" URL into an image view. That image view stays hidden until the report link is
 * tapped. The loading layout is shown before the request is sent and hidden again in the callback.
 */
package com.welvenix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.ShehuiJianceListAdapter;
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

public class ShehuiBarBackJCBaoGaoAT extends BaseActivity{

    private Button 						back;
    private ListView					list;
    private TextView 					kanBaogaoTV,title;
    private ImageView					baogaoIV;

    private ShehuiJianceListAdapter 	adapter;

    private boolean 					tag = true;
    private RelativeLayout				loadingLayout;
    /**
     * Stays null when the extra is missing. loadInfo still runs in that case and sends null as the
     * id value.
     */
    private String						strID = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shehui_bar_back_jcbaogao);
        initUI();
    }

    private void initUI() {

        loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		/* Back Button */
        back = (Button) findViewById(R.id.include_title_back);
        // Back gets its own listener here, which simply closes the screen.
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        TextView title = (TextView) findViewById(R.id.include_title_text);
        title.setText("检测报告");

        baogaoIV = (ImageView) findViewById(R.id.shehui_bar_back_jcbaogao_iv);

        kanBaogaoTV = (TextView) findViewById(R.id.shehuijin_buyback_at_shenzhen_huigou_tv);
        // The image is loaded in the callback whether or not it is visible. This tap only reveals
        // it.
        kanBaogaoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baogaoIV.setVisibility(View.VISIBLE);
            }
        });

        list = (ListView) findViewById(R.id.shehui_bar_back_jcbaogao_lv);

        Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("id") != null) {		
			strID = bundle.getString("id");
		}
		loadInfo();
    }

    private void loadInfo() {

        // With no network, only a toast is shown: no request is sent and the loading layout is
        // never shown.
        if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("id", strID));

			SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.goldshop.example/api/Enterpriserepo/Report", params, false);

			// The request runs through SinhaPipeMethod, and its outcome is delivered to
			// CallBack.CallFinished.
			new SinhaPipeMethod(client, new CallBack()).start();

		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
    }

    private class CallBack implements SinhaPipeMethod.MethodCallback {

		@Override
		public void CallFinished(String errorMsg, Object result) {
			// The loading layout is hidden before any branch runs, so error and parse-failure
			// paths clear it too. The call after the branches hides it again.
			Utils.animView(loadingLayout, false);

            // A non-null errorMsg gives the system error toast. A null result with no error shows
            // nothing at all.
            if (errorMsg == null) {
				if (result != null) {
					try {

						JSONObject jsonObject = new JSONObject(result.toString());
						// Both "1" and "2" count as success. Any other status, including a missing
						// key, shows the server's errormsg in a dialog.
						if (jsonObject.optString("status").equals("2") || jsonObject.optString("status").equals("1")) {

							// A new adapter is created for each response. Its data field is set
							// after setAdapter, so the height helper and notifyDataSetChanged run
							// against the new array.
							adapter = new ShehuiJianceListAdapter(ShehuiBarBackJCBaoGaoAT .this);
							list.setAdapter(adapter);
							adapter.data = jsonObject.optJSONArray("data");
                            Utils.setListViewHeightBasedOnChildren(list);
							adapter.notifyDataSetChanged();

                            list.setVisibility(View.VISIBLE);

                            // optString returns "" for a missing key, so only the literal "0"
                            // hides the link. "0" is still passed to the image loader as the URI
                            // below.
                            if (jsonObject.optString("test_report").equals("0")) {

                                kanBaogaoTV.setVisibility(View.GONE);
                            }else {
                                kanBaogaoTV.setVisibility(View.VISIBLE);
                            }

                            // All four listener callbacks are empty, so a failed load leaves the
                            // image view however the shared imageLoaderOptions leave it.
                            Welvenix.imageLoader.displayImage(jsonObject.optString("test_report"), baogaoIV, Welvenix.imageLoaderOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {}
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {}
                            });
						} else
							Utils.Dialog(ShehuiBarBackJCBaoGaoAT.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
					} catch (JSONException e) {
						// A malformed body is only printed to the log. The user sees no message,
						// and the list keeps its previous state.
						e.printStackTrace();
					}
				}
			} else {
				Utils.ShowToast(ShehuiBarBackJCBaoGaoAT.this, R.string.dialog_system_error_content);
			}
            Utils.animView(loadingLayout, false);
		}
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This matches the back button only if something routes back's clicks here. initUI
        // registers its own listener for back instead.
        if ( v == back){
            finish();
        }
    }
}
