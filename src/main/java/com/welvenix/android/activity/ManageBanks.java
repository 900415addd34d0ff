package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.Welvenix;
import com.welvenix.android.adapter.BanksListAdapter;
import com.welvenix.android.bean.BanksInfo;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理：列出用户的银行卡，可删除。以 action "sb" 打开时是选卡：点选一张卡后以结果码 11 返回
 * cid / cardID、cardNum、bankName、phone。
 */
public class ManageBanks extends BaseActivity {

	/** 选中银行卡返回给调用方的结果码 */
	public static final int RESULT_CARD = 11;

	private Button back;
	private TextView title, noRecordTV;
	private ListView list;
	private RelativeLayout loadingLayout;
	private ArrayList<BanksInfo> banks = new ArrayList<BanksInfo>();
	private BanksListAdapter adapter;
	private boolean select = false;
	private Handler banksHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_banks);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		noRecordTV = (TextView) findViewById(R.id.manage_banks_norecord);
		list = (ListView) findViewById(R.id.manage_banks_list);
		adapter = new BanksListAdapter(banks, this);
		list.setAdapter(adapter);

		Bundle b = getIntent().getExtras();
		select = b != null && "sb".equals(b.getString("action"));
		title.setText(select ? "选择银行卡" : "银行卡管理");

		Welvenix.banksHandler = banksHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final int position = Integer.valueOf(msg.obj.toString());
				if (msg.what == 2 && select) {
					BanksInfo card = banks.get(position);
					Intent intent = new Intent();
					intent.putExtra("cid", card.getId());
					intent.putExtra("cardID", card.getId());
					intent.putExtra("cardNum", card.getCardnum());
					intent.putExtra("bankName", card.getBankname());
					intent.putExtra("phone", card.getPhone());
					setResult(RESULT_CARD, intent);
					finish();
				}
				if (msg.what == 1) {
					Utils.Dialog(ManageBanks.this, getString(R.string.Maijin_tip), "确定删除这张银行卡？", new Utils.Callback() {
						@Override
						public void callFinished() {
							delete(position);
						}
					}, new Utils.Callback() {
						@Override
						public void callFinished() {
						}
					}, null);
				}
			}
		};
		loadBanks();
	}

	private void loadBanks() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldapp.example/api/account/Bankcardlist", null, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								banks.clear();
								JSONArray datas = json.optJSONArray("datas");
								for (int i = 0; datas != null && i < datas.length(); i++) {
									JSONObject o = datas.optJSONObject(i);
									BanksInfo card = new BanksInfo(o.optString("id"), o.optString("name"), o.optString("cardnum"),
											o.optString("type"), o.optString("wherebank"), o.optString("bankimg"));
									card.setPhone(o.optString("phone"));
									banks.add(card);
								}
								noRecordTV.setVisibility(banks.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								Utils.Dialog(ManageBanks.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(ManageBanks.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	private void delete(final int position) {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", banks.get(position).getId()));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldapp.example/api/account/Delbankcard", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								banks.remove(position);
								noRecordTV.setVisibility(banks.isEmpty() ? View.VISIBLE : View.GONE);
								adapter.notifyDataSetChanged();
							} else {
								Utils.Dialog(ManageBanks.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(ManageBanks.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: err == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(this, R.string.dialog_network_check_content);
		}
	}

	@Override
	protected void onDestroy() {
		if (banksHandler != null) {
			Welvenix.banksHandler = Welvenix.release(Welvenix.banksHandler, banksHandler);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
	}
}
