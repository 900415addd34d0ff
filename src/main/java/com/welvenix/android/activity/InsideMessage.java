/*
 * Activity for the message centre: a row that opens DayPrice, a row that opens SystemMessage with
 * an unread marker, and a list of messages. On every resume, a logged-in user triggers two
 * independent GET requests, one for the read state and timestamps and one for the message list. A
 * logged-out user is sent to Login once, and the activity closes if they come back still logged
 * out. It also publishes a Handler through Welvenix.insideMessageHandler that opens Browser with
 * the URL carried in a message, and it passes that handler to Welvenix.release on destroy.
 */
package com.welvenix.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welvenix.android.adapter.InsideMessageAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InsideMessage extends BaseActivity {

	private RelativeLayout layoutLoading;
	private Button back;

	private RelativeLayout priceLayout;
	private TextView priceTime;

	private RelativeLayout messageLayout;
	private TextView messageTime;
	private ImageView ifshow;

	private ListView list;
	private InsideMessageAdapter adapter;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.inside_message);
		initUI();
	}

	private void initUI() {
		layoutLoading = (RelativeLayout) this.findViewById(R.id.loading);
		back = (Button) this.findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView) this.findViewById(R.id.include_title_text)).setText("消息");

		priceLayout = (RelativeLayout) this
				.findViewById(R.id.inside_message_price_layout);
		priceLayout.setOnClickListener(this);
		priceTime = (TextView) this.findViewById(R.id.inside_message_price_time);

		messageLayout = (RelativeLayout) this
				.findViewById(R.id.inside_message_message_layout);
		messageLayout.setOnClickListener(this);
		messageTime = (TextView) this
				.findViewById(R.id.inside_message_message_time);
		ifshow = (ImageView) this.findViewById(R.id.inside_message_message_ifshow);

		list = (ListView) this.findViewById(R.id.inside_message_list);
		adapter = new InsideMessageAdapter(this);
		list.setAdapter(adapter);

		// Other code can post a Message whose obj is a URL to this static handler, and that URL is
		// opened in Browser with action "test"; msg.obj must be non-null, or toString throws.
		Welvenix.insideMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = new Bundle();
				bundle.putString("action", "test");
				bundle.putString("url", msg.obj.toString());
				goActivity(Browser.class, bundle);
			}
		};
		// Kept so onDestroy can hand back exactly the handler this activity installed.
		messageHandler = Welvenix.insideMessageHandler;
	}

	private void loadRead() {
		if (Utils.CheckNetwork()) {
			// Both loads show the same overlay, and whichever response arrives first hides it.
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient client = new SinhaPipeClient();
			client.Config("get", "https://www.shop.example/api/account/Ifread", null, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object obj) {
							Utils.animView(layoutLoading, false);
							if (err == null) {
								if (obj != null) {
									JSONObject jo;
									try {
										jo = new JSONObject(obj.toString());
										// Status "1" shows the unread marker and "0" hides it; any
										// other value leaves it as it was, while the two
										// timestamps are updated either way.
										if (jo.optString("status").equals("1")) {
											ifshow.setVisibility(View.VISIBLE);
										} else if (jo.optString("status")
												.equals("0")) {
											ifshow.setVisibility(View.GONE);
										}
										priceTime.setText(Utils
												.StringToDate2(jo
														.optString("time2")));
										messageTime.setText(Utils
												.StringToDate2(jo
														.optString("time3")));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								// err is compared by identity with the client's constants; any
								// other error text falls back to the generic system-error message.
								int error = R.string.dialog_system_error_content;
								if (err == client.ERR_TIME_OUT) {
									error = R.string.dialog_network_error_timeout;
								} else if (err == client.ERR_GET_ERR) {
									error = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(InsideMessage.this, error);
							}
						}
					});
			method.start();
		}
	}

	private void loadMessage() {
		if (Utils.CheckNetwork()) {
			Utils.animView(layoutLoading, true);
			final SinhaPipeClient client = new SinhaPipeClient();

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("type", "1"));

			client.Config("get", "https://www.shop.example/api/account/Messagelist", param, false);
			SinhaPipeMethod method = new SinhaPipeMethod(client,
					new SinhaPipeMethod.MethodCallback() {
						@Override
						public void CallFinished(String err, Object obj) {
							Utils.animView(layoutLoading, false);
							if (err == null) {
								if (obj != null) {
									JSONObject jo;
									try {
										jo = new JSONObject(obj.toString());
										// On success, the adapter's JSON array is replaced as a
										// whole, and the list height is recomputed after the data
										// change so it measures the new rows.
										if (jo.optString("status").equals("1")) {
											adapter.datas = jo
													.optJSONArray("data");
											adapter.notifyDataSetChanged();
											Utils.setListViewHeightBasedOnChildren(list);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
								int error = R.string.dialog_system_error_content;
								if (err == client.ERR_TIME_OUT) {
									error = R.string.dialog_network_error_timeout;
								} else if (err == client.ERR_GET_ERR) {
									error = R.string.dialog_network_error_getdata;
								}
								Utils.ShowToast(InsideMessage.this, error);
							}
						}
					});
			method.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from a child screen refreshes both the read state and
		// the list.
		if (Welvenix.APP.logined) {
			loadRead();
			loadMessage();
		} else {
			// ifgoLogin starts true, so the first resume without a login opens Login; if the user
			// comes back still logged out, the flag is false and the activity finishes instead of
			// redirecting again.
			if (ifgoLogin) {
				ifgoLogin = false;
				goActivity(Login.class);
			} else {
				this.finish();
			}
		}
	}
	/**
	 * One-shot flag for the login redirect in onResume.
	 */
	private boolean ifgoLogin = true;

	@Override
	protected void onDestroy() {
		// Clearing the field after release means this activity releases the static handler only
		// once.
		if (messageHandler != null) {
			Welvenix.insideMessageHandler = Welvenix.release(Welvenix.insideMessageHandler, messageHandler);
			messageHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for whatever the base class handles, and the three checks below
		// are independent ifs.
		super.onClick(v);

		if (v == back) {
			this.finish();
		}

		if (v == priceLayout) {
			goActivity(DayPrice.class);
		}

		if (v == messageLayout) {
			goActivity(SystemMessage.class);
		}

	}
}
