/*
 * Lists transaction records fetched from the order-list endpoint and opens JCRecordDetailActivity
 * for a tapped row. onCreate fetches the current user's uid once, while every onResume fetches the
 * list again, rebuilds the shared ArrayList of JCItem and attaches a fresh JCAdapter to it. A row
 * click reads the item at the tapped position from that same list. It passes that item's id and
 * name, plus the fetched uid, in a bundle whose keys match the extras the detail screen reads.
 * Request errors map to one of three toast messages.
 */
package com.welvenix.android.activity.jc_activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.JCAdapter;
import com.welvenix.android.bean.JCItem;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCRecordListAt extends BaseActivity {
	private Button back;
	private RelativeLayout loadingLayout;
	private ListView lists;
	private TextView noRecords;
	private JCAdapter adapter;
	/**
	 * Backs both the adapter and the click handler, so a ListView position indexes straight into
	 * it; it is cleared and refilled on each successful load.
	 */
	private ArrayList<JCItem> array = new ArrayList<JCItem>();
	private String oidStr = "";
	/**
	 * Set asynchronously by loadUserInfo's callback; it stays empty until that reply arrives.
	 */
	private String uuidStr = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jc_record_list_at);
		
		initUI();
		
		// Runs once per creation, unlike the record list, which reloads on every resume.
		loadUserInfo();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout)super.findViewById(R.id.loading);
		back = (Button) super.findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		TextView title = (TextView) super.findViewById(R.id.include_title_text);
		title.setText("交易记录");
		lists = (ListView) super.findViewById(R.id.jc_record_list_at_lv);
		noRecords = (TextView) super.findViewById(R.id.jc_record_list_at_no_tv);
		lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The keys "oid", "uid" and "name" match the extras JCRecordDetailActivity reads,
				// and that screen copies them only when "oid" is non-null.
				bundle.putString("oid", array.get(position).getIdStr());
				bundle.putString("uid", uuidStr);
				bundle.putString("name", array.get(position).getName());
				goActivity(JCRecordDetailActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRecordList();
	}

	/**
	 * Requests the user with opt=all and keeps only user.uid; when offline it does nothing and
	 * shows no toast.
	 */
	private void loadUserInfo() {
		if (Utils.CheckNetwork()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "all"));
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/api/passport/getuser/", params, false);
			SinhaPipeMethod jcMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object re) {
					if (err == null) {
						try {
							JSONObject jsonObject = new JSONObject(re.toString());
							JSONObject object=jsonObject.optJSONObject("user");
							uuidStr=object.optString("uid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Maps err to a message id: a timeout gives the timeout string,
						// ERR_GET_ERR gives the get-data string, and anything else the
						// system-error string; e.g. ERR_GET_ERR first yields the system-error id,
						// which the next line then replaces.
						int errorId = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						errorId = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errorId;
						Utils.ShowToast(JCRecordListAt.this, errorId);
					}
				}
			});
			jcMethod.start();
		}
	}

	/**
	 * Sends the request with an empty parameter list; a new client and callback are created for
	 * each call.
	 */
	private void loadRecordList() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			final SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.gold-app.example/jicaijin/index/Orderlist", params, false);
			SinhaPipeMethod jcMethod = new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				public void CallFinished(String err, Object re) {
					// The overlay is hidden before the reply is parsed, so it disappears on every
					// outcome, including errors.
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject jsonObject = new JSONObject(re.toString());
							// Any status other than "100200" shows the server's errormsg in a
							// dialog and leaves the current list unchanged.
							if(jsonObject.optString("status").equals("100200")){
								
								JSONArray object = jsonObject.optJSONArray("data");
								// Cleared only after a successful status, so a failed reload keeps
								// the old rows.
								array.clear();
								for(int i = 0; i < object.length(); i++) {
									JSONObject obj = object.getJSONObject(i);
									Log.i("record_test", "11111");
									// An isback of "1" builds a "赎回" item from uid, applnum, the
									// first 19 characters of time_stmp, cash_amt and cash_count.
									if(obj.optString("isback").equals("1")) {
										JCItem jcItem = new JCItem(obj.optString("uid"), obj.optString("applnum"), "赎回", obj.optString("time_stmp").substring(0, 19), Utils.getICBCMoney(obj.optString("cash_amt")), Utils.cutDoubleFormate2(obj.optString("cash_count")));
										Log.i("record_test", "2222");
										Log.i("record_test", "3333");
										array.add(jcItem);
									}else if(obj.optString("isback").equals("0")){
										JCItem jcItem = new JCItem(obj.optString("created_at"), obj.optString("applnum"), "主动积存", obj.optString("created_at"), Utils.getICBCMoney(obj.optString("cash_amount")), Utils.cutDoubleFormate2(obj.optString("cash_count")));
										Log.i("record_test", "2222");
										Log.i("record_test", "3333");
										array.add(jcItem);
									}
								}
								
								// A new adapter is built and set on each successful load rather
								// than refreshing the old one.
								adapter = new JCAdapter(JCRecordListAt.this, array);
								lists.setAdapter(adapter);
								
							}else {
								Utils.Dialog(JCRecordListAt.this, getString(R.string.Maijin_tip), jsonObject.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Same error-to-message mapping as in loadUserInfo.
						int errorId = (err == SinhaPipeClient.ERR_TIME_OUT) ? R.string.dialog_network_error_timeout : R.string.dialog_system_error_content;
						errorId = (err == SinhaPipeClient.ERR_GET_ERR) ? R.string.dialog_network_error_getdata : errorId;
						Utils.ShowToast(JCRecordListAt.this, errorId);
					}
				}
			});
			jcMethod.start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	/**
	 * Compares the view object itself rather than its id; super.onClick still runs for every
	 * click.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			this.finish();
		}
	}
}
