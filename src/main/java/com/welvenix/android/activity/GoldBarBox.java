/*
 * Shows the user's stored gold bars. On each resume it checks the login state, then loads the box
 * contents for the selected filter and fills a grid, a total weight and a bar count. Three filter
 * tabs map to the request type values 3 (all), 1 (usable) and 2 (pledged): dianjiQian clears every
 * tab before one is highlighted and getGoldBoxInfo reloads. Other clicks open related screens,
 * passing extras in Bundles through goActivity. A bank card returned with request code 1 and
 * result code 11 is forwarded, together with yueTotal, to the withdrawal screen.
 */
package com.welvenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenix.android.BaseActivity;
import com.welvenix.android.Welvenix;
import com.welvenix.android.R;
import com.welvenix.android.Utils;
import com.welvenix.android.adapter.GoldBarTotalAdapter;
import com.welvenix.android.pipe.SinhaPipeClient;
import com.welvenix.android.pipe.SinhaPipeMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金条保管箱
 * 
 */
public class GoldBarBox extends BaseActivity {

	private Button back;// 返回
	private Button titalRightBT;// 标题右按钮

	private RelativeLayout loadingLayout;// 加载中

	private TextView totalKeshuTV;// 总克数
	private TextView titalTV;// 标题
	private TextView quanbuTV;// 全部
	private TextView keshiyongTV;// 可使用
	private TextView yizhiyaTV;// 已质押
	private View yizhiyaV;// 已质押
	private View quanbuV;// 全部
	private View keshiyongV;// 可使用
	private ImageView zoushiIV;// 走势图进入
	private TextView totalGenTV;// 总共几根
	private TextView zhiyaTV;// 质押（马上赚钱）
	private TextView maichuTV;// 卖出
	private TextView tiquTV;// 提取

	private String yueTotal;// 余额
	private TextView shuoMingTV;// 保管规则
	/**
	 * Filled only from the extras of a matching onActivityResult and passed straight on to TiXian
	 * under the same keys.
	 */
	private String cardNum;// 银行卡号
	private String cid;// 银行卡id
	private String bankName;// 银行卡名称
	/**
	 * Lets onResume send a logged-out user to Login only once, so the screen does not reopen Login
	 * again and again.
	 */
	private boolean ifgoLogin = true;
	private TextView zanwuTV;// 暂无订单

