package com.welvenix.android.activity;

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
import com.welvenix.android.adapter.InvestGoldAdapter;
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
 * 投资金提金：列出一种类型（type）的投资金条，选好要提的金条后到提金费用页 ExtractCost。
 * 行内选中、查看详情经 Welvenix.withdrawRecordsHandler 传来行号（11、12）。
 */
public class InvestGold extends BaseActivity {

	private Button back, next;
	private TextView title, selectedTV;
	private ListView list;
	private RelativeLayout loadingLayout;
	private ArrayList<com.welvenix.android.bean.InvestGold> lists = new ArrayList<com.welvenix.android.bean.InvestGold>();
	private InvestGoldAdapter adapter;
	private String type = "", source = "", titleStr = "";
	private String goldprice = "0", ifems = "1";
	private Handler recordsHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_gold);
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.include_title_text);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		selectedTV = (TextView) findViewById(R.id.invest_gold_selected_weight);
		next = (Button) findViewById(R.id.invest_gold_next);
		next.setOnClickListener(this);
		list = (ListView) findViewById(R.id.invest_gold_list);
		adapter = new InvestGoldAdapter(this, lists);
		list.setAdapter(adapter);

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			type = bd.getString("type", "");
			source = bd.getString("source", "");
			titleStr = bd.getString("title", "");
		}
		title.setText(titleStr);

		Welvenix.withdrawRecordsHandler = recordsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				com.welvenix.android.bean.InvestGold item = lists.get(Integer.valueOf(msg.obj.toString()));
				if (msg.what == 11) {// 选中或取消
					if (!item.isSelect() && Integer.valueOf(item.getRepertory()) <= 0) {
						Utils.Dialog(InvestGold.this, getString(R.string.Maijin_tip), "库存不足");
						return;
					}
					item.setSelect(!item.isSelect());
					item.setNumber(item.isSelect() ? 1 : 0);
					adapter.notifyDataSetChanged();
					selectedTV.setText(Utils.getDoubleFormate3(selectedWeight() + "") + "克");
				}
				if (msg.what == 12) {// 查看详情
					if (item.getUrles().equals("0") || item.getUrles().equals("")) {
						Utils.Dialog(InvestGold.this, getString(R.string.Maijin_tip), "暂无详情");
					} else {
						Bundle b = new Bundle();
						b.putString("url", item.getUrles());
						goActivity(Browser.class, b);
					}
				}
			}
		};
		loadGold();
	}

	private double selectedWeight() {
		double weight = 0;
		for (com.welvenix.android.bean.InvestGold item : lists) {
			weight += item.getWeight() * item.getNumber();
		}
		return weight;
	}

	private void loadGold() {
		if (Utils.CheckNetwork()) {
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));
			SinhaPipeClient httpClient = new SinhaPipeClient();
			httpClient.Config("get", "https://www.goldshop.example/api/account/Cashgold", params, false);
			new SinhaPipeMethod(httpClient, new SinhaPipeMethod.MethodCallback() {
				@Override
				public void CallFinished(String err, Object result) {
					Utils.animView(loadingLayout, false);
					if (err == null) {
						try {
							JSONObject json = new JSONObject((String) result);
							if (json.optString("status").equals("1")) {
								goldprice = json.optString("goldprice", "0");
								ifems = json.optString("ifems", "1");
								lists.clear();
								JSONArray data = json.optJSONArray("data");
								for (int i = 0; data != null && i < data.length(); i++) {
									JSONObject o = data.optJSONObject(i);
									lists.add(new com.welvenix.android.bean.InvestGold(o.optString("id"), o.optString("label", "-1"),
											o.optDouble("weight", 0), o.optString("name"), o.optString("img"),
											o.optString("repertory", "0"), 0, o.optDouble("tjf", 0), o.optDouble("bjf", 0), false,
											o.optString("urles", "0")));
								}
								adapter.notifyDataSetChanged();
							} else {
								Utils.Dialog(InvestGold.this, getString(R.string.Maijin_tip), json.optString("errormsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Utils.ShowToast(InvestGold.this, err == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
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
		Welvenix.withdrawRecordsHandler = Welvenix.release(Welvenix.withdrawRecordsHandler, recordsHandler);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			finish();
		}
		if (v == next) {
			ArrayList<com.welvenix.android.bean.InvestGold> selected = new ArrayList<com.welvenix.android.bean.InvestGold>();
			double tjf = 0;
			for (com.welvenix.android.bean.InvestGold item : lists) {
				if (item.isSelect()) {
					selected.add(item);
					tjf += item.getTjf() * item.getNumber();
				}
			}
			if (selected.isEmpty()) {
				Utils.Dialog(this, getString(R.string.Maijin_tip), "尚未选择" + titleStr);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("lists", selected);
			bundle.putDouble("weight", selectedWeight());
			bundle.putDouble("tjf", tjf);
			bundle.putString("source", source);
			bundle.putString("goldprice", goldprice);
			bundle.putString("ifems", ifems);
			goActivity(ExtractCost.class, bundle);
		}
	}
}
