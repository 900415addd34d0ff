/*
 * Shows a grid of partner entries fetched from a remote list next to a fixed set of tiles, and
 * opens either an in-app browser page or a NeiGou screen for each. onCreate wires the views in
 * initUI and then starts loadQiye. The asynchronous callback of loadQiye filters the response into
 * dataNew and hands it to the adapter. The grid's item listener reads the same dataNew by
 * position. Tile clicks other than back require Welvenix.APP.logined and otherwise open Login, and
 * several target URLs end with a uid or phone value read from the "Realname" shared preferences.
 */
package com.welvenix.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.QiyeAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qiyehezuo extends BaseActivity{
	
	
	private RelativeLayout neigouRL,yaoyaoRL,yiqiniuARL,yiqiniuBRL,feichangyunRL,jinxinwangRL;
	private Button back;
	private RelativeLayout loadingLayout;
	private GridView qiyeGV;
	private QiyeAdapter qiyeAdapter;
	/**
	 * Filtered copy of the server list, holding only entries whose type2 is "1". Grid positions
	 * index into it, so it must be the same array that is given to the adapter.
	 */
	private JSONArray dataNew;
	private String oncelistUrl = "https://www.shop.example/api/Fborrowing/Oncelist";
	String uid=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiyehezuo);
		// initUI must run first because the callback of loadQiye uses loadingLayout, qiyeAdapter
		// and qiyeGV.
		initUI();
		loadQiye();
	}

	private void initUI() {
		loadingLayout = (RelativeLayout)findViewById(R.id.loading);
		back=(Button)findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.include_title_text)).setText("企业专区");
		neigouRL=(RelativeLayout)findViewById(R.id.qiyehezuo_neigou_rl);
		neigouRL.setOnClickListener(this);
		yaoyaoRL=(RelativeLayout)findViewById(R.id.qiyehezuo_yaoyao_rl);
		yaoyaoRL.setOnClickListener(this);
		yiqiniuARL=(RelativeLayout)findViewById(R.id.qiyehezuo_yiqiniu_rl);
		yiqiniuARL.setOnClickListener(this);
		yiqiniuBRL=(RelativeLayout)findViewById(R.id.qiyehezuo_yiqiniu2);
		yiqiniuBRL.setOnClickListener(this);
		feichangyunRL=(RelativeLayout)findViewById(R.id.qiyehezuo_feichangyun);
		feichangyunRL.setOnClickListener(this);
		jinxinwangRL=(RelativeLayout)findViewById(R.id.qiyehezuo_jinxinwang);
		jinxinwangRL.setOnClickListener(this);
		qiyeGV=(GridView)findViewById(R.id.qiyehezuo_gv);
		// The adapter is attached to the grid only once data arrives in loadQiye, so the item
		// listener below can fire only after dataNew has been set.
		qiyeAdapter=new QiyeAdapter(this);
		qiyeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ifh5 picks the target. "1" opens the item's url in Browser with the stored uid
				// appended, e.g. url "A" and uid "42" give "A/uid/42". "2" opens NeiGou with the
				// item's type, and any other value does nothing. A missing uid preference yields
				// an empty string, so the url then ends in "/uid/".
				if(dataNew.optJSONObject(position).optString("ifh5").equals("1")) {
					Bundle bd=new Bundle();
					SharedPreferences s = getSharedPreferences("Realname", MODE_PRIVATE);
					String uid = s.getString("uid", "");
					String url = dataNew.optJSONObject(position).optString("url")+"/uid/"+uid;
					bd.putString("url", url);
					goActivity(Browser.class, bd);	
				} else if(dataNew.optJSONObject(position).optString("ifh5").equals("2")) {
					Bundle bd=new Bundle();
					bd.putString("type", dataNew.optJSONObject(position).optString("type"));
					goActivity(NeiGou.class, bd);	
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back is handled before the login check so it also works for logged-out users.
		if(v.getId()==R.id.include_title_back){
			finish();
			return;
		}
		if (Welvenix.APP.logined) {
			try {
				uid=new JSONObject(Welvenix.APP.getConfig()).optString("uid");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		switch (v.getId()) {
		// The three NeiGou tiles differ only in the type string they pass along: "1", "3" and "4".
		case R.id.qiyehezuo_neigou_rl:
			Bundle bd = new Bundle();
			bd.putString("type", "1");
			goActivity(NeiGou.class, bd);
			break;
		case R.id.qiyehezuo_yaoyao_rl:
			if (Welvenix.APP.logined) {
				String url = "https://www.shop.example/api/yaoyaobuyback/buybacklist/uid/";
				Bundle bundle=new Bundle();
				SharedPreferences s = getSharedPreferences("Realname", MODE_PRIVATE);
				String uid = s.getString("uid", "");
				bundle.putString("url", url + uid);
				
				goActivity(Browser.class, bundle);

			} else {
				goActivity(Login.class);
			}
			
			break;
		case R.id.qiyehezuo_yiqiniu_rl:
			Bundle bdd = new Bundle();
			bdd.putString("type", "3");
			goActivity(NeiGou.class, bdd);
			break;
		case R.id.qiyehezuo_yiqiniu2:
			Bundle bddd = new Bundle();
			bddd.putString("type", "4");
			goActivity(NeiGou.class, bddd);
			break;
		case R.id.qiyehezuo_feichangyun:
			Bundle bdddd = new Bundle();
			String urlf = "https://www.shop.example/api/verycloud/index/uid/";
			SharedPreferences s = getSharedPreferences("Realname", MODE_PRIVATE);
			String uid = s.getString("uid", "");
			bdddd.putString("url", urlf + uid);
			goActivity(Browser.class, bdddd);
			break;
		case R.id.qiyehezuo_jinxinwang:
			Bundle bddddd = new Bundle();
			SharedPreferences ss = getSharedPreferences("Realname", MODE_PRIVATE);
			// The phone number comes from the phoneStr preference and is empty if it was never
			// stored.
			bddddd.putString("url", "https://m.partner.example/2018Marregister/main.html?ozs=888800207&phone="+ss.getString("phoneStr", ""));
			goActivity(Browser.class, bddddd);
			break;
		default:
			break;
		}
		}else {
			goActivity(Login.class);
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadQiye(){
		if(Utils.CheckNetwork()){
			Utils.animView(loadingLayout, true);
			final SinhaPipeClient httpClient=new SinhaPipeClient();
			httpClient.Config("get", oncelistUrl, null, false);
			SinhaPipeMethod method=new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object jsonText) {
					// The overlay is hidden first, so it disappears on every outcome, including
					// errors and parse failures.
					Utils.animView(loadingLayout, false);
					if(err==null){
						if(jsonText!=null){
							try {
								JSONObject object = new JSONObject(jsonText.toString());
								String status=object.optString("status");
								// The grid is filled only when status is the string "100200". Any
								// other status shows the server's errormsg in a dialog and leaves
								// the previous grid as it was.
								if(status.equals("100200")){
									JSONArray data = object.optJSONArray("data");
									if(data==null){
										data = new JSONArray();
									}
									dataNew = new JSONArray();
									// Keeps entries whose type2 equals "1", in their original
									// order. E.g. three items with type2 "1", "0", "1" leave two,
									// so grid position 1 maps to the third server item.
									for(int i=0;i<data.length();i++){
										if(data.optJSONObject(i).optString("type2", "").equals("1")) {
											dataNew.put(data.optJSONObject(i));
										}
									}
									qiyeAdapter.data = dataNew;
									qiyeGV.setAdapter(qiyeAdapter);
								}else{
									String errormsg = object.optString("errormsg");
									Utils.Dialog(Qiyehezuo.this, getString(R.string.Maijin_tip), errormsg);
								}
							} catch (JSONException e) {
								// A malformed body is only logged: the overlay is already hidden
								// and no message is shown.
								e.printStackTrace();
							}
						}
					}else{
						int resTitle=R.string.dialog_system_error_content;
						// Errors are matched with ==, so only the exact constant objects from
						// SinhaPipeClient select the timeout or get-data message. Anything else
						// keeps the system-error text.
						if(err==SinhaPipeClient.ERR_TIME_OUT){
							resTitle=R.string.dialog_network_error_timeout;
						}
						if(err==SinhaPipeClient.ERR_GET_ERR){
							resTitle=R.string.dialog_network_error_getdata;
						}
						Utils.ShowToast(Qiyehezuo.this, resTitle);
					}
				}
			});
			method.start();
		}else{
			Utils.ShowToast(Qiyehezuo.this, R.string.dialog_network_check_content);
		}
	}

}