	private GridView goldBarBoxGV;
	/**
	 * Replaced by a new instance on every parsed server response rather than updated in place.
	 */
	private GoldBarTotalAdapter totalGoldBarAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldbar_box);
		initUI();
	}

	private void initUI() {
		// 走势图
		zoushiIV = (ImageView) findViewById(R.id.goldbar_box_zoushi_iv);
		zoushiIV.setOnClickListener(this);
		// 返回
		back = (Button) findViewById(R.id.include_title_back);
		back.setOnClickListener(this);
		zanwuTV = (TextView) findViewById(R.id.goldbar_box_zanwu_tv);
		totalKeshuTV = (TextView) findViewById(R.id.goldbar_box_keshu_tv);

		// 标题
		titalTV = (TextView) findViewById(R.id.include_title_text);
		// 标题右按钮
		titalRightBT = (Button) findViewById(R.id.include_title_right);
		titalRightBT.setOnClickListener(this);
		titalRightBT.setVisibility(View.VISIBLE);
		titalRightBT.setText("付款记录");
		shuoMingTV = (TextView) findViewById(R.id.goldbar_box_shuoming_tv);
		shuoMingTV.setOnClickListener(this);

		totalGenTV = (TextView) findViewById(R.id.goldbar_box_gen_tv);
		// 设置标题
		titalTV.setText("金条保管箱");

		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		quanbuTV = (TextView) findViewById(R.id.goldbar_box_quanbu_tv);
		quanbuTV.setOnClickListener(this);
		keshiyongTV = (TextView) findViewById(R.id.goldbar_box_keshiyong_tv2);
		keshiyongTV.setOnClickListener(this);
		yizhiyaTV = (TextView) findViewById(R.id.goldbar_box_yizhiya_tv3);
		yizhiyaTV.setOnClickListener(this);
		quanbuV = findViewById(R.id.goldbar_box_quanbu_v);
		keshiyongV = findViewById(R.id.goldbar_box_keshiyong_v2);
		yizhiyaV = findViewById(R.id.goldbar_box_yizhiya_v3);
		zhiyaTV = (TextView) findViewById(R.id.goldbar_box_zhiya_tv);
		zhiyaTV.setOnClickListener(this);
		maichuTV = (TextView) findViewById(R.id.goldbar_box_maichu_tv);
		maichuTV.setOnClickListener(this);
		tiquTV = (TextView) findViewById(R.id.goldbar_box_tiqu_tv);
		tiquTV.setOnClickListener(this);

		goldBarBoxGV = (GridView) findViewById(R.id.goldbar_box_gv);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is reloaded each time and the filter
		// resets to all (type 3), whatever tab was selected before.
		if (Welvenix.APP.logined) {
			getGoldBoxInfo("3");
			dianjiQian();
			quanbuTV.setTextColor(getResources()
					.getColor(R.color.gold_color));
			quanbuV.setVisibility(View.VISIBLE);
		} else {
			// Example: the first resume while logged out clears ifgoLogin and opens Login; if
			// Login returns without a login, the second resume reaches finish().
			if (ifgoLogin) {
				this.ifgoLogin = false;
				this.goActivity(Login.class);
			} else {
				this.finish();
			}
		}

	}

	/**
	 * 获得保管箱数据
	 */
	private void getGoldBoxInfo(String typee) {
		// Without a network only a toast is shown and the grid keeps its previous content.
		if (Utils.CheckNetwork()) {
			// The loading overlay is shown here and hidden at the top of the callback, on success
			// and on error alike.
			Utils.animView(loadingLayout, true);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// typee selects the filter: 3 for all bars, 1 for usable ones, 2 for pledged ones,
			// matching the three tabs in onClick.
			params.add(new BasicNameValuePair("type", typee));
			final SinhaPipeClient spc = new SinhaPipeClient();
			spc.Config("get",
					"https://www.goldshop.example/api/Safekeeping/index", params,
					false);
			new SinhaPipeMethod(spc, new SinhaPipeMethod.MethodCallback() {

				@Override
				public void CallFinished(String error, Object result) {
					Utils.animView(loadingLayout, false);
					// A null error means the request succeeded. Any other value is an error code.
					// ERR_GET_ERR takes priority over ERR_TIME_OUT, and any other code falls back
					// to the generic system error.
					if (error == null) {
						try {
							JSONObject jo = new JSONObject(result.toString());
							// The adapter is built before status is checked and set on the grid at
							// the end in every parsed case. A non-success reply therefore replaces
							// the old list with an adapter whose data was not assigned here.
							totalGoldBarAdapter = new GoldBarTotalAdapter(
									GoldBarBox.this);
							if (jo.optString("status").equals("1")) {
								zanwuTV.setVisibility(View.GONE);

								totalGoldBarAdapter.data = jo
										.optJSONArray("data");
								// howweight is the total weight, formatted by
								// Utils.getDoubleFormate3; fewroot is the bar count, shown between
								// the two surrounding characters.
								totalKeshuTV.setText(Utils.getDoubleFormate3(jo
										.optString("howweight")));
								totalGenTV
										.setText("共" + jo.optString("fewroot")
												+ "根");
							} else {
								// The server's no-orders message is not treated as an error: it
								// only reveals the empty-state text, while any other message opens
								// a dialog.
								if (jo.optString("errormsg").equals("暂无订单")) {
									zanwuTV.setVisibility(View.VISIBLE);
								} else {
									Utils.Dialog(
											GoldBarBox.this,
											getString(R.string.Maijin_tip),
											jo.optString("errormsg"));
								}

							}
							goldBarBoxGV.setAdapter(totalGoldBarAdapter);
						} catch (JSONException e) {
							// Only the JSONObject constructor can throw here, so setAdapter is
							// skipped and the grid keeps its previous adapter; the overlay is
							// already hidden.
							e.printStackTrace();
						}
					} else {
						int strid = error == SinhaPipeClient.ERR_TIME_OUT ? R.string.dialog_network_error_timeout
								: R.string.dialog_system_error_content;
						strid = error == SinhaPipeClient.ERR_GET_ERR ? R.string.dialog_network_error_getdata
								: strid;
						Utils.ShowToast(GoldBarBox.this, strid);
					}
				}
			}).start();
		} else {
			Utils.ShowToast(GoldBarBox.this,
					R.string.dialog_network_check_content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the bank-card pick is handled. Its card id, number and bank name are repacked under
		// the same keys, with yueTotal added as total.
		if (data != null && requestCode == 1 && resultCode == 11) {
			cid = data.getStringExtra("cardID");
			cardNum = data.getStringExtra("cardNum");
			bankName = data.getStringExtra("bankName");
			Bundle bundle = new Bundle();
			bundle.putString("bankName", bankName);
			bundle.putString("cardNum", cardNum);
			bundle.putString("cardID", cid);
			bundle.putString("total", yueTotal);
			goActivity(TiXian.class, bundle);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks below are independent ifs compared by identity against the stored views, so
		// each click matches at most one branch.
		super.onClick(v);
		// 返回
		if (v == back) {
			finish();
		}
		// 走势图
		if (v == zoushiIV) {
			Bundle bundle2 = new Bundle();
			bundle2.putString("url",
					"https://www.goldshop.example/h5/wxshop/apptsthis");
			goActivity(Browser.class, bundle2);
		}
		// 全部
		if (v == quanbuTV) {
			// Each tab click first resets all three tabs, then highlights its own text and
			// underline and reloads with its type value.
			dianjiQian();
			quanbuTV.setTextColor(getResources()
					.getColor(R.color.gold_color));
			quanbuV.setVisibility(View.VISIBLE);
			getGoldBoxInfo("3");

		}
		// 可使用
		if (v == keshiyongTV) {
			dianjiQian();
			keshiyongTV.setTextColor(getResources().getColor(
					R.color.gold_color));
			keshiyongV.setVisibility(View.VISIBLE);
			getGoldBoxInfo("1");
		}
		// 已质押
		if (v == yizhiyaTV) {
			dianjiQian();
			yizhiyaTV.setTextColor(getResources()
					.getColor(R.color.gold_color));
			yizhiyaV.setVisibility(View.VISIBLE);
			getGoldBoxInfo("2");

		}
		// 质押
		if (v == zhiyaTV) {
			Bundle bundle = new Bundle();
			// MortgageGoldHome receives a fixed label under the jintiaojiekuan key.
			bundle.putString("jintiaojiekuan", "提前花");
			goActivity(MortgageGoldHome.class, bundle);
			
			
		}
		// 卖出
		if (v == maichuTV) {
			goActivity(GoldBuyBack2Activity.class);
		}
		// 提取
		if (v == tiquTV) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "提取金条");
			goActivity(GoldBarsChooseActivity.class, bundle);
		}
		if (v == titalRightBT) {
			goActivity(GoldBarPayListActivity.class);
		}
		if(v==shuoMingTV){
			Bundle bundle2 = new Bundle();
			bundle2.putString("url",
					"https://preview.goldshop.example/api/apphtml/explain");
			// Unlike the chart link above, this Browser launch also passes a title.
			bundle2.putString("title", "保管规则");
			goActivity(Browser.class, bundle2);
		}
	}
	
	/**
	 * 点击前清除所有选中
	 */
	private void dianjiQian() {
		quanbuTV.setTextColor(getResources().getColor(R.color.text_normal));
		quanbuV.setVisibility(View.GONE);
		keshiyongTV.setTextColor(getResources()
				.getColor(R.color.text_normal));
		keshiyongV.setVisibility(View.GONE);
		yizhiyaTV.setTextColor(getResources().getColor(R.color.text_normal));
		yizhiyaV.setVisibility(View.GONE);
	}
}
